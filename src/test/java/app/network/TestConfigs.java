/*
 * Test helpers that read sample files from stubs/data as UTF-8, splice extra string settings into
 * the sample settings plist, and pass settings and structure text to the registry's config
 * manager.
 */
package app.network;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.core.AppRegistry;

/** Loads settings and structure into the app's ConfigManager. */
public final class TestConfigs {

    public static String sample(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/data", name)), StandardCharsets.UTF_8);
    }

    /** The sample settings with extra string entries, e.g. "alarm_mode", "1". */
    public static String settings(String... extra) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Arguments are read as key and value pairs, so an odd count throws on the last key.
        for (int i = 0; i < extra.length; i += 2) {
            sb.append("<key>").append(extra[i]).append("</key><string>").append(extra[i + 1]).append("</string>");
        }
        // The entries go just before the closing dict; if the sample does not end in exactly that
        // text and newline, nothing is replaced and the extras are lost.
        return sample("config.xml").replace("</dict>\n</plist>", sb + "</dict>\n</plist>");
    }

    public static void apply(Context context, String settings, String structure) throws Exception {
        AppRegistry.get(context).getConfigManager().apply(settings, structure);
    }
}
