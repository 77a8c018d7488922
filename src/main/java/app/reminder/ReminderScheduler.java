/*
 * Drives reminder timing for one service cycle over an EntryQuery opened with false. scheduleNext
 * rebuilds the schedule when the config's change time differs from the stored one or a data source
 * update ran. processRecords shows notifications for entries due before a given time and marks
 * each one processed. getNextAlarmTime reports the next entry's trigger only if it falls before
 * the cycle boundary. The caller must close the instance after use.
 */
package app.reminder;

import android.content.Context;

import app.R;
import app.config.EventLog;
import app.network.NotificationHelper;
import app.config2.AppConfig;
import app.core.AppRegistry;

import java.util.List;

final class ReminderScheduler
{
    private final EntryQuery database;

    ReminderScheduler(Context context) throws CursorException
    {
        this.database = new EntryQuery(context, false);
    }

    void close()
    {
        this.database.close();
    }

    long getNextAlarmTime(Context context, long now, long cycle) throws CursorException
    {
        // -1 means no entry before cycle; the caller only uses values above zero.
        long nextAlarmTime = -1;
        BaseEntry entry = this.database.findNextEntry(context, now);
        // Only an entry strictly before cycle is reported; an entry at or after it yields -1.
        if (entry != null && entry.getTrigger() < cycle)
            nextAlarmTime = entry.getTrigger();
        return nextAlarmTime;
    }

    boolean scheduleNext(AppConfig config, boolean updateTriggered) throws CursorException
    {
        boolean resetting = false;

        if (config != null)
        {
            long configModified = config.getLastChanged().getTime();
            long recordModified = this.database.getLastModified();
            // A stored modification time of 0 forces a reschedule even if the config time is also
            // 0.
            boolean modified = (recordModified != configModified || recordModified == 0);

            // update schedule
            if (modified || updateTriggered)
                resetting = this.database.updateSchedule(config);
        }
        return resetting;
    }

    /**
     * Checks in order: a trigger before the entry's creation, a trigger inside a
     * shutdown-to-reboot gap, then a trigger before the last service recovery; the first match
     * wins, otherwise the result is UNSPECFIED.
     */
    private DeliveryEntry.MissedReason getRecordStatus(Context ctx, BaseEntry entry)
    {

        long timestamp = entry.getTrigger();
        if (timestamp < entry.getCreated())
            return DeliveryEntry.MissedReason.NOT_CREATED;

        if (timestamp > EventLog.getTimestamp(ctx, EventLog.EventType.DEVICE_SHUTDOWN) &&
                timestamp < EventLog.getTimestamp(ctx, EventLog.EventType.DEVICE_REBOOT))
            return DeliveryEntry.MissedReason.DEVICE_OFF;

        if (timestamp < EventLog.getTimestamp(ctx, EventLog.EventType.SERVICE_CYCLE_RECOVERY))
            return DeliveryEntry.MissedReason.SERVICE_FAILURE;

        return DeliveryEntry.MissedReason.UNSPECFIED;

    }

    static void showNotification(Context ctx, int id, String message)
    {
        NotificationHelper.showNotification(ctx, id, AppRegistry.get(ctx).getAppName(), message, true);
    }

    static void showNotificationDetail(Context ctx, int id, String head, String message)
    {
        // For example, head "A" and message "b" become "A (b)".
        message = head + " (" + message + ")";
        showNotification(ctx, id, message);
    }

    private void showReminder(Context context, BaseEntry entry, boolean missed)
    {

        String title = AppRegistry.get(context).getAppName() + " " + context.getString(R.string.reminder_title_suffix);
        String message = entry.getMessage();
        // Missed entries get the localized missed prefix in front of their own message text.
        if (missed)
            message = context.getString(R.string.reminder_missed_prefix) + " " + message;
        String id = DeliveryEntry.parseKey(entry.getUuid());
        NotificationHelper.showNotificationWithLink(context, entry.getId(), title, message, id);
    }

    boolean processRecords(Context context, long expectedExpiredTime, String trigger) throws CursorException
    {
        boolean alarmInserted = false;

        long now = System.currentTimeMillis();
        // The limits are 6 hours (21600000 ms) and 48 hours (172800000 ms) before now.
        long oldLimit = now - 21600000L;
        long veryOldLimit = now - 172800000L;

        List<BaseEntry> records = this.database.findDueEntries(context, expectedExpiredTime);
        // A null result counts as no notifications shown.
        if (records == null)
            return false;

        for (BaseEntry e : records)
        {
            boolean veryOldItem = e.getTrigger() < veryOldLimit;
            // Entries older than 48 hours are only marked processed, with no notification. Entries
            // between 6 and 48 hours old are shown as missed and get a reason code. Newer entries
            // are shown normally. For example, an entry due 10 hours ago is old but not very old.
            boolean oldItem = !veryOldItem && e.getTrigger() < oldLimit;
            String description = null;

            if (!veryOldItem)
            {
                showReminder(context, e, oldItem);
                if (oldItem)
                    description = getRecordStatus(context, e).code;
                alarmInserted = true;
            }

            // update trigger in DB
            this.database.markProcessed(e, now, trigger, veryOldItem, description);
        }

        // True when at least one notification was shown during this pass.
        return alarmInserted;
    }
}
