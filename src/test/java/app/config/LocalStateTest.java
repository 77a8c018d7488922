/*
 * Tests for state the app keeps on the device. ClientInfo handles the client id, app id and
 * first-launch checks. Prefs stores string lists, EventLog keeps a timestamp and meta per event
 * type, and LogStore keeps capped lists. PermissionHelper decides whether to prompt for
 * notifications, exact alarms and battery optimization. Most checks follow one pattern: read a
 * value, change it through the API or a Robolectric shadow, then read it again to see whether it
 * changed or was kept.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.PowerManager;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalStateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clientIdIsKeptPerAppIdAndAdoptsTheLegacyId() {
        // resetClientId is called before each getClientId, so the id is looked up again each time.
        // It is called once more at the end so later tests start without this id.
        ClientInfo.resetClientId();
        String id = ClientInfo.getClientId(app);
        // UUID.fromString throws on anything that is not a UUID, so this line checks the format.
        UUID.fromString(id);
        // The id is stored under "client-" plus the app id, here the qa app id.
        assertEquals(id, Prefs.getString(app, "client-org.example.bincalendar.qa", null));
        ClientInfo.resetClientId();
        // After a reset, the same id is read back instead of a new one being made.
        assertEquals(id, ClientInfo.getClientId(app));

        Prefs.clear(app);
        // A value under the plain "client" key is taken over as the id, and the old key is
        // removed.
        Prefs.putString(app, "client", "legacy-7");
        ClientInfo.resetClientId();
        assertEquals("legacy-7", ClientInfo.getClientId(app));
        assertNull(Prefs.getString(app, "client", null));
        ClientInfo.resetClientId();
    }

    @Test
    public void appIdMapsThePackageAndFollowsTheVirtualName() {
        // With no virtual name set, the app id is the mapped qa id.
        assertEquals("org.example.bincalendar.qa", ClientInfo.getAppId(app));
        ClientInfo.setVirtualPackageName(app, "de.example.other");
        assertEquals("de.example.other", ClientInfo.getAppId(app));
        // naming the mapped id again clears the virtual name
        ClientInfo.setVirtualPackageName(app, "org.example.bincalendar.qa");
        // The virtual name key is removed, not set to the mapped id.
        assertNull(Prefs.getString(app, "lap_virt_package_name", null));
        assertEquals("org.example.bincalendar.qa", ClientInfo.getAppId(app));
    }

    @Test
    public void firstLaunchOfVersionIsTrueOncePerVersion() {
        // The check is true once per version string and false on repeats. A new version string is
        // true again.
        assertTrue(ClientInfo.isFirstLaunchOfVersion(app, "1.0"));
        assertFalse(ClientInfo.isFirstLaunchOfVersion(app, "1.0"));
        assertTrue(ClientInfo.isFirstLaunchOfVersion(app, "1.1"));
    }

    @Test
    public void prefsStringListsAndEventLogKeepTheLatestPerType() {
        assertTrue(Prefs.getStringList(app, "tags").isEmpty());
        // The list keeps order and duplicates; the set view of the same key drops the duplicate
        // "bio".
        Prefs.putStringList(app, "tags", List.of("bio", "rest", "bio"));
        assertEquals(List.of("bio", "rest", "bio"), Prefs.getStringList(app, "tags"));
        assertEquals(Set.of("bio", "rest"), Prefs.getStringSet(app, "tags"));

        EventLog.EventType type = EventLog.EventType.CONFIG_FETCHED;
        // A type never recorded reads as timestamp 0 and meta "", not null.
        assertEquals(0, EventLog.getTimestamp(app, type));
        assertEquals("", EventLog.getMeta(app, type));
        // Taking the time first gives a lower bound for the timestamp that recordWithMeta sets
        // from the clock.
        long before = System.currentTimeMillis();
        EventLog.recordWithMeta(app, type, "v2");
        assertTrue(EventLog.getTimestamp(app, type) >= before);
        // recordAt replaces only the timestamp; 1234 overwrites the clock time.
        EventLog.recordAt(app, type, 1234L);
        assertEquals(1234L, EventLog.getTimestamp(app, type));
        assertEquals("v2", EventLog.getMeta(app, type)); // no meta keeps the last one
    }

    @Test
    public void logStoreKeepsTheNewestEntriesFirst() {
        for (int i = 1; i <= 5; i++) {
            // Five runs at 100 to 500 with a cap of 3; the fifth run has null meta.
            LogStore.insert(app, LogStore.LogType.SERVICE_RUN, i * 100L, i == 5 ? null : "run " + i, 3);
        }
        List<LogStore.Entry> entries = LogStore.getEntries(app, LogStore.LogType.SERVICE_RUN);
        // The cap keeps only the newest three entries (500, 400, 300), newest first.
        assertEquals(3, entries.size());
        assertEquals(500L, entries.get(0).time);
        // Null meta is read back as "?".
        assertEquals("?", entries.get(0).meta);
        // The third entry is the run at 300, the oldest one kept.
        assertEquals("run 3", entries.get(2).meta);
    }

    @Test
    public void permissionsAreAskedForOnce() {
        // Without the notification grant, a prompt is wanted.
        assertTrue(PermissionHelper.shouldRequestNotificationPermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertFalse(PermissionHelper.shouldRequestNotificationPermission(app));
        // After a denial, one request is made; from then on no further prompt is wanted, even
        // though the permission is still denied.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertFalse(PermissionHelper.requestNotificationPermission(false, activity));
        assertFalse(PermissionHelper.shouldRequestNotificationPermission(app));

        // With exact alarms not allowed, the alarm prompt is wanted until it is marked as
        // requested.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        assertFalse(PermissionHelper.canScheduleAlarms(app));
        assertTrue(PermissionHelper.shouldRequestAlarmPermission(app));
        PermissionHelper.markAlarmPermissionRequested(app);
        assertFalse(PermissionHelper.shouldRequestAlarmPermission(app));

        PowerManager pm = app.getSystemService(PowerManager.class);
        // While the app is not ignoring battery optimizations, the battery prompt is wanted until
        // it is marked as requested.
        shadowOf(pm).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        assertTrue(PermissionHelper.shouldRequestBatteryPermission(app));
        PermissionHelper.markBatteryPermissionRequested(app);
        assertFalse(PermissionHelper.shouldRequestBatteryPermission(app));
    }
}
