package cz.norlanex.mod.ui;

import cz.norlanex.mod.compat.Draw;

/** Something drawn on top of a screen after it renders. */
public interface ScreenDraw {
    void draw(Draw g, int mouseX, int mouseY);
}
