package app.network;

import android.content.Context;

import app.config.Logger;
import app.config2.AppConfig;
import app.config2.ColorScheme;
import app.config2.ConfigException;
import plist.PlistException;
import plist.PlistParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Holds the loaded data: the structure (dates, categories, locations, menus) as AppConfig and the
 * settings from config.xml as ColorScheme. What was loaded is kept in the app's files, so a
 * restart starts with it.
 */
public class ConfigManager {

    /**
     * How a data update ended.
     */
    public enum ConfigStatus {
        SUCCESS_MODIFIED,
        SUCCESS_UNCHANGED,
        ERROR_UNAVAILABLE,
        ERROR_MAINTENANCE,
        ERROR_UNAUTHENTICATED,
        ERROR_INVALID
    }

    /**
     * The outcome of fetchAsync.
     */
    public enum FetchResult {
        SUCCESS,
        MAINTENANCE,
        UNAUTHENTICATED,
        UNREACHABLE
    }

    /**
     * The report of a data update, as broadcast with AppEvent.broadcastMessage.
     */
    public static class Config {
        public final ConfigStatus status;
        public final String message;
        public final String detail;
        public final boolean showMaintenance;
        public final boolean canRetry;

        Config(ConfigStatus status, String message, String detail, boolean showMaintenance, boolean canRetry) {
            this.status = status;
            this.message = message;
            this.detail = detail;
            this.showMaintenance = showMaintenance;
            this.canRetry = canRetry;
        }
    }

    private static final String SETTINGS_FILE = "config.xml";
    private static final String STRUCTURE_FILE = "struktur.xml";

    private final Context context;
    private AppConfig source = AppConfig.empty();
    private ColorScheme store = new ColorScheme();

    public ConfigManager(Context context) {
        this.context = context.getApplicationContext();
        try {
            String settings = read(SETTINGS_FILE);
            String structure = read(STRUCTURE_FILE);
            if (settings != null) {
                store = new ColorScheme(PlistParser.parseString(settings));
            }
            if (structure != null) {
                source = AppConfig.parse(this.context, PlistParser.parseString(structure));
            }
        } catch (IOException | PlistException | ConfigException e) {
            Logger.logException(e);
        }
    }

    public AppConfig getSource() {
        return source;
    }

    public ColorScheme getStore() {
        return store;
    }

    /**
     * Parses the settings and the structure (either may be null to keep the current one) and
     * keeps them; nothing is kept when either is invalid.
     */
    synchronized void apply(String settings, String structure) throws PlistException, ConfigException, IOException {
        ColorScheme newStore = settings == null ? store : new ColorScheme(PlistParser.parseString(settings));
        AppConfig newSource = structure == null ? source : AppConfig.parse(context, PlistParser.parseString(structure));
        if (settings != null) {
            write(SETTINGS_FILE, settings);
        }
        if (structure != null) {
            write(STRUCTURE_FILE, structure);
        }
        store = newStore;
        source = newSource;
    }

    /**
     * Forgets the loaded data, in memory and in the app's files.
     */
    public synchronized Config reset(Context context) {
        new File(this.context.getFilesDir(), SETTINGS_FILE).delete();
        new File(this.context.getFilesDir(), STRUCTURE_FILE).delete();
        store = new ColorScheme();
        source = AppConfig.empty();
        return new Config(ConfigStatus.SUCCESS_MODIFIED, null, null, false, false);
    }

    private String read(String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    private void write(String name, String text) throws IOException {
        Files.write(new File(context.getFilesDir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
