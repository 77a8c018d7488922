package app.config2;

import android.content.Context;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.R;
import app.aspect.filter.IntervalAspect;
import app.core.AppRegistry;
import app.location.LocationHelper;
import app.network.ConfigManager;
import app.settings.AspectSettings;
import app.util.Formatter;

/**
 * A filtered, paged view of the pickups: those of a week, of a month or all of them, page by page.
 * Offset 0 is the page holding today; negative offsets lie before it. A range is a pair of
 * calendars, from the start of its first day up to, not including, the start of the day after it.
 */
public class Aspect {

    public enum Type {
        UNDEFINED("undefined"),
        WEEK("week"),
        MONTH("month"),
        ALL("all");

        public final String key;

        Type(String key) {
            this.key = key;
        }

        /** The type for a key; unknown keys give UNDEFINED. */
        public static Type fromKey(String key) {
            // Comparing against the constant's key lets a null key give UNDEFINED without an
            // exception.
            for (Type type : values()) {
                if (type.key.equals(key)) {
                    return type;
                }
            }
            return UNDEFINED;
        }
    }

    private final Type type;

    protected Aspect(Type type) {
        this.type = type;
    }

    /**
     * The aspects shown as tabs: the interval aspect of the settings (the next pickups unless they
     * give another), this week, this month and all.
     */
    public static List<Aspect> getAll(Context context) {
        ConfigManager config = AppRegistry.get(context).getConfigManager();
        AspectSettings settings = config.getStore().getAspectSettings(config.getSource());
        // Each call builds new aspect instances, so forType returns fresh objects too.
        return Collections.unmodifiableList(Arrays.asList(new IntervalAspect(settings),
                new Aspect(Type.WEEK), new Aspect(Type.MONTH), new Aspect(Type.ALL)));
    }

    /**
     * The aspect of getAll with the type; UNDEFINED gives the interval aspect.
     */
    public static Aspect forType(Context context, Type type) {
        for (Aspect aspect : getAll(context)) {
            // The first aspect in getAll order with the type wins; null when none matches.
            if (aspect.type == type) {
                return aspect;
            }
        }
        return null;
    }

    public Type getType() {
        return type;
    }

    public String getLabel(Context context) {
        switch (type) {
            case WEEK:
                return context.getString(R.string.aspect_week);
            case MONTH:
                return context.getString(R.string.aspect_month);
            case ALL:
                return context.getString(R.string.aspect_all);
            default:
                return context.getString(R.string.aspect_day);
        }
    }

    public String getDescription(Context context) {
        return getLabel(context);
    }

    public int getIconRes() {
        switch (type) {
            case WEEK:
                return R.drawable.ic_aspect_week;
            case MONTH:
                return R.drawable.ic_aspect_month;
            case ALL:
                return R.drawable.ic_aspect_all;
            default:
                return R.drawable.ic_aspect_next;
        }
    }

    public String getEmptyText(Context context) {
        return context.getString(R.string.no_items);
    }

    /** The number of pickups on the page holding today. */
    public String getCountText(Context context) {
        return String.valueOf(getItems(context, 0).size());
    }

    /**
     * The title of the page at the offset: the dates of a week, the name of a month, or whether
     * the page holds the coming or the past pickups.
     */
    public String getIntervalTitle(Context context, int offset) {
        if (type == Type.ALL) {
            return context.getString(offset < 0 ? R.string.aspect_past : R.string.aspect_upcoming);
        }
        if (type != Type.WEEK && type != Type.MONTH) {
            return getLabel(context);
        }
        Pair<Calendar, Calendar> range = getRange(context, type, getReferenceCalendar(), offset, false);
        if (type == Type.MONTH) {
            // The German locale fixes month names whatever the device language.
            return new SimpleDateFormat("MMMM yyyy", Locale.GERMANY).format(range.first.getTime());
        }
        // The end is excluded, so one day back gives the week's last day. A range Monday 3rd to
        // Monday 10th shows "03.03. – " and the Sunday 9th.
        Calendar last = (Calendar) range.second.clone();
        last.add(Calendar.DATE, -1);
        return new SimpleDateFormat("dd.MM.", Locale.GERMANY).format(range.first.getTime())
                + " \u2013 " + Formatter.formatDate(last.getTime());
    }

    /**
     * The offset of the first page: of the earliest pickup's week or month when past pickups are
     * shown, else 0.
     */
    public int getFirstOffset(Context context) {
        if (!AppRegistry.get(context).getConfigManager().getStore().isShowingPast()) {
            return 0;
        }
        List<DateEntry> dates = getDates(context);
        switch (type) {
            case WEEK:
            case MONTH:
                // Clamped to 0 so the first page is never after today's page, even when every
                // pickup lies ahead.
                return dates.isEmpty() ? 0 : Math.min(0, offsetOf(dates.get(0).getDayTime()));
            case ALL:
                // ALL has a past page at -1 and an upcoming page at 0.
                return -1;
            default:
                return 0;
        }
    }

    /**
     * The number of pages: from the first offset up to the page of the last pickup, at least up to
     * the page holding today.
     */
    public int getIntervalCount(Context context) {
        List<DateEntry> dates = getDates(context);
        int last = 0;
        if ((type == Type.WEEK || type == Type.MONTH) && !dates.isEmpty()) {
            last = Math.max(0, offsetOf(dates.get(dates.size() - 1).getDayTime()));
        }
        // From first to last inclusive: first -2, last 3 gives 6 pages. ALL with past shown gives
        // 0 - (-1) + 1 = 2.
        return last - getFirstOffset(context) + 1;
    }

