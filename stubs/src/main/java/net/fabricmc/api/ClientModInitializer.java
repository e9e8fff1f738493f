// Stand-in for Fabric Loader's ClientModInitializer (a client entrypoint): only the members the mod calls.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
