/*
 * Builds the User-Agent header value and classifies the device's active network. isConnected is a
 * thin wrapper over getNetworkType, which reads the ConnectivityManager's active network info.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.AppRegistry;
import app.platform.DeviceInfo;

abstract class NetworkUtils {

    public static String getUserAgent (Context context) {
        final AppRegistry appRegistry = AppRegistry.get(context);
        final String deviceInfo = DeviceInfo.getSummary ();
        // Result has the shape "Android / <app name> <version name> (<build number>) / <device
        // summary>".
        return "Android / "+
                appRegistry.getAppName()+" "+
                appRegistry.getVersionName()+" ("+
                appRegistry.getBuildNumber()+") / "+
                deviceInfo;
    }

    public static boolean isConnected(Context context) {
        return getNetworkType (context) != NetworkType.NONE;
    }

    public static NetworkType getNetworkType (Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still being set up already counts as connected.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting ();

        if (!isConnected)
            return NetworkType.NONE;

        // The type name is compared ignoring case, so any type other than mobile, such as WIFI,
        // yields ANY_BUT_MOBILE_DATA.
        if ("MOBILE".equalsIgnoreCase (networkInfo.getTypeName ()))
            return NetworkType.MOBILE_DATA;

        return NetworkType.ANY_BUT_MOBILE_DATA;
    }

    enum NetworkType {
        NONE,
        MOBILE_DATA,
        ANY_BUT_MOBILE_DATA
    }
}
