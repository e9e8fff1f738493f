// Stand-in for the game's class_3300 (the resource manager): assets/<namespace>/<path> on the class path.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class class_3300 {
    public InputStream open(class_2960 id) throws FileNotFoundException {
        InputStream in = class_3300.class.getClassLoader().getResourceAsStream("assets/" + id.method_12836() + "/" + id.method_12832());
        if (in == null) throw new FileNotFoundException(id.toString());
        return in;
    }
}
