/*
 * Handles an alarm broadcast by recording ALARM_RECEIVED and dispatching the ALARM trigger inside
 * DelayedExecutor.runWithWakeLock. The wake lock is tagged "ReminderEventWakeLock" and given 6 *
 * 1000 = 6000 ms, the span in which the dispatch runs.
 */
package app.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.config.EventLog;
import app.reminder.ReminderFacade;

import app.util.DelayedExecutor;

public abstract class WakefulAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        DelayedExecutor.runWithWakeLock(context, 6 * 1000, "ReminderEventWakeLock", new Runnable() {
            @Override
            public void run() {
                EventLog.record(context, EventLog.EventType.ALARM_RECEIVED);
                ReminderFacade.dispatch(context, ReminderFacade.Trigger.ALARM);
            }
        });
    }
}
