/*
 * Turns each system broadcast into a reminder trigger, records the matching device event in
 * EventLog, and passes the trigger to ReminderFacade.dispatch. classifyIntent returns null for
 * events that are only logged: airplane mode, shutdown, and replaced-package intents that have no
 * data or name another package. onReceive dispatches only non-null triggers. Any action not listed
 * in the switch maps to DEVICE_EVENT and is dispatched without being logged.
 */
package app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.config.EventLog;
import app.config.Logger;
import app.reminder.ReminderFacade;

public abstract class SystemEventReceiver extends BroadcastReceiver {

    /**
     * Has side effects as well as classifying: every case except the default writes an EventLog
     * entry before it returns.
     */
    private ReminderFacade.Trigger classifyIntent(Context appContext, Intent intent) {
        final String action = intent.getAction();
        Logger.logDebug("Intent Received: " + action);

        switch (action) {
            case "android.app.action.SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED":
                return ReminderFacade.Trigger.ALARM_PERMISSION;

            // these events should reschedule alarms after a reboot
            case "android.intent.action.QUICKBOOT_POWERON":  // Non-System-Intent (Quickboot)
            case "com.htc.intent.action.QUICKBOOT_POWERON":  // Non-System-Intent (Quickboot)
            case Intent.ACTION_BOOT_COMPLETED:
                EventLog.record(appContext, EventLog.EventType.DEVICE_REBOOT);
                return ReminderFacade.Trigger.BOOT;

            // these are not used for scheduling, but to log events
            case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                // A true "state" extra means airplane mode was switched on; a missing extra reads
                // as false and is logged as disabled.
                boolean state = intent.getBooleanExtra("state", false);
                EventLog.EventType event = state ? EventLog.EventType.AIRPLANE_MODE_ENABLED : EventLog.EventType.AIRPLANE_MODE_DISABLED;
                EventLog.record(appContext, event);
                return null;

            // Shutdown-like actions are logged only; nothing is rescheduled on the way down.
            case "com.htc.intent.action.QUICKBOOT_POWEROFF":
            case "android.intent.action.QUICKBOOT_POWEROFF":
            case Intent.ACTION_SHUTDOWN:
                EventLog.record(appContext, EventLog.EventType.DEVICE_SHUTDOWN);
                return null;

            // received for every Android package update
            case Intent.ACTION_PACKAGE_REPLACED: {
                // Every package update arrives here, so only updates whose data string names this
                // app's package trigger rescheduling.
                String data = intent.getDataString();
                if (data == null) {
                    return null;
                }
                String pckgName = appContext.getApplicationContext().getPackageName();
                // The data string must match exactly, so for package a.b only "package:a.b"
                // passes; any other package's update is ignored.
                if (!data.equals("package:" + pckgName)) {
                    return null;
                }
                EventLog.record(appContext, EventLog.EventType.PACKAGE_UPGRADED);
                return ReminderFacade.Trigger.PACKAGE_UPGRADE;
            }

            // All three clock-related actions share one trigger and one log type, so downstream
            // code cannot tell them apart.
            case Intent.ACTION_TIMEZONE_CHANGED:
            case Intent.ACTION_TIME_CHANGED:
            case Intent.ACTION_DATE_CHANGED:
                EventLog.record(appContext, EventLog.EventType.TIME_CHANGED);
                return ReminderFacade.Trigger.DEVICE_TIME_RESET;

            // Any other action this receiver is registered for still causes a dispatch, using the
            // generic trigger.
            default:
                return ReminderFacade.Trigger.DEVICE_EVENT;
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null trigger means the intent was only worth logging.
        final ReminderFacade.Trigger trigger = classifyIntent(context, intent);
        if (trigger != null) {
            ReminderFacade.dispatch(context, trigger);
        }
    }

}