    /**
     * The pickups on the page at the offset, sorted by day.
     */
    public List getItems(Context context, int offset) {
        // A subclass may return null when it has no range.
        Pair<Calendar, Calendar> range = getRange(context, type, getReferenceCalendar(), offset, false);
        if (range == null) {
            return Collections.emptyList();
        }
        List<DateEntry> result = new ArrayList<>();
        for (DateEntry entry : getDates(context)) {
            long time = entry.getDayTime();
            // Start included, end excluded, as for every range.
            if (time >= range.first.getTimeInMillis() && time < range.second.getTimeInMillis()) {
                result.add(entry);
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * The range of the page at the offset from the reference's week or month. ALL has two pages,
     * the pickups from the reference day on (offset 0 or more) and those before it. An inclusive
     * anchor stretches the range to take in the reference day.
     */
    protected Pair<Calendar, Calendar> getRange(Context context, Type type, Calendar reference, int offset, boolean inclusiveAnchor) {
        Calendar day = (Calendar) reference.clone();
        // Moved to the day's start so every range begins at midnight.
        day.setTimeInMillis(Formatter.getDayStart(reference.getTimeInMillis()));
        Calendar start = (Calendar) day.clone();
        Calendar end = (Calendar) day.clone();
        switch (type) {
            case WEEK:
                start = weekStart(day);
                start.add(Calendar.DATE, 7 * offset);
                end = (Calendar) start.clone();
                end.add(Calendar.DATE, 7);
                break;
            case MONTH:
                // Day 1 is set before adding months, so the end of a month is never clamped. 1
                // March gives an end of 1 April.
                start.set(Calendar.DAY_OF_MONTH, 1);
                start.add(Calendar.MONTH, offset);
                end = (Calendar) start.clone();
                end.add(Calendar.MONTH, 1);
                break;
            default:
                List<DateEntry> dates = getDates(context);
                if (offset >= 0) {
                    if (!dates.isEmpty()) {
                        // The upcoming page runs through the last pickup's day, at least through
                        // today.
                        end.setTimeInMillis(Math.max(day.getTimeInMillis(), dates.get(dates.size() - 1).getDayTime()));
                    }
                    // The added day makes that last day fall inside the excluded end.
                    end.add(Calendar.DATE, 1);
                } else if (!dates.isEmpty()) {
                    // The past page starts at the earliest pickup and ends at today's start, so
                    // today belongs to the upcoming page.
                    start.setTimeInMillis(Math.min(day.getTimeInMillis(), dates.get(0).getDayTime()));
                }
                break;
        }
        if (inclusiveAnchor) {
            Calendar next = (Calendar) day.clone();
            next.add(Calendar.DATE, 1);
            if (day.before(start)) {
                start = day;
            }
            if (next.after(end)) {
                end = next;
            }
        }
        return new Pair<>(start, end);
    }

    /**
     * Today's start, in weeks that start on Monday.
     */
    protected Calendar getReferenceCalendar() {
        // The German locale makes Monday the first day of the week, which weekStart relies on.
        Calendar calendar = Calendar.getInstance(Locale.GERMANY);
        calendar.setTimeInMillis(Formatter.getDayStart(Formatter.now()));
        return calendar;
    }

    /** The offset of the page holding the day. */
    private int offsetOf(long dayTime) {
        Calendar reference = getReferenceCalendar();
        Calendar day = (Calendar) reference.clone();
        day.setTimeInMillis(dayTime);
        if (type == Type.MONTH) {
            // Whole months across years: a reference in December and a day in January of the next
            // year give 12 + 0 - 11 = 1.
            return (day.get(Calendar.YEAR) - reference.get(Calendar.YEAR)) * 12
                    + day.get(Calendar.MONTH) - reference.get(Calendar.MONTH);
        }
        // Rounding absorbs 23- and 25-hour days at clock changes. Floor division puts 3 days
        // before the week's start, -3/7, into week -1 rather than 0.
        long days = Math.round((dayTime - weekStart(reference).getTimeInMillis()) / 86400000.0);
        return (int) Math.floor(days / 7.0);
    }

    /** The first day of the day's week. */
    private static Calendar weekStart(Calendar day) {
        Calendar start = (Calendar) day.clone();
        // Steps back at most six days to the locale's first day of the week.
        while (start.get(Calendar.DAY_OF_WEEK) != start.getFirstDayOfWeek()) {
            start.add(Calendar.DATE, -1);
        }
        return start;
    }

    /** The pickups that are not excluded and whose location is shown, sorted by day and then by category name. */
    private static List<DateEntry> getDates(Context context) {
        List<DateEntry> dates = new ArrayList<>();
        for (DateEntry entry : AppRegistry.get(context).getConfigManager().getSource().getDates()) {
            // Rebuilt and sorted on every call, so each paging method filters the source again.
            if (!entry.getStatus().isExcluded() && LocationHelper.isShown(context, entry.getLocation().getKey())) {
                dates.add(entry);
            }
        }
        Collections.sort(dates, new Comparator<DateEntry>() {
            @Override
            public int compare(DateEntry a, DateEntry b) {
                int byDay = Long.compare(a.getDayTime(), b.getDayTime());
                // Pickups on the same day are ordered by category name, so the order is the same
                // on every call.
                return byDay != 0 ? byDay : a.getEntry().getName().compareTo(b.getEntry().getName());
            }
        });
        return dates;
    }
}
