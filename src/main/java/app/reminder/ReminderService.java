/*
 * Runs one background cycle for each dispatched Trigger: it refreshes the config data source,
 * reschedules reminders, shows due notifications and sets the next alarm. onEvent first drops
 * SUPERVISOR events that arrive within 4 hours of the previous one. The remaining work is handed
 * to DelayedExecutor, which detects an unfinished previous run through begin and end UUIDs in
 * EventLog and filters out duplicate device events. runCycle is called in restricted mode after a
 * recent crash or a time reset. runCycle ends by writing a semicolon-joined list of short detail
 * tokens to LogStore, except on the early CLEAR_DATASOURCE return.
 */
package app.reminder;

import android.app.Service;
import android.os.SystemClock;
import android.text.TextUtils;

import app.config.AppEvent;
import app.config.ClientInfo;
import app.config.EventLog;
import app.config.LogStore;
import app.config.Logger;
import app.config.PermissionHelper;
import app.config2.AppConfig;
import app.core.AppRegistry;
import app.util.Formatter;
import app.network.ConfigManager;
import app.reminder.ReminderFacade.Trigger;
import app.util.DelayedExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class ReminderService
{
    private final Service service;
    /**
     * Per-instance tag written as UU= in every run log line.
     */
    private final long instanceId = Math.abs(UUID.randomUUID().toString().hashCode());
    /**
     * Counts down from -1, so each debug notification gets a new negative id.
     */
    private int notificationId = -1;
    /**
     * elapsedRealtime of the last supervisor event. It starts at 0, so while device uptime is
     * under 4 hours even the first supervisor event is skipped.
     */
    private long lastSupervisorRun;

    ReminderService(Service service)
    {
        this.service = service;
    }

    // ---------- Helpers ----------

    // wall-clock time of the next 4-hour boundary counted from boot
    private long getAlignedBootTime()
    {
        final long cycle = 14400000L;
        long uptime = SystemClock.elapsedRealtime();
        long boot = System.currentTimeMillis() - uptime;
        // For example, 5 h of uptime gives ceil(5/4)=2 cycles, so the result is boot + 8 h, which
        // is 3 h from now. At exactly 4 h of uptime the result equals now.
        return boot + (long) Math.ceil((double) uptime / cycle) * cycle;
    }

    private AppRegistry getApp()
    {
        return (AppRegistry) service.getApplication();
    }

    private boolean isNextCheckDue()
    {
        // A check time at or before now counts as due.
        return getApp().getConfigManager().getNextCheck() <= System.currentTimeMillis();
    }

    private void logRun(long now, Trigger event, List details)
    {
        List<String> parts = new ArrayList<>();
        parts.add("TT=" + event.code);
        parts.add("UU=" + this.instanceId);
        parts.addAll(details);

        // The result looks like "TT=BOOT;UU=123;UDS;NCP=...".
        String log = TextUtils.join(";", parts);

        LogStore.insert(this.service, LogStore.LogType.SERVICE_RUN, now, log, 100);
    }

    // ---------- Core ----------

    private void runCycle(Trigger trigger, long alarmTriggerTime, boolean restrictedMode, long now)
    {

        // debug info
        if (AppRegistry.isDebug())
        {
            if (ClientInfo.isDisabledByDefault())
            {
                String desc = trigger.label;
                // alarmTriggerTime is nonzero only when the cycle runs before the expected alarm
                // time.
                if (alarmTriggerTime > 0)
                    desc += " / vorgezogen von: " + Formatter.formatTime(this.service, alarmTriggerTime);
                ReminderScheduler.showNotificationDetail(service, this.notificationId--, "DBG: Hintergrundaktivität", desc);
            }

            Logger.logInfo("SVC RUN #################################### " + trigger.name());

        }

        List details = new ArrayList();

        if (trigger == Trigger.CLEAR_DATASOURCE)
        {
            // Resets the config, wipes the entry database, notifies listeners and clears alarms.
            // It then returns without scheduling a new alarm or writing a run log.
            ConfigManager.Config config = AppRegistry.get(service).getConfigManager().reset(service);
            Logger.logInfo(EntryQuery.deleteAll(service) ? "DB CLEAR COMPLETE" : "DB CLEAR FAILED");
            AppEvent.REMINDER_RESET.broadcast(service);
            AppEvent.DATASOURCE_INIT_COMPLETED.broadcastMessage(service, config);
            AlarmScheduler.clear(service);
            return;
        }

        // setup
        boolean updateTriggered = false;
        // Restricted mode skips the data source refresh entirely and records DSUR instead.
        if (!restrictedMode)
        {
            // configure
            boolean init = trigger == Trigger.INIT_DATASOURCE;
            // forced covers INIT_DATASOURCE, UPDATE_DATASOURCE_RENEW and PACKAGE_UPGRADE.
            // forceRenew adds plain UPDATE_DATASOURCE, which refreshes without the forced flag.
            boolean forced = init || trigger == Trigger.UPDATE_DATASOURCE_RENEW || trigger == Trigger.PACKAGE_UPGRADE;
            boolean forceRenew = forced || trigger == Trigger.UPDATE_DATASOURCE;
            if (forceRenew) details.add("UDS");

            // trigger update
            ConfigManager manager = getApp().getConfigManager();
            long nextCheckBefore = manager.getNextCheck();
            details.add("NCP=" + nextCheckBefore + "(" + Formatter.formatTime(this.service, nextCheckBefore) + ")");
            // && binds tighter than ||, so any forceRenew trigger refreshes. Otherwise the next
            // check must be due and now must differ by more than 600 from the recorded expected
            // reminder alarm time.
            boolean check = forceRenew || isNextCheckDue() && Math.abs(now - EventLog.getTimestamp(this.service, EventLog.EventType.NEXT_REMINDER_ALARM_EXPECTED)) > 600;
            if (check)
            {
                // updateTriggered is true only when the refresh reported SUCCESS_MODIFIED, and it
                // makes scheduleNext rebuild the schedule even if the change times match.
                updateTriggered = updateDataSource(details, init, forced, false);
                long nextCheckAfter = manager.getNextCheck();
                details.add("NCA=" + nextCheckAfter + "(" + Formatter.formatTime(this.service, nextCheckAfter) + ")");
                if (updateTriggered) details.add("DSC");
            }
        }
        else
        {
            details.add("DSUR");
        }


        if (ClientInfo.isEnabledByDefault())
        {
            // reminders & alarm
            boolean resetting = false;
            boolean error = false;
            ReminderScheduler db = null;


            // update reminders
            try
            {

                // current context
                long cycle = getAlignedBootTime();
                // Entries due up to 5 minutes (300000 ms) past now are shown during this run.
                long latencyMs = 300000L;
                boolean alarmInserted = false;

                // get db
                if (PermissionHelper.canScheduleAlarms(this.service))
                {
                    AppConfig config = getApp().getConfigManager().getSource();
                    // The scheduler is opened only when alarms may be scheduled; without
                    // permission no reminders are processed.
                    db = new ReminderScheduler(this.service);

                    // update reminders
                    resetting = db.scheduleNext(config, updateTriggered);

                    // create notifications
                    if (db.processRecords(this.service, now + latencyMs, trigger.code))
                        details.add("ALTR");

                    // update initial expected alarm (notifications might be created)
                    long next = db.getNextAlarmTime(this.service, now, cycle);
                    // A reminder earlier than the 4-hour boundary replaces cycle as the alarm
                    // time. It is also recorded as NEXT_REMINDER_ALARM_EXPECTED, which the update
                    // check above compares against.
                    if (next > 0)
                    {
                        alarmInserted = true;
                        EventLog.recordAt(this.service, EventLog.EventType.NEXT_REMINDER_ALARM_EXPECTED, next);
                        cycle = next;
                    }

                }

                // Also runs without alarm permission, then with the boundary time and
                // alarmInserted false.
                AlarmScheduler.schedule(this.service, cycle, alarmInserted);


            }
            catch (CursorException e)
            {
                error = true;
                Logger.logException(e);
            }
            finally
            {

                // The scheduler is closed even after a CursorException, and a reset is still
                // broadcast if scheduleNext reported one before the failure.
                if (db != null)
                    db.close();

                if (error)
                    Logger.logInfo("DB UPDATE COMPLETE (error)");
                else
                    Logger.logDebug("DB UPDATE COMPLETE (no error)");

                if (resetting)
                    AppEvent.REMINDER_RESET.broadcast(service);
            }
        }

        logRun(now, trigger, details);
    }


    private boolean updateDataSource(List details, boolean init, boolean forced, boolean debug)
    {
        boolean updated = false;

        // Listeners get a triggered event before the refresh and a completed event with the
        // resulting config after it.
        AppEvent.DATASOURCE_UPDATE_TRIGGERED.broadcast(this.service);
        ConfigManager.Config config = getApp().getConfigManager().refresh(this.service, forced, debug);
        AppEvent.DATASOURCE_UPDATE_COMPLETED.broadcastMessage(this.service, config);
        if (init) AppEvent.DATASOURCE_INIT_COMPLETED.broadcastMessage(this.service, config);
        // canRetry adds SER to the run log details.
        if (config.canRetry) details.add("SER");

        // Only SUCCESS_MODIFIED counts as an update; every other status leaves updated false.
        switch (config.status)
        {

            case SUCCESS_MODIFIED:
                updated = true;

        }

        return updated;
    }

    // ---------- Dispatcher ----------

    void onEvent(final Trigger trigger)
    {

        // immediately ignore frequent supervisor events
        if (trigger == Trigger.SUPERVISOR)
        {
            long lastRun = this.lastSupervisorRun;
            // Updated before the comparison, so skipped events also restart the 4-hour window.
            // Supervisor events that keep arriving less than 4 hours apart are therefore all
            // skipped.
            this.lastSupervisorRun = SystemClock.elapsedRealtime();

            if (this.lastSupervisorRun - lastRun < 14400000L)
            {
                long now = System.currentTimeMillis();
                List<String> parts = new ArrayList<>();
                parts.add("SKIP");

                logRun(now, trigger, parts);
                Logger.logDebug("ignoring frequent supervisor event: " + trigger.label);
                return;

            }
        }

        // The remaining checks and the cycle itself are handed to DelayedExecutor under this name.
        DelayedExecutor.execute(service, "ReminderServiceOnThreadRun", new Runnable()
        {
            @Override
            public void run()
            {
                long now = System.currentTimeMillis();

                // check crashed
                boolean crashed = false;
                if (trigger != null && trigger.tracked)
                {
                    EventLog.EventType workloadBegin = EventLog.EventType.SERVICE_CYCLE_RUN_WORKLOAD_BEGIN;
                    EventLog.EventType workloadEnd = EventLog.EventType.SERVICE_CYCLE_RUN_WORKLOAD_END;
                    String workloadBeginUUID = EventLog.getMeta(service, workloadBegin);
                    String workloadEndUUID = EventLog.getMeta(service, workloadEnd);
                    // A begin UUID without a matching end UUID marks the previous run as
                    // unfinished. Both UUIDs are written around runCycle below.
                    boolean incompleteWorkload = (workloadBeginUUID != null && !workloadBeginUUID.equals(workloadEndUUID));
                    if (incompleteWorkload)
                    {
                        EventLog.EventType previousCrashedCycleUUIDEvent = EventLog.EventType.SERVICE_CYCLE_CRASH_DETECTED;
                        String previousCrashedCycleUUID = EventLog.getMeta(service, previousCrashedCycleUUIDEvent);

                        // mark previous 'workloadBeginUUID' as crashed, once
                        if (previousCrashedCycleUUID == null || !previousCrashedCycleUUID.equals(workloadBeginUUID))
                            EventLog.recordWithMeta(service, previousCrashedCycleUUIDEvent, workloadBeginUUID);

                        // check crash is recent
                        long workloadStartTime = EventLog.getTimestamp(service, workloadBegin);
                        // Only a crash whose begin time is less than 1 hour (3600000 ms) ago
                        // restricts this run; older crashes are only recorded.
                        boolean crashedRecently = (now > workloadStartTime && now - workloadStartTime < 3600000L);
                        if (crashedRecently)
                        {
                            Logger.logDebug("last run crashed, restricting background event: " + trigger.label);
                            crashed = true;
                        }
                    }
                }

                // check broadcast duplicates
                long triggerLast = EventLog.getTimestamp(service, EventLog.EventType.SERVICE_CYCLE_RUN);
                if (trigger == Trigger.DEVICE_EVENT)
                {
                    // A device event within 3 seconds after the last recorded run is dropped, with
                    // no run and no log entry.
                    boolean duplicateWarmEvent = (now > triggerLast && now - triggerLast < 3000L);
                    if (duplicateWarmEvent)
                    {
                        Logger.logDebug("ignoring duplicate device event: " + trigger.label);
                        return;
                    }
                } else if (trigger == Trigger.DEVICE_TIME_RESET)
                {
                    // A time reset always runs in restricted mode, so it skips the data source
                    // refresh.
                    crashed = true;
                }

                // check outdated trigger
                boolean outdated;
                long triggerExpected = EventLog.getTimestamp(service, EventLog.EventType.NEXT_ALARM_EXPECTED);
                // Running past the expected alarm records a recovery event. getRecordStatus later
                // uses that event to tag missed reminders as SERVICE_FAILURE.
                outdated = (now > triggerExpected);
                if (outdated)
                    EventLog.record(service, EventLog.EventType.SERVICE_CYCLE_RECOVERY);

                // resolve trigger
                long vorgezogenerAlarm = 0;
                // vorgezogenerAlarm stays 0 unless this run comes before the expected alarm. It is
                // used only in the debug notification.
                if (now < triggerExpected)
                    vorgezogenerAlarm = triggerExpected;

                // run main execution
                if (crashed)
                {
                    // Restricted runs write no begin or end markers, so they can never be flagged
                    // as crashed themselves.
                    runCycle(trigger, vorgezogenerAlarm, true, now);
                } else
                {
                    String recorderUUID = UUID.randomUUID().toString();
                    EventLog.recordWithMeta(service, EventLog.EventType.SERVICE_CYCLE_RUN_WORKLOAD_BEGIN, recorderUUID);
                    runCycle(trigger, vorgezogenerAlarm, false, now);
                    EventLog.recordWithMeta(service, EventLog.EventType.SERVICE_CYCLE_RUN_WORKLOAD_END, recorderUUID);
                }

                // Written on every path that reaches runCycle. Its timestamp feeds the duplicate
                // device event check above.
                EventLog.recordWithMeta(service, EventLog.EventType.SERVICE_CYCLE_RUN, trigger.label + " (" + trigger.code + ")");

            }
        });
    }
}
