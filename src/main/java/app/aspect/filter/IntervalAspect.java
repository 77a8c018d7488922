/*
 * Builds an aspect whose time range, entry filters and label all come from an AspectSettings
 * object, not from the type handed to the superclass. getRange turns the interval unit and
 * direction into either a one-day range on a chosen weekday or a superclass range for a mapped
 * type. getDescription formats that range plus the active filter names, and getLabel reuses it.
 * getItems narrows the superclass entries by category, then by calendar, and caps intervals
 * without a unit at whole days.
 */
package app.aspect.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.R;
import app.config2.Aspect;
import app.config2.DateEntry;
import app.settings.AspectSettings;
import app.util.Formatter;

/*
 * Aspect that is defined by a time interval.
 */
public class IntervalAspect extends Aspect {

    /**
     * May be null; getDescription, getItems and getRange check for that and fall back to the empty
     * text, the unfiltered items or a null range.
     */
    private final AspectSettings settings;

    public IntervalAspect(AspectSettings settings)  {
        super(Aspect.Type.UNDEFINED);
        this.settings = settings;
    }

    /**
     * Every unit except WEEK and MONTH, NONE included, maps to ALL.
     */
    private Aspect.Type toAspectType(AspectSettings.Unit unit) {
        switch (unit) {
            case WEEK:
                return Aspect.Type.WEEK;
            case MONTH:
                return Aspect.Type.MONTH;
            default:
                return Aspect.Type.ALL;
        }
    }
    /**
     * The sign is used both as the day step of the weekday search and as the interval offset given
     * to the superclass.
     */
    private int toDirection(AspectSettings.Direction direction) {
        switch (direction) {
            case UPCOMING:
                return 1;
            case PRECEDING:
                return -1;
            default:
                return 0;
        }
    }

    /**
     * Units other than the seven weekdays give 0, which matches no Calendar.DAY_OF_WEEK value.
     */
    private int toCalendarDay(AspectSettings.Unit day) {
        switch (day) {
            case MONDAY:
                return Calendar.MONDAY;
            case TUESDAY:
                return Calendar.TUESDAY;
            case WEDNESDAY:
                return Calendar.WEDNESDAY;
            case THURSDAY:
                return Calendar.THURSDAY;
            case FRIDAY:
                return Calendar.FRIDAY;
            case SATURDAY:
                return Calendar.SATURDAY;
            case SUNDAY:
                return Calendar.SUNDAY;
            default:
                return 0;
        }
    }

    @Override
    public String getLabel(Context context) {
        return getDescription(context);
    }

    @Override
    public String getDescription(Context context) {
        if (context == null || settings == null) {
            return getEmptyText(context);
        }

        // getRange below ignores the type, offset and anchor given here and derives them from the
        // settings.
        Pair<Calendar, Calendar> range = getRange(context, Aspect.Type.UNDEFINED, getReferenceCalendar(), 0, false);
        Calendar start = range.first;
        Calendar end = range.second;

        // The range end is exclusive, so stepping back one second prints the last included day:
        // Monday 00:00 to the next Monday 00:00 shows as ending on Sunday.
        end.add(Calendar.SECOND, -1);

        String startDate = Formatter.formatDate(start.getTime());
        String endDate = Formatter.formatDate(end.getTime());
        StringBuilder result = new StringBuilder(startDate + " \u2013 " + endDate);

        if (settings.getCalendarFilter() != null) {
            result.append("\nin ");
            result.append(TextUtils.join(", ", settings.getCalendarFilter().getNames()));
        }
        if (settings.getCategoryFilter() != null) {
            result.append("\nf\u00fcr ");
            result.append(TextUtils.join(", ", settings.getCategoryFilter().getNames()));
        }

        return result.toString();
    }

    @Override
    public String getEmptyText(Context context) {
        return context.getString(R.string.no_items);
    }

    @Override
    public List getItems(Context context, int offset) {
        List items = super.getItems(context, offset);

        // filter laps by category and/or calendar
        if (settings != null && items != null && items.size() > 0) {
            // filter by category
            if (settings.getCategoryFilter() != null) {
                List filteredItems = new ArrayList();
                Set categoryIds = new HashSet<>(settings.getCategoryFilter().getIds());

                for (DateEntry lap : (List<DateEntry>) items) {
                    if (categoryIds.contains(lap.getCategory())) {
                        filteredItems.add(lap);
                    }
                }
                // Both filters narrow the same list, so with both set only entries matching a
                // selected category and a selected calendar remain.
                items = Collections.unmodifiableList(filteredItems);
            }

            // filter by calendar
            if (settings.getCalendarFilter() != null) {
                List filteredItems = new ArrayList();
                Set calendarIds = new HashSet<>(settings.getCalendarFilter().getIds());

                for (DateEntry lap : (List<DateEntry>) items) {
                    if (calendarIds.contains(lap.getCalendarId())) {
                        filteredItems.add(lap);
                    }
                }
                items = Collections.unmodifiableList(filteredItems);
            }

            // without an interval unit, stop at the first day boundary after ten items
            if (settings.getInterval().getUnit() == AspectSettings.Unit.NONE && items.size() > 0) {
                List filteredItems = new ArrayList();
                // Days are compared by getDayTime and whole days are kept; with 8, 5 and 3 entries
                // on three days, the check at the second day sees 8 and goes on, the check at the
                // third sees 13 and stops, returning 13.
                long previous = ((DateEntry) items.get(0)).getDayTime();
                for (DateEntry lap : (List<DateEntry>) items) {
                    if (previous != lap.getDayTime()) {
                        if (filteredItems.size() >= 10) {
                            break;
                        }
                        previous = lap.getDayTime();
                    }
                    filteredItems.add(lap);
                }
                // Returning here makes the capped list the result; other units return the filtered
                // list below.
                return Collections.unmodifiableList(filteredItems);
            }
        }
        return items;
    }

    @Override
    protected Pair<Calendar, Calendar> getRange(Context context, Aspect.Type type,
                                                Calendar reference, int offset, boolean inclusiveAnchor) {
        if (settings == null) {
            return null;
        }

        int direction = toDirection(settings.getInterval().getDirection());
        AspectSettings.Unit unit = settings.getInterval().getUnit();

        // special case: this aspect runs on a specific weekday
        if (unit.isWeekday()) {
            int day = toCalendarDay(unit);
            Calendar start = (Calendar) reference.clone();
            // Because start equals reference on entry, the loop always steps at least once, so a
            // Monday reference with unit MONDAY and UPCOMING lands on the next Monday, seven days
            // on; the caller's Calendar is moved in place and returned.
            while (reference.equals(start) || reference.get(Calendar.DAY_OF_WEEK) != day) {
                reference.add(Calendar.DATE, direction);
            }
            // The reference's time of day is kept, so the range runs from the found day at that
            // time to the same time one day later.
            Calendar endTime = (Calendar) reference.clone();
            // The range is the one day found.
            endTime.add(Calendar.DAY_OF_YEAR, 1);
            return new Pair<>(reference, endTime);
        }

        // The direction doubles as the offset, and only PRECEDING asks for an inclusive anchor.
        return super.getRange(context, toAspectType(unit), reference, direction, direction < 0);
    }
}
