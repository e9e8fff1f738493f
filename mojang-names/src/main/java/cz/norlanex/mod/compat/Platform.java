package cz.norlanex.mod.compat;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.NativeImage;

import cz.norlanex.mod.core.Keys;
import cz.norlanex.mod.core.Loader;
import cz.norlanex.mod.ui.MenuScreen;
import cz.norlanex.mod.ui.ScreenDraw;

import java.io.File;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.HttpUtil;

/**
 * Facade over the Minecraft and mod loader APIs the mod uses. Per-loader branches
 * live in this class.
 */
public final class Platform {
    private Platform() {
    }

    /**
     * Registered once when the class loads, so every keybind made by key() shares this one
     * category.
     */
    private static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("norlanex", "main"));

    /** A client keybind, registered through the loader's API. {@code name} is the lang suffix. */
    public static KeyMapping key(String name, int code) {
        KeyMapping k = new KeyMapping("key.norlanex." + name, InputConstants.Type.KEYSYM, code, CATEGORY);
        // The mapping returned by the loader is what the caller should keep and poll.
        return Loader.fabric() ? Fab.key(k) : LoaderKeys.add(k);
    }

    public static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    public static void setScreen(Screen screen) {
        Minecraft.getInstance().setScreen(screen);
    }

    public static boolean hudHidden() {
        return Minecraft.getInstance().options.hideGui;
    }

    public static void setHudHidden(boolean hidden) {
        Minecraft.getInstance().options.hideGui = hidden;
    }

    public static void actionBar(Component msg) {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p != null) {
            // With no player (not in a world), the message is dropped without error.
            p.sendOverlayMessage(msg);
        }
    }

    public static boolean debugOpen() {
        return Minecraft.getInstance().debugEntries.isOverlayVisible();
    }

    public static String keyPath(ResourceKey<?> key) {
        return key.identifier().getPath();
    }

    /** Opens the integrated server to LAN and returns the port, or -1 if that is not possible. */
    public static int openToLan() {
        Minecraft mc = Minecraft.getInstance();
        IntegratedServer s = mc.getSingleplayerServer();
        if (s == null) {
            return -1;
        }
        // If the server is already open to LAN, this reuses its port instead of publishing a
        // second time.
        if (s.isPublished()) {
            return s.getPort();
        }
        int port = HttpUtil.getAvailablePort();
        // The LAN world uses the host's current game mode with commands off. The result is -1 when
        // publishing fails.
        return s.publishServer(mc.gameMode.getPlayerMode(), false, port) ? port : -1;
    }

    /** Connects to the given port on the local machine. */
    public static void connect(int port) {
        Minecraft mc = Minecraft.getInstance();
        // Always the loopback address, so this reaches only a server on this machine.
        ServerAddress addr = new ServerAddress("127.0.0.1", port);
        ServerData data = new ServerData("Norlanex", "127.0.0.1:" + port, ServerData.Type.OTHER);
        // The current screen is passed as the parent screen for the connect flow.
        ConnectScreen.startConnecting(screen(), mc, addr, data, false, null);
    }

    /** Connects to a remote {@code host:port}. */
    public static void connectTo(String address) {
        Minecraft mc = Minecraft.getInstance();
        ServerAddress addr = ServerAddress.parseString(address);
        // The raw address string serves as both the entry's name and its address.
        ServerData data = new ServerData(address, address, ServerData.Type.OTHER);
        ConnectScreen.startConnecting(screen(), mc, addr, data, false, null);
    }

    /** True when running an integrated (singleplayer) server. */
    public static boolean singleplayer() {
        return Minecraft.getInstance().hasSingleplayerServer();
    }

    /** True when actually in a world (a level is loaded). */
    public static boolean inWorld() {
        return Minecraft.getInstance().level != null;
    }

    /** Debug: number of chunk sections the level renderer currently has visible. */
    public static int renderedSections(Minecraft mc) {
        return mc.levelRenderer.countRenderedSections();
    }

    /** Adds a widget to a screen through the loader's API. */
    public static void addWidget(Screen screen, AbstractWidget w) {
        if (Loader.fabric()) {
            // Index 0 puts the widget first in the list, ahead of the screen's own widgets.
            Fab.widgets(screen).add(0, w);
        } else {
            LoaderScreens.addWidget(screen, w);
        }
    }

    /** The widget list of a screen, as the loader's API provides it. */
    public static List<AbstractWidget> widgets(Screen screen) {
        return Loader.fabric() ? Fab.widgets(screen) : LoaderScreens.widgets(screen);
    }

    /** Draws an overlay on top of a screen after its vanilla contents. */
    public static void afterScreenRender(Screen screen, ScreenDraw draw) {
        if (Loader.fabric()) {
            Fab.afterRender(screen, draw);
        } else {
            LoaderScreens.afterRender(screen, draw);
        }
    }

    public static Screen testOptions(Screen parent) {
        return new OptionsScreen(parent, Minecraft.getInstance().options, false);
    }

    /** Plays the vanilla UI button click. */
    public static void clickSound() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.4F, 0.35F));
    }

    public static void screenshot(File out) {
        // The callback may run after this method returns. Failures are logged, not thrown.
        Screenshot.takeScreenshot(Minecraft.getInstance().getMainRenderTarget(), img -> {
            // Try-with-resources frees the native image even when the write fails.
            try (NativeImage resource = img) {
                // Creates missing parent directories so the write does not fail on a fresh path.
                out.getParentFile().mkdirs();
                img.writeToFile(out);
                cz.norlanex.mod.core.NorlanexLog.info("UI test screenshot " + out);
            } catch (Exception e) {
                cz.norlanex.mod.core.NorlanexLog.warn("UI test screenshot failed: " + e);
            }
        });
    }

    /** Text drawn in the mod's {@code norlanex:ui} font. */
    public static net.minecraft.network.chat.Component uiFont(String s) {
        return net.minecraft.network.chat.Component.literal(s)
                .setStyle(net.minecraft.network.chat.Style.EMPTY
                        .withFont(new net.minecraft.network.chat.FontDescription.Resource(
                                net.minecraft.resources.Identifier.fromNamespaceAndPath("norlanex", "ui"))));
    }

    /** Hooks the menu toggle key on a screen, through the loader's keyboard event. */
    public static void openMenuOnKey(Screen screen) {
        // Only Fabric gets a hook here. On other loaders this does nothing.
        if (Loader.fabric()) {
            Fab.menuKey(screen);
        }
    }

    /** Fabric API calls, used only when running on Fabric. */
    private static final class Fab {
        static void menuKey(Screen screen) {
            net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents.afterKeyPress(screen)
                    .register((s, keyEvent) -> {
                        KeyMapping k = Keys.menu;
                        // Keys.menu may be null before registration. The listener stays tied to
                        // this screen object, so it acts only while that screen is still shown and
                        // is not a JScreen.
                        if (k != null && k.matches(keyEvent) && Platform.screen() == s && !(s instanceof JScreen)) {
                            // The menu opens with a null parent.
                            Platform.setScreen(new MenuScreen(null));
                        }
                    });
        }

        static KeyMapping key(KeyMapping k) {
            return net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper.registerKeyMapping(k);
        }

        static List<AbstractWidget> widgets(Screen screen) {
            return net.fabricmc.fabric.api.client.screen.v1.Screens.getWidgets(screen);
        }

        static void afterRender(Screen screen, ScreenDraw draw) {
            // The partial tick is ignored. Only the wrapped graphics and mouse position reach the
            // overlay.
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.afterExtract(screen)
                    .register((s, g, mx, my, dt) -> draw.draw(new Draw(g), mx, my));
        }
    }
}
