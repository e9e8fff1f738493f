// Stand-in for Fabric Loader's Version (a mod version): only the members the mod calls.
package net.fabricmc.loader.api;

public class Version {
    public final String text;

    public Version(String text) {
        this.text = text;
    }

    public String getFriendlyString() {
        return text;
    }
}
