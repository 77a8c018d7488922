package app.network;

import android.content.Context;
import android.os.AsyncTask;

import app.config.AppEvent;
import app.config.EventLog;
import app.config.Logger;
import app.config.ServerConfig;
import app.config2.AppConfig;
import app.config2.ColorScheme;
import app.config2.ConfigException;
import plist.PlistException;
import plist.PlistParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.example.bincalendar.R;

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

    /**
     * Receives the outcome of fetchAsync on the main thread.
     */
    public interface FetchCallback {
        void onResult(FetchResult result);
    }

    private static final String SETTINGS_FILE = "config.xml";
    private static final String STRUCTURE_FILE = "struktur.xml";
    /** Time to the next check after a refresh that got its answer, and after one that may be retried. */
    private static final long CHECK_INTERVAL = 24 * 3600000L;
    private static final long RETRY_INTERVAL = 3600000L;

    private final Context context;
    private AppConfig source = AppConfig.empty();
    private ColorScheme store = new ColorScheme();
    /** The server's version.xml as last seen with the structure in hand; null until then. */
    private String version;

    public ConfigManager(Context context) {
        // The application context, so the manager holds no activity.
        this.context = context.getApplicationContext();
        // If parsing fails, whatever has not been parsed yet keeps its empty default; bad settings
        // stop the structure from being parsed too.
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
     * Fetches the settings on a worker thread and reports on the main thread: SUCCESS when they
     * arrived (and were kept), MAINTENANCE, UNAUTHENTICATED, else UNREACHABLE. A data source the
     * settings name is the host the app talks to from then on.
     */
    public void fetchAsync(final Context context, String dataSource, final FetchCallback callback) {
        // The host is switched before the fetch, so the fetch goes to the new data source.
        if (dataSource != null && !dataSource.equals(ServerConfig.getHost())) {
            ServerConfig.setHost(context, dataSource);
        }
        new AsyncTask<Void, Void, FetchResult>() {
            @Override protected FetchResult doInBackground(Void... params) {
                ServerClient.StatusResult result = ServerClient.fetchConfig(context, true);
                switch (result.status) {
                    case OK:
                        break;
                    case MAINTENANCE:
                        return FetchResult.MAINTENANCE;
                    case UNAUTHENTICATED:
                        return FetchResult.UNAUTHENTICATED;
                    default:
                        return FetchResult.UNREACHABLE;
                }
                try {
                    // A null structure keeps the current one.
                    keep(result.body, null);
                } catch (IOException | PlistException | ConfigException e) {
                    Logger.logException(e);
                    return FetchResult.UNREACHABLE;
                }
                EventLog.record(context, EventLog.EventType.CONFIG_FETCHED);
                return FetchResult.SUCCESS;
            }

            @Override protected void onPostExecute(FetchResult result) {
                // onPostExecute runs on the main thread.
                callback.onResult(result);
            }
        }.execute();
    }

    /**
     * Fetches the settings and, unless the server's version.xml is the one last seen (and the
     * update is not forced), the structure; keeps what changed and sets the next check. Blocking.
     * The debug flag logs the outcome.
     */
    public synchronized Config refresh(Context context, boolean forced, boolean debug) {
        long now = System.currentTimeMillis();
        // Recorded before the update, so a failed refresh still counts as a check.
        EventLog.recordAt(context, EventLog.EventType.DATASOURCE_LAST_CHECKED, now);
        Config config = update(context, forced);
        EventLog.recordAt(context, EventLog.EventType.DATASOURCE_NEXT_CHECK,
                now + (config.canRetry ? RETRY_INTERVAL : CHECK_INTERVAL));
        if (config.status == ConfigStatus.SUCCESS_MODIFIED) {
            EventLog.record(context, EventLog.EventType.DATASOURCE_UPDATED);
        }
        if (debug) {
            Logger.logInfo("data source refresh: " + config.status + (config.detail != null ? " " + config.detail : ""));
        }
        return config;
    }

    /**
     * When the next refresh is due (ms since the epoch); 0 before the first.
     */
    public long getNextCheck() {
        return EventLog.getTimestamp(context, EventLog.EventType.DATASOURCE_NEXT_CHECK);
    }

    private Config update(Context context, boolean forced) {
        // Settings, version, then structure. A failure at any step returns before anything is
        // kept.
        ServerClient.StatusResult settings = ServerClient.fetchConfig(context, false);
        if (settings.status != ServerClient.ConnectionStatus.OK) {
            return failure(settings);
        }
        EventLog.record(context, EventLog.EventType.CONFIG_FETCHED);
        ServerClient.StatusResult newVersion = ServerClient.fetchVersion(context, forced);
        if (newVersion.status != ServerClient.ConnectionStatus.OK) {
            EventLog.record(context, EventLog.EventType.VERSION_SERVER_ERROR);
            return failure(newVersion);
        }
        String structure = null;
        // version is null after a restart, so the first refresh always fetches the structure. A
        // server that gives no version fetches it every time.
        if (forced || source.isEmpty() || newVersion.body == null || !newVersion.body.equals(version)) {
            ServerClient.StatusResult update = ServerClient.fetchUpdate(context);
            if (update.status != ServerClient.ConnectionStatus.OK) {
                EventLog.record(context, EventLog.EventType.UPDATE_SERVER_ERROR);
                return failure(update);
            }
            structure = update.body;
        }
        boolean modified;
        try {
            modified = keep(settings.body, structure);
        } catch (IOException | PlistException | ConfigException e) {
            Logger.logException(e);
            return new Config(ConfigStatus.ERROR_INVALID, context.getString(R.string.config_error_title),
                    context.getString(R.string.config_invalid_message), false, false);
        }
        // Remembered only after the keep succeeds, so a failed keep fetches the structure again
        // next time.
        version = newVersion.body;
        return new Config(modified ? ConfigStatus.SUCCESS_MODIFIED : ConfigStatus.SUCCESS_UNCHANGED, null, null, false, false);
    }

    /**
     * Keeps the settings and the structure where their text differs from what is kept, and tells
     * the screens; returns whether anything changed.
     */
    private synchronized boolean keep(String settings, String structure) throws IOException, PlistException, ConfigException {
        // Text identical to the kept file counts as unchanged and broadcasts nothing.
        if (settings != null && settings.equals(read(SETTINGS_FILE))) {
            settings = null;
        }
        if (structure != null && structure.equals(read(STRUCTURE_FILE))) {
            structure = null;
        }
        if (settings == null && structure == null) {
            return false;
        }
        // Applied before the broadcasts, so receivers see the new data.
        apply(settings, structure);
        if (settings != null) {
            AppEvent.CONFIG_CHANGED.broadcast(context);
        }
        if (structure != null) {
            AppEvent.DATASOURCE_CHANGED.broadcast(context);
            // A new structure also changes what the data view shows.
            AppEvent.DATAVIEW_CHANGED.broadcast(context);
        }
        return true;
    }

    /**
     * Maintenance shows the maintenance screen and may retry; unauthenticated and invalid do
     * neither; anything else is unavailable and may retry.
     */
    private Config failure(ServerClient.StatusResult result) {
        switch (result.status) {
            case MAINTENANCE:
                return new Config(ConfigStatus.ERROR_MAINTENANCE, context.getString(R.string.config_error_title),
                        context.getString(R.string.config_maintenance_message), true, true);
            case UNAUTHENTICATED:
                return new Config(ConfigStatus.ERROR_UNAUTHENTICATED, context.getString(R.string.config_error_title),
                        context.getString(R.string.config_unauthenticated_message), false, false);
            case ERROR_CONTENTLENGTH:
            case INVALID_URL:
                return new Config(ConfigStatus.ERROR_INVALID, context.getString(R.string.config_error_title),
                        context.getString(R.string.config_invalid_message), false, false);
            default:
                return new Config(ConfigStatus.ERROR_UNAVAILABLE, context.getString(R.string.config_error_title),
                        context.getString(R.string.config_unavailable_message), false, true);
        }
    }

    /**
     * Parses the settings and the structure (either may be null to keep the current one) and
     * keeps them; nothing is kept when either is invalid.
     */
    synchronized void apply(String settings, String structure) throws PlistException, ConfigException, IOException {
        // Both are parsed before anything is written, so a parse failure changes neither the files
        // nor the fields.
        ColorScheme newStore = settings == null ? store : new ColorScheme(PlistParser.parseString(settings));
        AppConfig newSource = structure == null ? source : AppConfig.parse(context, PlistParser.parseString(structure));
        if (settings != null) {
            write(SETTINGS_FILE, settings);
        }
        if (structure != null) {
            write(STRUCTURE_FILE, structure);
        }
        // The fields change only after both writes succeed.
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
        // null means nothing has been kept under that name.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    private void write(String name, String text) throws IOException {
        Files.write(new File(context.getFilesDir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
