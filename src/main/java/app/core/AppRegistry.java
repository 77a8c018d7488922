package app.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.config.ServerConfig;
import app.network.ConfigManager;
import org.example.bincalendar.R;

/**
 * The app's hub: the loaded configuration, the classes for each role, the app's name, version and
 * launch screen, night mode and the build flags.
 */
public abstract class AppRegistry extends Application {

    private static AppRegistry instance;

    private final ClassRegistry classRegistry = new ClassRegistry();
    private ConfigManager configManager;

    public static AppRegistry get(Context context) {
        return (AppRegistry) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ServerConfig.init(this);
    }

    public synchronized ConfigManager getConfigManager() {
        if (configManager == null) {
            configManager = new ConfigManager(this);
        }
        return configManager;
    }

    public ClassRegistry getClassRegistry() {
        return classRegistry;
    }

    public boolean isNightMode() {
        int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    public long getBuildNumber() {
        return getPackageInfo().getLongVersionCode();
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launch screen's title image. */
    public int getTitleImage() {
        return R.drawable.launch_logo;
    }

    /** The launch screen's background colour. */
    public int getBackgroundColor() {
        return getColor(R.color.launch_background);
    }

    public String getLaunchText() {
        return getString(R.string.launch_text);
    }

    /** The colour of the theme page shown when there is no first screen. */
    public int themeColor() {
        return getColor(R.color.theme_color);
    }

    public int themeImage() {
        return R.drawable.theme_image;
    }

    /** True for a debuggable build. */
    public static boolean isDebug() {
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Data comes from the server; there is no offline build. */
    public static boolean isOfflineMode() {
        return false;
    }

    /** The server's login is always checked. */
    public static boolean isAuthenticationSkipped() {
        return false;
    }

    /** The permission prompts of the first start are shown. */
    public static boolean isSetupEnabled() {
        return true;
    }

    /** A start with "lap_set_package_name" may report another app id. */
    public static boolean isVirtualPackageEnabled() {
        return true;
    }

    public static boolean isHighDensity() {
        return densityDpi() >= DisplayMetrics.DENSITY_HIGH;
    }

    public static boolean isXhighDensity() {
        return densityDpi() >= DisplayMetrics.DENSITY_XHIGH;
    }

    public static boolean isXxhighDensity() {
        return densityDpi() >= DisplayMetrics.DENSITY_XXHIGH;
    }

    private static int densityDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }
}
