package app;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.core.AppRegistry;

/**
 * Puts data into the app's files before its ConfigManager reads them: the sample settings with
 * extra entries, and a structure.
 */
public final class TestData {

    private static String read(String path) throws IOException {
        // The path is resolved against the working directory of the test run.
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    /** The sample structure. */
    public static String sample() throws IOException {
        return read("stubs/data/struktur.xml");
    }

    /** A structure of pickups ("date" ...) and start entries, with the categories a, b and c. */
    public static String structure(String dates, String start) {
        // Categories are fixed, and locations and home stay empty, so only the pickups and start
        // entries vary.
        String head = "<plist><dict><key>timestamp</key><string>2026-12-01</string><key>lastchanged</key><string>2026-12-01</string>"
                + "<key>categories</key><array>" + category("a", "Rest", "Tonne") + category("b", "Rest2", "Tonne")
                + category("c", "Altpapier", "Papier") + "</array><key>locations</key><array></array>";
        return head + "<key>dates</key><array>" + dates + "</array><key>start</key><array>" + start
                + "</array><key>home</key><array></array></dict></plist>";
    }

    private static String category(String key, String name, String title) {
        // Values go in unescaped, so they must hold no '<' or '&'.
        return "<dict><key>key</key><string>" + key + "</string><key>name</key><string>" + name
                + "</string><key>title</key><string>" + title + "</string></dict>";
    }

    public static String date(String key, String date, String category) {
        return "<dict><key>key</key><string>" + key + "</string><key>date</key><string>" + date
                + "</string><key>category</key><string>" + category + "</string></dict>";
    }

    public static String item(String id, String group) {
        // The id also serves as the title.
        return "<dict><key>id</key><string>" + id + "</string><key>group</key><string>" + group
                + "</string><key>title</key><string>" + id + "</string></dict>";
    }

    /** A bare activity with an AppCompat theme, showing the fragment. */
    public static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The theme is set before the fragment is added, so the fragment's views inflate with
        // AppCompat attributes.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        // commitNow, so the fragment's views exist when this returns.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "host").commitNow();
        return controller;
    }

    /**
     * @param settings plist entries added to the sample settings
     */
    public static AppRegistry load(String settings, String structure) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // without the logo, which would be fetched from the server
        String config = read("stubs/data/config.xml").replaceFirst("<dict>", "<dict>" + settings)
                .replaceAll("<key>logo</key><string>[^<]*</string>", "");
        // Both files are written before AppRegistry.get below, so they are in place when they are
        // read.
        Files.write(context.getFilesDir().toPath().resolve("config.xml"), config.getBytes(StandardCharsets.UTF_8));
        Files.write(context.getFilesDir().toPath().resolve("struktur.xml"), structure.getBytes(StandardCharsets.UTF_8));
        return AppRegistry.get(context);
    }
}
