/*
 * Tests ConfigManager against the StandIn HTTPS server: the launch fetch of settings, the
 * structure refresh after login, which is skipped while the version is unchanged, and a forced
 * refresh. They also cover keeping data for a new instance and the statuses reported for
 * maintenance, an oversized settings body and an unreachable host. Server data files are changed
 * in place and put back in finally blocks, since the data directory is shared by every test in the
 * JVM.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.config.ServerConfig;
import app.core.AppRegistry;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTest {

    private Context context;
    private ConfigManager manager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The server starts only once per JVM, but the app host is set on every call. This resets
        // a host that a test pointed at downHost.
        StandIn.start(context);
        // The manager is the app-wide instance from AppRegistry, so it keeps state between the
        // calls in a test.
        manager = AppRegistry.get(context).getConfigManager();
    }

    @Test
    public void launchFetchesSettingsAndRefreshFetchesStructureOnceUntilItChanges() throws Exception {
        AtomicReference<ConfigManager.FetchResult> launch = new AtomicReference<>();
        // The callback result lands in an AtomicReference. StandIn.await polls it up to 500 times
        // at 20 ms while idling the main looper, and returns null on timeout.
        manager.fetchAsync(context, manager.getStore().getDataSource(), launch::set);
        assertEquals(ConfigManager.FetchResult.SUCCESS, StandIn.await(launch));
        assertEquals("Abfallkalender Musterstadt", manager.getStore().getName());
        // The launch fetch loads only the settings, so the source stays empty until a refresh
        // after login.
        assertTrue(manager.getSource().isEmpty());

        StandIn.login(context);
        long before = System.currentTimeMillis();
        assertEquals(ConfigManager.ConfigStatus.SUCCESS_MODIFIED, manager.refresh(context, false, false).status);
        assertEquals("Restmüll", manager.getSource().getCategory("rest").getName());
        assertTrue(manager.getNextCheck() > before);
        // Counts the 200 responses for the structure file seen so far, so the checks below compare
        // against this count and not against zero.
        int downloads = structureDownloads();
        // the same version.xml: the structure is not fetched again
        assertEquals(ConfigManager.ConfigStatus.SUCCESS_UNCHANGED, manager.refresh(context, false, false).status);
        assertEquals(downloads, structureDownloads());
        // a forced refresh fetches it, but its text is the same
        assertEquals(ConfigManager.ConfigStatus.SUCCESS_UNCHANGED, manager.refresh(context, true, false).status);
        assertEquals(downloads + 1, structureDownloads());
        // a new instance (a restart) starts with what was kept
        assertEquals("Restmüll", new ConfigManager(context).getSource().getCategory("rest").getName());
    }

    @Test
    public void maintenanceUnreachableHostAndOversizedBodyAreReported() throws Exception {
        // A file named maintenance in the data directory puts the server into maintenance. The
        // finally block removes it even if a call throws.
        Files.createFile(StandIn.file("maintenance"));
        ConfigManager.Config config;
        AtomicReference<ConfigManager.FetchResult> launch = new AtomicReference<>();
        try {
            config = manager.refresh(context, false, false);
            // A launch fetch with a null data source still reports maintenance.
            manager.fetchAsync(context, null, launch::set);
            StandIn.await(launch);
        } finally {
            Files.delete(StandIn.file("maintenance"));
        }
        assertEquals(ConfigManager.ConfigStatus.ERROR_MAINTENANCE, config.status);
        assertTrue(config.showMaintenance);
        assertEquals(ConfigManager.FetchResult.MAINTENANCE, launch.get());

        String settings = Files.readString(StandIn.file("config.xml"));
        // 5000 characters padded before the closing dict make the settings body too large. The
        // refresh then reports ERROR_INVALID and leaves the store unloaded.
        Files.writeString(StandIn.file("config.xml"), settings.replace("</dict>", "<key>pad</key><string>" + "x".repeat(5000) + "</string></dict>"));
        try {
            config = manager.refresh(context, false, false);
        } finally {
            Files.writeString(StandIn.file("config.xml"), settings);
        }
        assertEquals(ConfigManager.ConfigStatus.ERROR_INVALID, config.status);
        assertFalse(manager.getStore().isLoaded());

        // Nothing listens on this host, so the connection fails. The status allows a retry, and
        // the next check comes sooner than a day.
        ServerConfig.setHost(context, StandIn.downHost());
        long before = System.currentTimeMillis();
        config = manager.refresh(context, false, false);
        assertEquals(ConfigManager.ConfigStatus.ERROR_UNAVAILABLE, config.status);
        assertTrue(config.canRetry);
        assertTrue(manager.getNextCheck() < before + 24 * 3600000L);
    }

    private static int structureDownloads() throws Exception {
        // Splitting on the logged line gives one more part than there are matches. For example,
        // two matching lines each ending in a newline split into three parts, a count of 2.
        return StandIn.log("requests.log").split("/struktur.xml.zip 200").length - 1;
    }
}
