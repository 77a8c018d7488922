/*
 * Supplies the identity sent with requests: a client id kept in Prefs, and an app id taken from
 * the package name, an optional stored virtual name and a fixed mapping. getParamPairs,
 * getQueryString and getEncodedParams build on each other to send those two values. It also holds
 * per-install flags: date mode, the version seen at the last launch, cookie flushing and cache
 * clearing. The client id is cached in a static field under one lock; resetClientId only empties
 * that cache, so the next read loads the stored value again.
 */
package app.config;

import android.content.Context;
import android.util.Base64;
import android.util.Pair;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.core.AppRegistry;
import app.files.FileUtils;
import app.text.StringUtils;

public abstract class ClientInfo {

    /**
     * Maps a package name to the app id reported instead; read by getAppId and by
     * setVirtualPackageName.
     */
    private static final Map virtualPackages;

    static {
        HashMap map = new HashMap();
        map.put( "org.example.bincalendar", "org.example.bincalendar.qa");

        virtualPackages = Collections.unmodifiableMap( map);
    }

    private static final Object lock = new Object();
    /**
     * Cached id; null means not loaded yet or reset.
     */
    private static String clientId;

    public static void clearCache( Context ctx) {

        FileUtils.deleteRecursive(ctx.getCacheDir());
    }

    public static boolean isEnabledByDefault() {
        return true;
    }

    public static boolean isDisabledByDefault() {
        return false;
    }

    public static void resetClientId() {

        synchronized (lock) {

            clientId = null;
        }
    }

    /**
     * Double-checked lazy init; the field is read once outside the lock, so a reset on another
     * thread cannot make the result null.
     */
    public static String getClientId(Context context) {

        String id = clientId;
        if (id == null) {
            synchronized (lock) {
                if (clientId == null) {

                    // The key holds the app id, so a different virtual package name reads and
                    // writes a different client id.
                    String prefsKey = "client-" + getAppId(context);
                    clientId = Prefs.getString(context, prefsKey, null);

                    if ( clientId == null) {

                        // check for legacy client id under key "client"

                        clientId = Prefs.getString(context, "client", null);

                        if ( clientId == null) {

                            // generate new id

                            clientId = UUID.randomUUID().toString();
                        }
                        else {

                            // An id stored under the plain "client" key is moved to the per-app
                            // key instead of making a new one.
                            Logger.logInfo("legacy client id adopted: " + clientId);

                            // remove legacy id

                            Prefs.putString(context, "client", null);
                        }

                        // Stored under the per-app key whether the id was adopted or newly
                        // generated.
                        Prefs.putString( context, prefsKey, clientId);
                    }
                }
                // Copied inside the lock so the value returned is the one just set.
                id = clientId;
            }
        }

        return id;
    }

    public static byte[] getEncodedParams( final Context context) {

        String query = getQueryString(context);
        // getBytes uses the platform default charset.
        byte[] bytes = query.getBytes();

        // URL_SAFE uses '-' and '_' instead of '+' and '/', and NO_WRAP leaves out line breaks.
        return Base64.encode( bytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static List getParamPairs( final Context context) {

        List list = new ArrayList();
        // This order fixes the query order: client first, then app_id.
        list.add( new Pair("client", getClientId(context)));
        list.add( new Pair("app_id", getAppId(context)));

        return list;
    }

    public static String getQueryString( final Context context) {

        List list = new ArrayList();
        List<Pair<String, String>> pairs = getParamPairs( context);

        for ( Pair<String, String> pair : pairs) {
            // Values are joined as they are, with no escaping, e.g.
            // client=<id>&app_id=org.example.bincalendar.
            list.add( pair.first + "=" + pair.second);
        }

        return StringUtils.join( list, "&");
    }

    public static String getAppId( Context context) {

        String pkgName = AppRegistry.get( context).getPackageName();

        // With no stored virtual name, the real package name is used.
        String virtualPackageName = Prefs.getString( context, "lap_virt_package_name", pkgName);

        // Example: org.example.bincalendar maps to org.example.bincalendar.qa; any name not in the
        // map is returned unchanged.
        return virtualPackages.containsKey(virtualPackageName) ? (String) virtualPackages.get(virtualPackageName) : virtualPackageName;
    }

    /**
     * True when no version or a different version was stored. The call stores thisVersion, so it is
     * true once per version.
     */
    public static boolean isFirstLaunchOfVersion( Context context, String thisVersion) {

        // Writes pending WebView cookies to storage on each call.
        CookieManager.getInstance().flush();

        String lastVersion = Prefs.getString( context, "lap_last_launch_version", null);

        // remember this version

        Prefs.putString( context, "lap_last_launch_version", thisVersion);

        // check version

        return !thisVersion.equals(lastVersion);
    }

    public static boolean isDateMode(Context context) {

        return getDateMode(context, false);

    }

    public static boolean getDateMode(Context context, boolean defaultSetting) {

        return Prefs.getBoolean( context, "lap_date_mode", defaultSetting);
    }

    public static void setDateMode( Context context, boolean value) {

        Prefs.putBoolean(context, "lap_date_mode", value);

    }

    public static void setVirtualPackageName( Context context, String virtualPackageName) {

        // No-op unless the registry allows virtual packages.
        if ( !AppRegistry.isVirtualPackageEnabled())
            return;

        String pkgName = AppRegistry.get( context).getPackageName();

        // Choosing the real package name removes the override.
        if ( pkgName.equals( virtualPackageName))
            virtualPackageName = null; // no virtual name

        // Naming the real package's mapped id also removes it, since getAppId gives that id for
        // the real package anyway.
        if ( virtualPackages.containsKey(pkgName) && virtualPackages.get(pkgName).equals(virtualPackageName))
            virtualPackageName = null; // no virtual name

        // A null value removes the key, so getAppId falls back to the real package name.
        Prefs.putString( context, "lap_virt_package_name", virtualPackageName);
    }

    public static boolean isDateModeActive( Context context) {

        // A restricted config store turns date mode off whatever the stored flag says.
        boolean isRestricted = AppRegistry.get( context).getConfigManager().getStore().isRestricted();

        return ClientInfo.isDateMode(context) && !isRestricted;
    }

    public static void flushCookies() {

        CookieManager.getInstance().flush();
    }
}
