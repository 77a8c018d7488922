/*
 * Robolectric tests of how DataSource groups dates by day and how DateGroupItem titles a group and
 * filters its children. Each test applies settings and a structure through TestConfigs, with the
 * sample's d1 moved to yesterday and d2 to today. It then regroups from the config manager's
 * source. The show_past setting decides whether days before today get groups.
 */
package groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config2.AppConfig;
import app.config2.DateEntry;
import app.core.AppRegistry;
import app.network.TestConfigs;
import app.util.Formatter;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private final long today = Formatter.getDayStart(System.currentTimeMillis());
    /**
     * Twelve hours before today's start always falls on the previous day, even when a clock change
     * makes that day 23 or 25 hours long.
     */
    private final long yesterday = Formatter.getDayStart(today - 12 * 3600 * 1000L);

    /** The sample structure with d1 moved to yesterday and d2 to today. */
    private String structure() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
        // Each replace must match the sample's exact key and date text; if it does not, the dates
        // stay as they were and the today and yesterday checks fail.
        return TestConfigs.sample("struktur.xml")
                .replace("d1</string><key>date</key><string>2026-11-16",
                        "d1</string><key>date</key><string>" + format.format(new Date(yesterday)))
                .replace("d2</string><key>date</key><string>2026-11-27",
                        "d2</string><key>date</key><string>" + format.format(new Date(today)));
    }

    @Test
    public void regroupSkipsPastDaysUnlessShowPastIsSet() throws Exception {
        TestConfigs.apply(app, TestConfigs.settings(), structure());
        AppConfig config = AppRegistry.get(app).getConfigManager().getSource();
        DataSource source = new DataSource();
        source.regroup(app);
        assertNotNull(source.getGroup(today));
        assertNull(source.getGroup(yesterday));
        for (DateEntry entry : (Iterable<DateEntry>) config.getDates()) {
            // A date is grouped exactly when its day starts at or after today; the key labels a
            // failure.
            boolean shown = source.getGroup(entry.getDayTime()) != null;
            assertEquals(entry.getKey(), entry.getDayTime() >= today, shown);
        }

        // The structure argument is null, and the earlier config's dates are checked again after
        // regrouping.
        TestConfigs.apply(app, TestConfigs.settings("show_past", "1"), null);
        source.regroup(app);
        assertNotNull(source.getGroup(yesterday));
        for (DateEntry entry : (Iterable<DateEntry>) config.getDates()) {
            assertNotNull(entry.getKey(), source.getGroup(entry.getDayTime()));
        }
    }

    @Test
    public void dayItemTitlesTheDayAndLeavesOutExcludedEntries() throws Exception {
        TestConfigs.apply(app, TestConfigs.settings("show_past", "1"), structure());
        AppConfig config = AppRegistry.get(app).getConfigManager().getSource();
        DataSource source = new DataSource();
        source.regroup(app);
        DateGroupItem item = new DateGroupItem();
        // An item with no group is titled "Kein Tag" and has no children.
        assertEquals("Kein Tag", item.getTitle(app));
        assertEquals(0, item.getChildren(app, 0).size());

        DateEntry d3 = config.getDate("2026-12-14");
        item.setGroup(source.getGroup(d3.getDayTime()));
        // The title is the day of the month followed by a period.
        assertEquals("14.", item.getTitle(app));
        assertEquals(List.of(d3), item.getChildren(app, 0));

        DateEntry d7 = config.getDate("2027-01-13");
        item.setGroup(source.getGroup(d7.getDayTime()));
        assertEquals("13.", item.getTitle(app));
        assertEquals(List.of(d7), item.getGroup().getItems());
        // d7 is in its group, yet getChildren yields nothing for it, unlike d3.
        assertEquals(0, item.getChildren(app, 0).size());
    }
}
