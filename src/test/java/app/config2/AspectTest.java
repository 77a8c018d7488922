/*
 * Tests Aspect and IntervalAspect against TestData's sample dates. Anonymous subclasses pin the
 * reference day by overriding getReferenceCalendar, so results don't depend on the real clock. The
 * tests cover ranges for each type and offset, item lists, titles and counts, category and
 * calendar filters, weekday units, and the cut-off used when no unit is set. Range bounds are
 * printed as dd.MM.yyyy, and the upper bound is the day after the last day of the period.
 */
package app.config2;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.TestData;
import app.aspect.filter.IntervalAspect;
import app.settings.AspectSettings;
import app.settings.AspectSettings.Direction;
import app.settings.AspectSettings.Unit;

@RunWith(RobolectricTestRunner.class)
public class AspectTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Calendar day(String date) {
        // clear() sets every field to zero first, so the calendar is exactly midnight of the given
        // day.
        Calendar calendar = Calendar.getInstance(Locale.GERMANY);
        calendar.clear();
        // Months are zero-based: "2026-12-10" becomes year 2026, month 11, day 10.
        calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8)));
        return calendar;
    }

    private static String text(Pair<Calendar, Calendar> range) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
        return format.format(range.first.getTime()) + "-" + format.format(range.second.getTime());
    }

    private static List<String> keys(List items) {
        List<String> keys = new ArrayList<>();
        for (Object item : items) {
            // Each item must be a DateEntry, or the cast throws.
            keys.add(((DateEntry) item).getKey());
        }
        return keys;
    }

    /** The aspect of the type, seen from the day. */
    private static Aspect on(Aspect.Type type, String date) {
        // Only the reference day is changed; the rest of Aspect runs as usual.
        return new Aspect(type) {
            @Override
            protected Calendar getReferenceCalendar() {
                return day(date);
            }
        };
    }

    /**
     * The same list is passed as both arguments of each Filter. A null list leaves that filter
     * out.
     */
    private static IntervalAspect interval(String date, Unit unit, Direction direction, List<String> categories, List<String> calendars) {
        return new IntervalAspect(new AspectSettings(new AspectSettings.Interval(unit, direction),
                categories == null ? null : new AspectSettings.Filter(categories, categories),
                calendars == null ? null : new AspectSettings.Filter(calendars, calendars))) {
            // The reference day is pinned here as well, so offsets and weekdays count from the
            // given date.
            @Override
            protected Calendar getReferenceCalendar() {
                return day(date);
            }
        };
    }

    @Test
    public void rangesPerTypeAndOffset() throws IOException {
        TestData.load("", TestData.sample());
        // 10 Dec 2026 is a Thursday.
        Calendar thursday = day("2026-12-10");
        Aspect aspect = Aspect.forType(context, Aspect.Type.WEEK);
        // Offset 0 is the Monday-to-Monday week holding the Thursday; offset 1 moves it 7 days on.
        assertEquals("07.12.2026-14.12.2026", text(aspect.getRange(context, Aspect.Type.WEEK, thursday, 0, false)));
        assertEquals("14.12.2026-21.12.2026", text(aspect.getRange(context, Aspect.Type.WEEK, thursday, 1, false)));
        // For MONTH, offset -1 is the whole previous month, November.
        assertEquals("01.11.2026-01.12.2026", text(aspect.getRange(context, Aspect.Type.MONTH, thursday, -1, false)));
        // all: from the day to the last pickup that is not excluded, or from the first pickup on
        assertEquals("10.12.2026-12.01.2027", text(aspect.getRange(context, Aspect.Type.ALL, thursday, 0, false)));
        // With -1, ALL runs from the first pickup on 16.11 up to the reference day.
        assertEquals("16.11.2026-10.12.2026", text(aspect.getRange(context, Aspect.Type.ALL, thursday, -1, false)));
        // an inclusive anchor stretches the range to the day
        assertEquals("30.11.2026-11.12.2026", text(aspect.getRange(context, Aspect.Type.WEEK, thursday, -1, true)));
    }

    @Test
    public void itemsTitlesAndCounts() throws IOException {
        TestData.load("", TestData.sample());
        // The week of Monday 14.12 holds d3 and d4.
        assertEquals(Arrays.asList("d3", "d4"), keys(on(Aspect.Type.WEEK, "2026-12-14").getItems(context, 0)));
        // ALL from 10.12 on gives d3 to d6 in date order.
        assertEquals(Arrays.asList("d3", "d4", "d5", "d6"), keys(on(Aspect.Type.ALL, "2026-12-10").getItems(context, 0)));

        Aspect week = on(Aspect.Type.WEEK, "2026-12-10");
        // Offset 1 is titled from Monday to Sunday with an en dash: 14.12. to 20.12.2026.
        assertEquals("14.12. \u2013 20.12.2026", week.getIntervalTitle(context, 1));
        assertEquals("Dezember 2026", on(Aspect.Type.MONTH, "2026-12-10").getIntervalTitle(context, 0));
        // ALL with a negative offset has a fixed title for past dates.
        assertEquals("Vergangene Termine", on(Aspect.Type.ALL, "2026-12-10").getIntervalTitle(context, -1));
        assertEquals("0", week.getCountText(context));
        // weeks up to the one of 11.01.2027; without past pickups the first page is today's
        assertEquals(0, week.getFirstOffset(context));
        // Counting weeks from 07.12 to the one of 11.01.2027 gives 07.12, 14.12, 21.12, 28.12,
        // 04.01 and 11.01, six in all.
        assertEquals(6, week.getIntervalCount(context));
    }

    @Test
    public void intervalFiltersAndWeekdays() throws IOException {
        TestData.load("", TestData.sample());
        // Only d5 passes both the rest/bio category filter and the c2 calendar filter.
        assertEquals(Arrays.asList("d5"), keys(interval("2026-12-10", Unit.NONE, Direction.UPCOMING,
                Arrays.asList("rest", "bio"), Arrays.asList("c2")).getItems(context, 0)));
        // the next Wednesday after a Wednesday, and the Monday before
        assertEquals(Arrays.asList("d5"), keys(interval("2026-12-16", Unit.WEDNESDAY, Direction.UPCOMING, null, null).getItems(context, 0)));
        // From Thursday 17.12, the Monday before is 14.12, which holds d3.
        assertEquals(Arrays.asList("d3"), keys(interval("2026-12-17", Unit.MONDAY, Direction.PRECEDING, null, null).getItems(context, 0)));
        // From Thursday 17.12 the next Wednesday is 23.12, so the label is a one-day range.
        assertEquals("23.12.2026 \u2013 23.12.2026", interval("2026-12-17", Unit.WEDNESDAY, Direction.UPCOMING, null, null).getLabel(context));
        // without settings there is no range to describe
        assertEquals("Keine Termine", new IntervalAspect(null).getLabel(context));
    }

    @Test
    public void withoutUnitStopsAtTheDayAfterTenPickups() throws IOException {
        // Builds 14 pickups: 8 on 14.12, 5 on 15.12 and 1 on 16.12. Seconds of 10 plus i keep
        // every time distinct.
        StringBuilder dates = new StringBuilder();
        for (int i = 0; i < 14; i++) {
            String day = i < 8 ? "2026-12-14" : i < 13 ? "2026-12-15" : "2026-12-16";
            dates.append(TestData.date("k" + i, day + " 06:00:" + (10 + i), "a"));
        }
        TestData.load("", TestData.structure(dates.toString(), ""));
        // Pickups 1 to 8 fall on 14.12 and the tenth is on 15.12. The range stops at the end of
        // 15.12: it takes all 13 pickups of those two days and leaves out k13 on 16.12.
        assertEquals(13, interval("2026-12-10", Unit.NONE, Direction.UPCOMING, null, null).getItems(context, 0).size());
    }
}
