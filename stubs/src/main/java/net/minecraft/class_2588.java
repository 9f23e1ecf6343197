// Stand-in for Minecraft 1.20.1's TranslatableContents (class_2588): resolves its key through the en_us lang files of
// the stand-in ("minecraft") and of every loaded mod; a key with no entry stays the key.
package net.minecraft;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class class_2588 {
    private static final Map<String, String> LANGUAGE = new HashMap<>();
    private final String key;
    private final Object[] args;

    static {
        load("minecraft");
        FabricLoader.getInstance().getAllMods().forEach(mod -> load(mod.get("id").getAsString()));
    }

    public class_2588(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    public String method_11022() {
        return key;
    }

    public String resolve() {
        String text = LANGUAGE.get(key);
        Object[] resolvedArgs = Arrays.stream(args)
                .map(arg -> arg instanceof class_2561 component ? component.getString() : arg)
                .toArray();
        return text == null ? key : String.format(Locale.ROOT, text, resolvedArgs);
    }

    private static void load(String namespace) {
        URL file = class_2588.class.getClassLoader().getResource("assets/" + namespace + "/lang/en_us.json");
        if (file != null) {
            FabricLoader.readJson(file).entrySet()
                    .forEach(entry -> LANGUAGE.put(entry.getKey(), entry.getValue().getAsString()));
        }
    }
}
