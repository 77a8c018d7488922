package app.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.AlarmManagerCompat;

import app.config.EventLog;
import app.config.Logger;
import app.config.PermissionHelper;
import app.core.AppRegistry;
import app.util.Formatter;

/**
 * The one wake-up alarm of the reminder service: it sends the alarm broadcast to the app's
 * WakefulAlarmReceiver, which dispatches Trigger.ALARM.
 */
final class AlarmScheduler {

	/**
	 * Sets the alarm to the given time, replacing the one set before, and records the time as
	 * NEXT_ALARM_EXPECTED. Exact where the exact-alarm permission is granted, else inexact.
	 * reminder tells whether the time is a reminder's or the next cycle boundary (logged).
	 */
	static void schedule(final @NonNull Context context, final long time, final boolean reminder) {
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The same receiver and request code give the same PendingIntent each time, so this
		// replaces the earlier alarm instead of adding a second.
		final PendingIntent operation = buildOperation(context);
		// Without the exact-alarm permission the system may deliver the alarm late.
		if (PermissionHelper.hasExactAlarmPermission(context)) {
			AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, time, operation);
		} else {
			AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, time, operation);
		}
		// Recorded only after the alarm is handed to AlarmManager.
		EventLog.recordAt(context, EventLog.EventType.NEXT_ALARM_EXPECTED, time);
		Logger.logDebug("ALARM SET " + Formatter.formatTime(context, time) + (reminder ? " (reminder)" : " (cycle)"));
	}

	/**
	 * Cancels the alarm.
	 */
	static void clear(final @NonNull Context context) {
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancels by the same PendingIntent schedule built, which is what makes it the same alarm.
		alarmManager.cancel(buildOperation(context));
		EventLog.record(context, EventLog.EventType.ALARM_RESET);
	}

	private static @NonNull PendingIntent buildOperation(final @NonNull Context context) {
		final Intent intent = new Intent(context, AppRegistry.get(context).getClassRegistry().getAlarmReceiverClass());
		// FLAG_UPDATE_CURRENT reuses the existing PendingIntent that schedule and clear both
		// address; FLAG_IMMUTABLE is required on newer Android versions.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
