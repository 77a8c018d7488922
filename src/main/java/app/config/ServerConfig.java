/*
 * Holds the API host in a static field, starting from a built-in default, and builds https URLs
 * from that host and a fixed path for each UrlPath. resetHost changes only memory, so the next
 * init restores a saved host. matchesHost compares two URLs by the text a regex takes from them.
 */
package app.config;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds URLs for the current host; setHost keeps the host in Prefs and init restores it.
 */
public abstract class ServerConfig {

    public enum UrlPath {

        UPDATE_URL("struktur.xml.zip"),
        CONFIG_URL("config.xml"),
        VERSION_URL("version.xml"),

        SETTINGS_URL("einstellungen/"),
        SETTINGS_CLOSE_URL("settings-close/"),
        SERVICE_URL("service/"),
        RELAUNCH_URL("relaunch/"),
        LOGIN_URL("login/"),
        LOGIN_SUCCESS_URL("success/"),
        LOGOUT_URL("logout/"),
        MAINTENANCE_URL("diagnose/"),
        SHOW_BATTERY_SETTINGS("akkuopt/"),
        SHOW_ALARM_SETTINGS("alarm-settings/"),
        SHOW_NOTIFICATION_SETTINGS("notification-settings/"),
        UPDATE_FCM_REGISTRATION_URL("updatefcm/");

        private UrlPath( String path) {
            this.path = path;
        }
        
        /**
         * Relative to the host root; some paths are files, others end with '/'.
         */
        private final String path;
    }

    private static String host = "api.bincalendar.example";

    public static void init( Context context) {

        // A stored host wins over the current value; with none stored, the current value stays.
        host = Prefs.getString( context, "lap_server_host", host);

    }

    public static void setHost( Context context, String host) {
        ServerConfig.host = host;
        Prefs.putString( context, "lap_server_host", host);
    }

    public static void resetHost() {

        host = "api.bincalendar.example";
    }

    public static String getHost() {
        return host;
    }

    public static String buildUrl( UrlPath path) {

        return "https://" + getHost() + "/" + path.path;
    }

    public static boolean matchesHost( String url, UrlPath path) {

        String targetUrl = buildUrl(path);

        if ( url == null || targetUrl == null)
            return false;

        Pattern pattern = Pattern.compile( "https?://(.+)/");

        String urlHost = null;
        String targetHost = null;

        Matcher m = pattern.matcher(url);
        if ( m.matches() && m.groupCount() > 0)
            urlHost = m.group(1);

        m = pattern.matcher(targetUrl);
        if ( m.matches() && m.groupCount() > 0)
            targetHost = m.group(1);

        if ( urlHost != null && targetHost != null)
            return urlHost.startsWith(targetHost);

        return false;
    }
}
