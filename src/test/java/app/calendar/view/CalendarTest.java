/*
 * Robolectric tests for the calendar view layer. A DataSource regrouped from loaded test data
 * answers day lookups and per-title markers. An OutlinedTextView draws with no stroke by default.
 * A MonthView's first grid cell follows the first day of the week set on its start calendar. The
 * DataSource tests call TestData.load first, then regroup with the application context, since
 * lookups read the grouped result.
 */
package app.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.TestData;
import app.config2.DayMarker;
import groups.CalendarDay;
import groups.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Parses with the default time zone. Expected values are built with the same helper, so
     * assertions don't depend on the zone the tests run in.
     */
    private static long time(String date) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.GERMANY).parse(date).getTime();
    }

    @Test
    public void dayForAndMarkersOnePerTitleByName() throws Exception {
        // Loads a show_past setting of 1 and three dates on 14 Dec 2026, at 6:00, 7:00 and 8:00,
        // with categories a, c and b.
        TestData.load("<key>show_past</key><string>1</string>", TestData.structure(
                TestData.date("k1", "2026-12-14 06:00:00", "a") + TestData.date("k2", "2026-12-14 07:00:00", "c")
                        + TestData.date("k3", "2026-12-14 08:00:00", "b"), ""));
        DataSource dataSource = new DataSource();
        dataSource.regroup(context);
        // A day with no dates still yields a CalendarDay, not null, with no items.
        CalendarDay empty = dataSource.dayFor(time("2026-12-15 15:30"));
        assertTrue(empty.getItems().isEmpty());
        // The lookup time is cut back to midnight: 15:30 on the 15th gives 00:00 of the 15th.
        assertEquals(time("2026-12-15 00:00"), empty.getTimeMillis());
        CalendarDay day = dataSource.dayFor(time("2026-12-14 12:00"));
        // All three dates fall on the 14th, so a noon lookup returns them whatever their hour.
        assertEquals(3, day.getItems().size());
        // a and b share the title "Tonne"
        List markers = day.getUniqueItems();
        // getUniqueItems merges items that share a title, so three items with two titles give two
        // markers. The order is part of what is checked: Altpapier first, then the shared title.
        assertEquals(2, markers.size());
        assertEquals("Altpapier", ((DayMarker) markers.get(0)).getName());
        assertEquals("Tonne", ((DayMarker) markers.get(1)).getTitle());
    }

    @Test
    public void outlineStaysOffUntilAWidthIsSet() {
        OutlinedTextView view = new OutlinedTextView(context);
        view.setText("7");
        view.draw(new Canvas());
        // With no outline width set, drawing leaves the paint's stroke width at 0.
        assertEquals(0f, view.getPaint().getStrokeWidth(), 0f);
    }

    /** The day of the grid's first cell when the month starts on a Sunday. */
    private int firstCellDay(int firstDayOfWeek) throws Exception {
        DataSource dataSource = new DataSource();
        dataSource.regroup(context);
        // A bare view is built and fed a DataSource regrouped from whatever TestData the caller
        // loaded.
        MonthView view = new MonthView(context, false);
        view.setDataSource(dataSource);
        // A one-element array lets the lambda hand the selected day back, since captured locals
        // must be effectively final.
        final CalendarDay[] chosen = new CalendarDay[1];
        view.setOnSelectionListener((day, inMonth, past) -> chosen[0] = day);
        Calendar start = Calendar.getInstance();
        // The first day of the week is set before the time, so the grid is laid out from the
        // caller's week start.
        start.setFirstDayOfWeek(firstDayOfWeek);
        start.setTimeInMillis(time("2026-02-01 00:00"));
        view.setStartDate(start);
        ((ViewGroup) view.getChildAt(0)).getChildAt(1).performClick();
        // If the click did not fire the listener, chosen[0] stays null and this line throws.
        return chosen[0].getDayOfMonth();
    }

    @Test
    public void gridStartsWithTheWeekOfTheFirst() throws Exception {
        TestData.load("", TestData.sample());
        // 1 Feb 2026 is a Sunday. With Monday-first weeks the grid starts Monday 26 January; with
        // Sunday-first weeks it starts on the 1st itself.
        assertEquals(26, firstCellDay(Calendar.MONDAY));
        assertEquals(1, firstCellDay(Calendar.SUNDAY));
    }
}
