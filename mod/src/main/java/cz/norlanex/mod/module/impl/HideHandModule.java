/*
 * Exposes the switch as hides() for the hand hook. Vanilla mode turns it off through enabled().
 */
package cz.norlanex.mod.module.impl;

import cz.norlanex.mod.module.Module;

/** Hides the first-person hand (HandMixin). */
public class HideHandModule extends Module {
    public HideHandModule() {
        super("hide_hand", "Hide hand", false);
    }

    public boolean hides() {
        return enabled();
    }
}
