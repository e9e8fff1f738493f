// Stand-in for the game's class_2588 (translatable text contents): resolved through the en_us language files.
package net.minecraft;

import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class class_2588 implements class_2561.Contents {
    private static Map<String, String> lang;
    private final String key;
    private final Object[] args;

    public class_2588(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    public String method_11022() {
        return key;
    }

    public Object[] method_11023() {
        return args;
    }

    // assets/<namespace>/lang/en_us.json of the game and of every loaded mod; a missing key shows itself.
    static synchronized String translate(String key) {
        // Only en_us is read, and only once; the game follows the chosen language and reloads with
        // resources.
        if (lang == null) {
            lang = new HashMap<>();
            Set<String> spaces = new LinkedHashSet<>(Set.of("minecraft"));
            spaces.addAll(standin.host.Launcher.mods.keySet());
            for (String ns : spaces) {
                try (InputStream in = class_2588.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
                    if (in != null) JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> lang.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception ignored) {
                }
            }
        }
        return lang.getOrDefault(key, key);
    }

    // %s and %N$s take the arguments in turn or by number, %% is a percent sign.
    @Override
    public String string() {
        String f = translate(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < f.length(); i++) {
            char c = f.charAt(i);
            int end = f.indexOf('s', i);
            if (c != '%' || i + 1 >= f.length()) out.append(c);
            else if (f.charAt(i + 1) == '%') out.append(f.charAt(++i));
            else if (end > i && f.substring(i + 1, end).matches("(\\d+\\$)?")) {
                int n = end == i + 1 ? next++ : Integer.parseInt(f.substring(i + 1, end - 1)) - 1;
                // A number past the arguments gives empty text here; the game then shows the
                // translation unformatted.
                Object a = n < args.length ? args[n] : "";
                out.append(a instanceof class_2561 t ? t.getString() : String.valueOf(a));
                i = end;
            } else out.append(c);
        }
        return out.toString();
    }
}
