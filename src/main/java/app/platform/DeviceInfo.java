package app.platform;

import android.os.Build;

/**
 * The device as the user agent names it.
 */
public abstract class DeviceInfo {

    /** Maker, model and Android version, e.g. "Google Pixel 7 / Android 15 (API 35)". */
    public static String getSummary() {
        // Reads fixed build constants, so the text stays the same for the whole process.
        return Build.MANUFACTURER + " " + Build.MODEL + " / Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
