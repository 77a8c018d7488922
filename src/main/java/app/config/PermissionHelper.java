/*
 * Answers whether exact alarms, exemption from battery optimization and posting notifications are
 * available, and whether the app should still ask for them. It then starts the matching system
 * dialog or settings screen. Each shouldRequest check is false below its API level and false once
 * its Prefs flag is set; otherwise it is the negation of the matching has-check. The alarm and
 * battery flags are set by the mark methods, and the notification flag by
 * requestNotificationPermission itself. Request methods return true only when a dialog or screen
 * was started.
 */
package app.config;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class PermissionHelper {

    // ============ ALARM PERMISSION ==============

    public static void markAlarmPermissionRequested( Context context) {

        // Same API bound as shouldRequestAlarmPermission, which returns false here anyway.
        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU)
            return;

        Prefs.putBoolean( context, "APPREFS_ALARM_PERMISSION_REQUESTED_KEY", true);
    }

    public static boolean canScheduleAlarms( Context context) {

        // Up to API 32 this counts as allowed without asking AlarmManager; on 31 and 32 it can
        // return true while hasExactAlarmPermission returns false.
        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)
            return true;

        return hasExactAlarmPermission(context);
    }

    public static boolean hasExactAlarmPermission( Context context) {

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // canScheduleExactAlarms exists from API 31, hence the check above.
            return am.canScheduleExactAlarms();
        }

        return true;
    }

    public static boolean shouldRequestAlarmPermission( Context context) {

        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU)
            return false;

        // Once marked as requested, it is never suggested again, even if still not granted.
        if ( Prefs.getBoolean( context, "APPREFS_ALARM_PERMISSION_REQUESTED_KEY", false))
            return false;

        return !hasExactAlarmPermission(context);
    }

    // ============ BATTERY PERMISSION ==============

    public static void markBatteryPermissionRequested( Context context) {

        // Battery optimization exemption exists from API 23.
        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        Prefs.putBoolean( context, "APPREFS_BATTERY_PERMISSION_REQUESTED_KEY", true);
    }

    public static boolean isBatteryOptimizationIgnored( Context context) {

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            String pkgName = context.getPackageName();

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // True means the app is exempt from battery optimization.
            return pm.isIgnoringBatteryOptimizations(pkgName);
        }

        // Below API 23 there is no such optimization, so it counts as ignored.
        return true;
    }

    public static boolean shouldRequestBatteryPermission( Context context) {

        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        if ( Prefs.getBoolean( context, "APPREFS_BATTERY_PERMISSION_REQUESTED_KEY", false))
            return false;

        return !isBatteryOptimizationIgnored(context);
    }

    // ============ NOTIFICATION PERMISSION ==============

    public static boolean hasNotificationPermission( Context context) {

        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that it counts as
        // granted.
        if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)
            return true;

        int permissionState = ContextCompat.checkSelfPermission(
            context, Manifest.permission.POST_NOTIFICATIONS
        );

        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldRequestNotificationPermission( Context context) {

        if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            return false;

        // This key is set by requestNotificationPermission.
        if ( Prefs.getBoolean( context, "APPREFS_PERMISSION_REQUESTED_KEY", false))
            return false;

        return !hasNotificationPermission(context);
    }

    // ============ ON REQUEST PERMISSION RESULT ==============

    public static void onRequestPermissionsResult( int requestCode, int[] grantResults) {

        // Must equal the request code used in requestNotificationPermission.
        final int PERMISSION_REQUEST_CODE = 251;

        if ( requestCode == PERMISSION_REQUEST_CODE) {

            // If request is cancelled, the result arrays are empty.

            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if ( granted) {

                Logger.logDebug( "post notification permission GRANTED");
            }
            else {

                Logger.logDebug( "post notification permission DENIED");
            }
        }
    }

    // ======= REQUEST PERMISSIONS =======

    public static boolean requestNotificationPermission( boolean openSetting, Activity activity) {

        final int PERMISSION_REQUEST_CODE = 251;

        // Set before any check, so even when no dialog is shown the app stops suggesting the
        // request.
        Prefs.putBoolean( activity, "APPREFS_PERMISSION_REQUESTED_KEY", true);

        if ( openSetting) {

            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                // The result comes back through the activity's onRequestPermissionsResult with
                // code 251, which the static method above reads.
                ActivityCompat.requestPermissions(
                    activity, new String[] { Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE
                );

                return true;
            }
        }

        return false;
    }

    public static boolean requestExactAlarmPermission( Context context) {

        // Tried only on API 33 and up; lower levels return false at once.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            try {
                Intent i = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                // The package: URI opens this app's entry.
                i.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(i);

                return true;
            }
            catch ( ActivityNotFoundException ex) {
                Logger.logException(ex);
            }
        }

        return false;
    }

    public static boolean requestBatteryOptimizationExemption( Context context) {

        return startBatteryOptimizationSettings(context, true);
    }

    private static boolean startBatteryOptimizationSettings( Context context, boolean tryPackageFirst) {

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            try {
                Intent i = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);

                // The first try targets this app's entry; if no activity handles it, the retry
                // drops the data to open the general list.
                if ( tryPackageFirst)
                    i.setData(Uri.parse("package:" + context.getPackageName()));

                context.startActivity(i);

                return true;
            }
            catch ( ActivityNotFoundException ex) {

                if ( tryPackageFirst)
                    return startBatteryOptimizationSettings(context, false);

                Logger.logException(ex);
            }
        }

        return false;
    }

    public static boolean openNotificationSettings( Context context) {

        try {
            Intent intent = new Intent();

            // Both branches use the same action; from API 26 the package goes in
            // EXTRA_APP_PACKAGE, below that in "app_package" and "app_uid" extras.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            }
            else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }

            context.startActivity(intent);

            return true;
        }
        catch ( ActivityNotFoundException ex) {
            Logger.logException(ex);
        }

        return false;
    }

}
