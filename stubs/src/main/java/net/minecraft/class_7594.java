// Stand-in for the game's class_7594 (the client's message handler): a game message from the server
// reaches the chat or the action bar here (method_44736), then the loader's event fires.
package net.minecraft;

import net.minecraft.client.main.LoaderHooks;

public class class_7594 {
    public void method_44736(class_2561 text, boolean overlay) {
        class_310.method_1551().inGameHud.show(text, overlay);
        LoaderHooks.gameMessage.accept(text, overlay);
    }
}
