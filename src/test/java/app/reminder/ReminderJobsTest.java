/*
 * Robolectric tests of the reminder pipeline. A trigger is dispatched through ReminderFacade into
 * a JobScheduler job, and the job is run by binding AppReminderJobService and calling onStartJob.
 * drain then waits for the background worker before the test checks notifications, delivery
 * entries, the next alarm, EventLog timestamps and the newest LogStore run record. Other tests
 * cover the broadcasts and alarm that enqueue jobs, EntryQuery's schedule rebuild with per-entry
 * summaries, and AppPushService messages. structure builds the plist each test feeds in, and
 * seconds truncates times so they compare with stored triggers.
 */
package app.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import app.config.EventLog;
import app.config.LogStore;
import app.network.NotificationHelper;
import app.network.StandIn;
import app.config2.AppConfig;
import app.core.AppRegistry;
import app.util.DelayedExecutor;
import app.util.Formatter;
import com.google.firebase.messaging.RemoteMessage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.example.bincalendar.AppPushService;
import org.example.bincalendar.AppReminderJobService;
import org.example.bincalendar.AppSystemEventReceiver;
import org.example.bincalendar.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import plist.PlistParser;

@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

    /**
     * Durations in milliseconds; DAY works out to 86,400,000.
     */
    private static final long MIN = 60000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    /**
     * Renders times in the JVM's default time zone at second precision, so the millisecond part of
     * each test time is dropped, which is why the assertions compare through seconds().
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY);

    private Context context;
    private JobScheduler jobs;
    private AlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        jobs = context.getSystemService(JobScheduler.class);
        alarms = context.getSystemService(AlarmManager.class);
        notifications = context.getSystemService(NotificationManager.class);
        // Makes the shadow report that exact alarms may be scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Runs every AsyncTask body on the calling thread, so such work has finished when the call
        // that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void dispatchedUpdateRefreshesRebuildsNotifiesSetsAlarmAndLogs() throws Exception {
        long now = System.currentTimeMillis();
        // Four pickups: one ten hours past, one due in two minutes, one two hours ahead and one
        // three days old.
        long missed = now - 10 * HOUR, due = now + 2 * MIN, next = now + 2 * HOUR, old = now - 3 * DAY;
        startStandIn();
        // The StandIn serves struktur.xml from this file, so the test structure is written over it
        // and the sample is written back in finally, keeping later tests on the sample.
        Path data = StandIn.file("struktur.xml");
        String sample = Files.readString(data);
        Files.writeString(data, structure(missed, due, next, old));
        try {
            // Dispatch only enqueues a job; nothing is refreshed until run(job) executes it.
            ReminderFacade.dispatch(context, ReminderFacade.Trigger.UPDATE_DATASOURCE);
            // get(0) assumes the dispatch left at least one pending job, and that job must target
            // the reminder job service.
            JobInfo job = jobs.getAllPendingJobs().get(0);
            assertEquals(AppReminderJobService.class.getName(), job.getService().getClassName());
            run(job);
        } finally {
            Files.writeString(data, sample);
        }
        // The update reloaded the config, so the store name comes from the served data and the
        // next check lies after the test start.
        assertEquals("Abfallkalender Musterstadt", AppRegistry.get(context).getConfigManager().getStore().getName());
        assertTrue(AppRegistry.get(context).getConfigManager().getNextCheck() > now);

        List<String> texts = new ArrayList<>();
        // Each posted notification must be on a channel with the chimes sound resource and the
        // vibration pattern checked below.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            NotificationChannel channel = notifications.getNotificationChannel(n.getChannelId());
            assertEquals("android.resource://org.example.bincalendar/" + R.raw.sound_chimes, channel.getSound().toString());
            // "short" is no pattern name: the channel vibrates three long times
            assertTrue(Arrays.equals(new long[]{0, 1000, 500, 1000, 500, 1000}, channel.getVibrationPattern()));
        }
        // Only the missed and the due pickup notify; the next one is two hours off and the old one
        // is ignored rather than reported missed.
        assertEquals(2, texts.size());
        assertTrue(texts.contains("Verpasst: Restmüll am " + Formatter.formatDayLabel(new Date(missed))));
        assertTrue(texts.contains("Restmüll am " + Formatter.formatDayLabel(new Date(due))));

        // Entries are keyed by their trigger, which is stored at whole seconds.
        Map<Long, DeliveryEntry> entries = byTrigger(ReminderFacade.getReminders(context));
        // The missed pickup is reported with reason NOT_CREATED.
        assertEquals(DeliveryEntry.MissedReason.NOT_CREATED, entries.get(seconds(missed)).getMissedReason());
        assertTrue(entries.get(seconds(old)).isIgnored());
        assertEquals(0, entries.get(seconds(next)).getDelivered());
        // The alarm is armed for the next pickup, and EventLog records that same time as the
        // expected alarm.
        assertEquals(seconds(next), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(seconds(next), EventLog.getTimestamp(context, EventLog.EventType.NEXT_ALARM_EXPECTED));
        String record = lastRun();
        // The first field names the trigger; only the presence of UDS and the last two codes are
        // checked, so other steps may appear between them.
        assertTrue(record, record.startsWith("TT=UPDS;") && record.contains(";UDS;") && record.endsWith(";DSC;ALTR"));
    }

    @Test
    public void supervisorCrashDuplicateAndClearRules() throws Exception {
        long now = System.currentTimeMillis();
        // Writes a single pickup an hour ahead straight into the app's files dir, without the
        // StandIn.
        Files.writeString(new java.io.File(context.getFilesDir(), "struktur.xml").toPath(), structure(now + HOUR));
        // A SUPERVISOR run here ends in SKIP and leaves no SERVICE_CYCLE_RUN timestamp.
        run(ReminderFacade.Trigger.SUPERVISOR);
        // The greedy pattern strips everything up to the last semicolon, so "a;b;SKIP" leaves
        // "SKIP".
        assertEquals("SKIP", lastRun().replaceAll(".*;", ""));
        assertEquals(0, EventLog.getTimestamp(context, EventLog.EventType.SERVICE_CYCLE_RUN));

        // a workload that began a minute ago and never ended: the next tracked run is restricted
        EventLog.store(context, EventLog.EventType.SERVICE_CYCLE_RUN_WORKLOAD_BEGIN, now - MIN, "crashed-run");
        run(ReminderFacade.Trigger.ALARM);
        assertTrue(lastRun().endsWith(";DSUR"));
        // The unfinished workload's meta is carried over to the crash event.
        assertEquals("crashed-run", EventLog.getMeta(context, EventLog.EventType.SERVICE_CYCLE_CRASH_DETECTED));
        // One reminder only: the excluded pickup that structure() adds gets none.
        assertEquals(1, ReminderFacade.getReminders(context).size());
        assertEquals(seconds(now + HOUR), shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);

        // With a cycle run recorded a second ago, the DEVICE_EVENT run adds no log entry, so the
        // count stays at the two from the SUPERVISOR and ALARM runs.
        EventLog.recordAt(context, EventLog.EventType.SERVICE_CYCLE_RUN, System.currentTimeMillis() - 1000);
        run(ReminderFacade.Trigger.DEVICE_EVENT);
        assertEquals(2, runs().size());

        // Clearing the data source empties the source, the reminders and the scheduled alarms, and
        // also writes no run record.
        run(ReminderFacade.Trigger.CLEAR_DATASOURCE);
        assertTrue(AppRegistry.get(context).getConfigManager().getSource().isEmpty());
        assertTrue(ReminderFacade.getReminders(context).isEmpty());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(2, runs().size());
    }

    @Test
    public void systemBroadcastsAndTheAlarmDispatchJobs() throws Exception {
        // Each broadcast that the manifest receivers accept enqueues a job whose extras carry a
        // "type" code.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Robolectric registers manifest receivers without their <data> filter: the package
        // broadcasts are handed to the receiver the manifest names for them
        AppSystemEventReceiver receiver = new AppSystemEventReceiver();
        receiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + context.getPackageName())));
        // A replaced package other than the app's must add no job type of its own, so the set
        // below holds only three codes.
        receiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:org.example.other")));
        // Enabling airplane mode is only logged as an event and enqueues no job.
        context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        // Broadcasts are delivered on the main looper, which runs only when idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Set.of("BOOT", "TIME", "UPGR"), pendingTypes());
        assertTrue(EventLog.getTimestamp(context, EventLog.EventType.AIRPLANE_MODE_ENABLED) > 0);

        // Schedules an alarm an hour ahead and fires it by hand. The receiver runs when the looper
        // idles, and drain waits for the work it hands off.
        AlarmScheduler.schedule(context, System.currentTimeMillis() + HOUR, false);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        // pendingTypes is a set, so this checks which codes are pending, not how many jobs exist.
        assertEquals(Set.of("BOOT", "TIME", "UPGR", "ALRM"), pendingTypes());
        assertTrue(EventLog.getTimestamp(context, EventLog.EventType.ALARM_RECEIVED) > 0);
    }

    @Test
    public void scheduleRebuildKeepsHistoryAndSummariesDescribeEachState() throws Exception {
        long now = System.currentTimeMillis();
        // Index 0 is a day ahead; 1 to 3 lie in the past at different ages; 4 is two days ahead
        // and is dropped from the second config.
        long[] times = {now + DAY, now - HOUR, now - 10 * HOUR, now - 3 * DAY, now + 2 * DAY};
        AppConfig all = config(times);
        EntryQuery query = new EntryQuery(context, false);
        // updateSchedule returns true when it changed the stored schedule; the same config a
        // second time returns false.
        assertTrue(query.updateSchedule(all));
        for (BaseEntry entry : query.findDueEntries(context, now)) {
            // times[1] is marked delivered a minute after its trigger, so it counts as delivered
            // on time.
            if (entry.getTrigger() == seconds(times[1])) query.markProcessed(entry, entry.getTrigger() + MIN, "ALRM", false, null);
            // times[2] is marked with reason NOCR, which its summary later shows as "not created"
            // and counts as delivered late.
            if (entry.getTrigger() == seconds(times[2])) query.markProcessed(entry, now, "ALRM", false, "NOCR");
            // The true flag marks times[3] as ignored.
            if (entry.getTrigger() == seconds(times[3])) query.markProcessed(entry, now, "BOOT", true, null);
        }
        assertFalse(query.updateSchedule(all));
        // Dropping times[4] changes the schedule, and the stored last-modified becomes the new
        // config's lastchanged.
        AppConfig fewer = config(Arrays.copyOf(times, 4));
        assertTrue(query.updateSchedule(fewer));
        assertEquals(fewer.getLastChanged().getTime(), query.getLastModified());
        query.close();

        // All five entries remain: the dropped pickup is kept as erased history rather than
        // deleted.
        Map<Long, DeliveryEntry> entries = byTrigger(ReminderFacade.getReminders(context));
        assertEquals(5, entries.size());
        // Expected summary prefixes in the order of times: pending, delivered, delivered late,
        // ignored, erased.
        String[] states = {"AUSSTEHEND", "AUSGELIEFERT", "NACHGELIEFERT", "IGNORIERT", "GELÖSCHT"};
        for (int i = 0; i < times.length; i++) {
            String text = entries.get(seconds(times[i])).buildSummary(context, false).text;
            assertTrue(text, text.startsWith(states[i]));
        }
        // A summary fetched by UUID with details on lists the trigger code and the late reason in
        // words.
        String late = entries.get(seconds(times[2])).getUuid();
        assertTrue(ReminderFacade.getReminder(late, context).buildSummary(context, true).text
                .endsWith("\nAuslöser: alarm\n Verspätungsgrund: not created"));

        query = new EntryQuery(context, false);
        // Restoring times[4] revives its entry: erased returns to 0 and its created count reaches
        // 2.
        assertTrue(query.updateSchedule(all));
        query.close();
        DeliveryEntry back = byTrigger(ReminderFacade.getReminders(context)).get(seconds(times[4]));
        assertEquals(0, back.getErased());
        assertEquals(2, back.getCreatedCount());
    }

    @Test
    public void pushMessagesNotifyWithTheirLinkAndANewTokenIsRegistered() throws Exception {
        // Builds and creates the push service without binding it.
        AppPushService service = Robolectric.buildService(AppPushService.class).create().get();
        service.onMessageReceived(push("Straße gesperrt", "https://example.org/info"));
        service.onMessageReceived(push("Neue Termine", null));
        // The notifications are posted with a delay on the main looper; four seconds of idle time
        // lets them appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Map<String, Intent> tapped = new HashMap<>();
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            // Maps each notification's text to the intent its tap would send.
            tapped.put(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), shadowOf(n.contentIntent).getSavedIntent());
        }
        assertEquals("https://example.org/info", tapped.get("Straße gesperrt").getStringExtra("link_url"));
        assertNull(tapped.get("Neue Termine").getStringExtra("link_url"));
        // a silent notification after them gets a channel without sound
        NotificationHelper.showNotification(context, 7, "Hinweis", "Still", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The silent notification's channel has no sound.
        assertNull(notifications.getNotificationChannel(shadowOf(notifications).getNotification(7).getChannelId()).getSound());

        startStandIn();
        // The new token goes to the StandIn, which writes it to fcm.log.
        service.onNewToken("token-42");
        String log = Files.readString(StandIn.file("fcm.log"));
        assertTrue(log, log.contains("token=token-42"));
    }

    // ---------- helpers ----------

    private void run(ReminderFacade.Trigger trigger) throws Exception {
        ReminderFacade.dispatch(context, trigger);
        // The job id is a fixed base plus the trigger's priority, so triggers with the same
        // priority share an id.
        run(jobs.getPendingJob(301293814 + trigger.priority));
    }

    /** Runs the job as the system does: the service bound, onStartJob with the job's parameters. */
    private void run(JobInfo job) throws Exception {
        AppReminderJobService service = Robolectric.buildService(AppReminderJobService.class).create().bind().get();
        // Only the job id and extras are filled in, and the rest is null or false. onStartJob must
        // return true, meaning it keeps working after it returns.
        assertTrue(service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null)));
        drain();
    }

    /** Waits for the background worker and the delayed notifications. */
    private void drain() throws InterruptedException {
        // Queues a task on DelayedExecutor under the key "test"; the await fails the test if it
        // has not run within 60 seconds.
        CountDownLatch done = new CountDownLatch(1);
        DelayedExecutor.execute(context, "test", done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
        // Then idles the main looper for four seconds of shadow time so delayed notifications go
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private List runs() {
        return LogStore.getEntries(context, LogStore.LogType.SERVICE_RUN);
    }

    private String lastRun() {
        // Index 0 is read as the latest run.
        return ((LogStore.Entry) runs().get(0)).meta;
    }

    private Set<String> pendingTypes() {
        Set<String> types = new HashSet<>();
        // Collects the "type" extra of each pending job.
        for (JobInfo job : jobs.getAllPendingJobs()) types.add(job.getExtras().getString("type"));
        return types;
    }

    private static Map<Long, DeliveryEntry> byTrigger(List list) {
        Map<Long, DeliveryEntry> map = new HashMap<>();
        // A later entry with the same trigger replaces an earlier one.
        for (Object entry : list) map.put(((DeliveryEntry) entry).getTrigger(), (DeliveryEntry) entry);
        return map;
    }

    private static long seconds(long time) {
        // Integer division truncates to whole seconds: 1,234,567 ms gives 1,234,000.
        return time / 1000 * 1000;
    }

    private AppConfig config(long... times) throws Exception {
        // Parses the same plist text that structure() produces into an AppConfig.
        return AppConfig.parse(context, PlistParser.parseString(structure(times)));
    }

    /** A structure with a pickup of "rest" at each time, and an excluded one. */
    private static String structure(long... times) {
        // Needs at least one time, since times[0] with none throws. The first dict is an excluded
        // pickup a minute after times[0], so every structure carries one entry that must not
        // become a reminder.
        StringBuilder dates = new StringBuilder("<dict><key>key</key><string>x</string><key>date</key><string>"
                + FORMAT.format(new Date(times[0] + MIN)) + "</string><key>category</key><string>rest</string>"
                + "<key>excluded</key><string>1</string></dict>");
        for (long time : times) {
            // Keys are k plus the millisecond time, so distinct times give distinct keys.
            dates.append("<dict><key>key</key><string>k").append(time).append("</string><key>date</key><string>")
                    .append(FORMAT.format(new Date(time))).append("</string><key>category</key><string>rest</string></dict>");
        }
        // Both timestamps are now minus one second per pickup, so structures with different counts
        // differ: five times give now minus 5000 ms, four give now minus 4000 ms.
        String changed = FORMAT.format(new Date(System.currentTimeMillis() - times.length * 1000L));
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>timestamp</key><string>" + changed + "</string><key>lastchanged</key><string>" + changed + "</string>"
                + "<key>categories</key><array><dict><key>key</key><string>rest</string><key>name</key><string>Restmüll</string></dict></array>"
                + "<key>locations</key><array></array><key>dates</key><array>" + dates + "</array>"
                + "<key>start</key><array></array><key>home</key><array></array></dict></plist>";
    }

    private static RemoteMessage push(String body, String link) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Hinweis");
        bundle.putString("gcm.n.body", body);
        // link_url is added only when given, so the second message arrives without it.
        if (link != null) bundle.putString("link_url", link);
        return new RemoteMessage(bundle);
    }

    /** The server stand-in, with the app pointed at it and logged in. */
    private void startStandIn() throws Exception {
        StandIn.start(context);
        StandIn.login(context);
    }
}
