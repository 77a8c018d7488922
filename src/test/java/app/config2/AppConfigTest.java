/*
 * Tests AppConfig against the sample plist stubs/data/struktur.xml. They cover lookups of
 * categories, locations and dates, internal URL checks, the menu tree, the main and tab sections
 * under different settings, rejection of broken input, and round trips of date paths. Settings
 * applied through TestConfigs.apply change what getMainSection returns. Tests that depend on a
 * mode apply their settings first and then read the sections from the parsed config.
 */
package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.menu.MenuScreen;
import app.network.TestConfigs;
import plist.PlistParser;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private AppConfig parseSample() throws Exception {
        // The relative path is resolved against the working directory the tests run in. The stream
        // is closed once parsing ends.
        try (InputStream in = new FileInputStream("stubs/data/struktur.xml")) {
            return AppConfig.parse(app, PlistParser.parse(in));
        }
    }

    /**
     * Every item must be a MenuScreen, or the cast throws.
     */
    private static List<String> titles(MenuScreen screen) {
        List<String> result = new ArrayList<>();
        for (Object item : screen.getItems()) {
            result.add(((MenuScreen) item).getTitle());
        }
        return result;
    }

    @Test
    public void sampleGivesCategoriesLocationsDatesAndLookups() throws Exception {
        AppConfig config = parseSample();
        assertEquals(3, config.getCategories().size());
        assertEquals("Bioabfall", config.getCategory("bio").getTitle());
        assertEquals(2, config.getLocations().size());
        assertEquals("Hauptstraße 1, 12345 Musterstadt", config.getLocation("nord").getAddress());
        // An unknown location id returns the shared LocationEntry.empty() instance, checked by
        // identity, not null.
        assertSame(LocationEntry.empty(), config.getLocation("west"));
        assertTrue(config.hasMultipleLocations());

        assertEquals(7, config.getDates().size());
        // Dates are looked up by their yyyy-MM-dd day.
        DateEntry d3 = config.getDate("2026-12-14");
        assertEquals("d3", d3.getKey());
        assertEquals("Restmülltonne", d3.getEntry().getTitle());
        // The summary is built from the date and start time: 14.12.2026, from 6:00.
        assertEquals("14.12.2026, ab 6:00 Uhr", d3.getSchedule().getSummary());
        // The 13 Jan 2027 date is parsed but marked excluded.
        assertTrue(config.getDate("2027-01-13").getStatus().isExcluded());

        // A URL under the service base address counts as internal; an unrelated host does not.
        assertTrue(config.hasInternalUrl("https://api.bincalendar.example/service/"));
        assertFalse(config.hasInternalUrl("https://www.example.org/"));
        assertTrue(config.hasTabs(app));
        assertEquals("Willkommen", config.getDefaultSection(app).getTitle());
        // An unknown menu id gives null.
        assertNull(config.getItem(app, "x9"));

        MenuScreen service = config.getItem(app, "m2");
        assertEquals("service", service.getScreenId());
        // Items come back in sample order: Abfall-ABC, Wertstoffhöfe, Stadtwerke.
        assertEquals(List.of("Abfall-ABC", "Wertstoffhöfe", "Stadtwerke"), titles(service));
        // a grouped item is titled by the main-menu entry that opens its group
        assertEquals("Service", config.findGroupTitle(app, config.getItem(app, "s2")));
        // h2 lies under the alarm entry, so its group title is Abfallwecker.
        assertEquals("Abfallwecker", config.findGroupTitle(app, config.getItem(app, "h2")));
    }

    @Test
    public void normalModeListsTheStartItemsAndOnlyTheAlarmLinksOutWhenTabbed() throws Exception {
        // settings() with no pairs applies the normal mode with no flags.
        TestConfigs.apply(app, TestConfigs.settings(), null);
        AppConfig config = parseSample();
        MenuScreen main = config.getMainSection(app);
        // In normal mode the main section has an empty screen id and lists the start items.
        assertEquals("", main.getScreenId());
        assertTrue(main.isLinkable());
        assertEquals(List.of("Abfallwecker", "Service", "Einstellungen"), titles(main));
        MenuScreen alarm = (MenuScreen) main.getItems().get(0);
        assertEquals("999aw", alarm.getScreenId());
        assertEquals(List.of("Alle Termine", "Einstellungen", "Kommende"), titles(alarm)); // untyped h3 dropped

        // Turning on tabbed mode on the same parsed config changes the sections, so they are built
        // from the current settings on each call.
        TestConfigs.apply(app, TestConfigs.settings("tabbed", "1"), null);
        main = config.getMainSection(app);
        // In tabbed mode the main section, the second item and the tabs section are not linkable.
        // Only the first item, the alarm screen 999aw, is.
        assertFalse(main.isLinkable());
        assertTrue(((MenuScreen) main.getItems().get(0)).isLinkable());
        assertFalse(((MenuScreen) main.getItems().get(1)).isLinkable());
        assertFalse(config.getTabsSection(app).isLinkable());
    }

    @Test
    public void alarmModeShowsTheAlarmSectionUnlessDisabled() throws Exception {
        TestConfigs.apply(app, TestConfigs.settings("alarm_mode", "1", "tabbed", "1"), null);
        AppConfig config = parseSample();
        MenuScreen main = config.getMainSection(app);
        // In alarm mode the main section is the alarm screen itself.
        assertEquals("999aw", main.getScreenId());
        assertTrue(main.isLinkable());
        assertEquals(List.of("Alle Termine", "Einstellungen", "Kommende"), titles(main));
        // s2 belongs to the Service group, which alarm mode does not show, so no group title is
        // found.
        assertNull(config.findGroupTitle(app, config.getItem(app, "s2")));

        TestConfigs.apply(app, TestConfigs.settings("alarm_mode", "1", "disabled", "1"), null);
        // With alarm mode and disabled both set, there is no main section at all.
        assertNull(config.getMainSection(app));
    }

    @Test
    public void missingRequiredKeyOrBadDateFailsWithConfigException() throws Exception {
        String sample = TestConfigs.sample("struktur.xml");
        // One copy renames the required locations key; the other turns a date into day 32. Both
        // must throw ConfigException. fail throws an AssertionError, which the catch does not
        // take, so the test still fails if no exception is thrown.
        for (String broken : new String[] {
                sample.replace("<key>locations</key>", "<key>orte</key>"),
                sample.replace("2026-12-14", "2026-12-32")}) {
            try {
                AppConfig.parse(app, PlistParser.parseString(broken));
                fail("expected ConfigException");
            } catch (ConfigException expected) {
            }
        }
    }

    @Test
    public void pathOfADateResolvesBackAndMalformedPathsAreRejected() throws Exception {
        AppConfig config = parseSample();
        DateEntry d6 = config.getDate("2027-01-11");
        String path = d6.getPath();
        // A path has two steps, each a hex-and-dash id followed by "/" and an index. This one ends
        // in index 6.
        assertTrue(path, path.matches("#[0-9a-f-]+/0#[0-9a-f-]+/6"));
        // Resolving returns the very same DateEntry instance, not a copy.
        assertSame(d6, config.resolvePath(path));
        // A second parse of the same file does not resolve the path, so the ids in a path belong
        // to the instance that made it.
        assertNull(parseSample().resolvePath(path));
        // a stale last step whose index falls in the dates list finds nothing
        assertNull(config.resolvePath(path.substring(0, path.lastIndexOf('#')) + "#1/6"));
        // Empty input, steps without ids, and a step without an index must each throw
        // PathException rather than return null.
        for (String bad : new String[] {"", "#/#", "#1f/0#2a"}) {
            try {
                config.resolvePath(bad);
                fail("expected PathException for " + bad);
            } catch (ConfigNode.PathException expected) {
            }
        }
    }
}
