package app.settings;

import java.util.List;

/**
 * What an interval aspect shows: an interval, given by a unit and a direction from today, and
 * optional filters by category and by calendar.
 */
public class AspectSettings {

    /**
     * The length of the interval, or the weekday it falls on. NONE means no fixed length: the
     * pickups run from today on and stop after about ten, at the end of a day.
     */
    public enum Unit {
        NONE,
        WEEK,
        MONTH,
        MONDAY,
        TUESDAY,
        WEDNESDAY,
        THURSDAY,
        FRIDAY,
        SATURDAY,
        SUNDAY;

        public boolean isWeekday() {
            // Relies on the weekdays being declared last and in a row; a value added after SUNDAY,
            // or any weekday declared before MONDAY, changes the answer.
            return ordinal() >= MONDAY.ordinal();
        }
    }

    /**
     * Whether the interval lies after today or before it.
     */
    public enum Direction {
        UPCOMING,
        PRECEDING
    }

    public static class Interval {
        private final Unit unit;
        private final Direction direction;

        public Interval(Unit unit, Direction direction) {
            this.unit = unit;
            this.direction = direction;
        }

        public Unit getUnit() {
            return unit;
        }

        public Direction getDirection() {
            return direction;
        }
    }

    /**
     * The keys that pass the filter, with their names for display.
     */
    public static class Filter {
        private final List<String> ids;
        private final List<String> names;

        /**
         * Keeps the lists as given; a later change by the caller shows through here.
         */
        public Filter(List<String> ids, List<String> names) {
            this.ids = ids;
            this.names = names;
        }

        public List<String> getIds() {
            return ids;
        }

        public List<String> getNames() {
            return names;
        }
    }

    private final Interval interval;
    private final Filter categoryFilter;
    private final Filter calendarFilter;

    /**
     * @param categoryFilter the categories shown, or null for all
     * @param calendarFilter the calendars shown, or null for all
     */
    public AspectSettings(Interval interval, Filter categoryFilter, Filter calendarFilter) {
        // Null filters stay null; readers must treat null as showing all, not none.
        this.interval = interval;
        this.categoryFilter = categoryFilter;
        this.calendarFilter = calendarFilter;
    }

    public Interval getInterval() {
        return interval;
    }

    public Filter getCategoryFilter() {
        return categoryFilter;
    }

    public Filter getCalendarFilter() {
        return calendarFilter;
    }
}
