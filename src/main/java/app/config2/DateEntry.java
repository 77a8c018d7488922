package app.config2;

import app.util.Formatter;
import plist.PlistDict;

import java.util.Date;

/**
 * One pickup: a date, a category and a location, parsed from the "dates" array.
 */
public class DateEntry extends ConfigNode implements ConfigItem {

    /**
     * Whether the pickup counts; excluded ones are kept in the data but not shown.
     */
    public enum Status {
        ACTIVE,
        EXCLUDED;

        public boolean isExcluded() {
            return this == EXCLUDED;
        }
    }

    /**
     * When the pickup happens, as shown in list details.
     */
    public static class Schedule {
        private final String summary;

        private Schedule(String summary) {
            this.summary = summary;
        }

        public String getSummary() {
            return summary;
        }
    }

    private final String key;
    private final String date;
    private final long dayTime;
    private final String category;
    private final String location;
    private final String calendarId;
    private final String time;
    private final String header;
    private final String webUrl;
    private final boolean locationHidden;
    private final Status status;

    private DateEntry(PlistDict source, AppConfig config) throws ConfigException {
        super(source, config);
        key = getString(source, "key");
        date = getString(source, "date");
        // Cut to the start of the day, so two entries on one day get the same dayTime whatever the
        // time in the string.
        dayTime = Formatter.getDayStart(parseDate(date, source).getTime());
        category = getString(source, "category");
        location = getOptionalString(source, "location", null, true);
        calendarId = getOptionalString(source, "calendar", null, true);
        time = getOptionalString(source, "time", null, true);
        header = getOptionalString(source, "details", null, true);
        webUrl = getOptionalString(source, "url", null, true);
        locationHidden = getBoolean(source, "hidelocation", false, true);
        // An absent "excluded" counts as false, so the entry is ACTIVE.
        status = getBoolean(source, "excluded", false, true) ? Status.EXCLUDED : Status.ACTIVE;
    }

    public static ItemParser parser(final AppConfig config) {
        return new ItemParser() {
            @Override
            public ConfigReader parse(PlistDict source, ConfigReader owner) throws ConfigException {
                // The owner passed in is ignored. getEntry and getLocation cast parent to
                // AppConfig, so the entry is built against the config instead.
                return new DateEntry(source, config);
            }
        };
    }

    public String getKey() {
        return key;
    }

    /**
     * The date string as given in the data; AppConfig keys the pickups by it.
     */
    public String getDate() {
        return date;
    }

    /** Midnight at the start of the pickup's day. */
    public long getDayTime() {
        return dayTime;
    }

    public String getDayLabel() {
        return Formatter.formatDayLabel(new Date(dayTime));
    }

    /** The key of the pickup's category. */
    public String getCategory() {
        return category;
    }

    /** The pickup's category. */
    public DayMarker getEntry() {
        return ((AppConfig) parent).getCategory(category);
    }

    public LocationEntry getLocation() {
        return ((AppConfig) parent).getLocation(location);
    }

    public String getCalendarId() {
        return calendarId;
    }

    public Status getStatus() {
        return status;
    }

    public Schedule getSchedule() {
        String day = Formatter.formatDate(new Date(dayTime));
        // The time, when given, is appended after a comma to the formatted day.
        return new Schedule(time == null ? day : day + ", " + time);
    }

    /** The detail text; without one, the schedule. */
    public String getHeader() {
        return header != null ? header : getSchedule().getSummary();
    }

    public boolean isLocationHidden() {
        return locationHidden;
    }

    public boolean hasLinks() {
        return webUrl != null;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
