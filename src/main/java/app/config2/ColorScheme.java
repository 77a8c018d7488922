/*
 * Copies the string values of the settings document into a map once and answers typed questions
 * about them through four private readers. get treats a missing or empty value as absent, flag
 * turns it into a boolean, number into a double and color into a colour int. A night-mode colour
 * lookup for key "x" tries "x_night", then "x", then the default. Every getter reads and parses
 * the map again on each call, and the inner classes read the same map through their enclosing
 * instance.
 */
package app.config2;

import android.graphics.Color;
import android.view.Gravity;

import plist.PlistDict;
import plist.PlistObject;
import plist.PlistString;

import app.settings.AspectSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's settings as read from config.xml: colours for day and night, layout flags, timeouts,
 * the data-source address, the menu link, the logo, notification and list options. A colour key
 * "x" has its night variant under "x_night". Missing values fall back to defaults.
 */
public class ColorScheme {

    /**
     * Relative position of the menu subtitles; a negative value means unset.
     */
    public static class Bias {
        public final double horizontal;
        public final double vertical;

        /**
         * Only subtitleBias builds one, passing -1 for each axis the document leaves unset or not
         * numeric.
         */
        private Bias(double horizontal, double vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }
    }

    /**
     * Inner, not static, so its getters read the enclosing scheme's values; each gives null when
     * its key is missing or empty.
     */
    public class NotificationSettings {
        public String getSoundName() {
            return get("notification_sound", null);
        }

        public String getVibrationName() {
            return get("notification_vibration", null);
        }

        public String getIconName() {
            return get("notification_icon", null);
        }
    }

    /**
     * showDetails is false unless "list_details" is "1" or "true" in any case.
     */
    public class ListOptions {
        public boolean showDetails() {
            return flag("list_details");
        }
    }

    public class MenuSettings {
        /** The colour of the options menu's icons. */
        public int getIconColor(boolean isNightMode) {
            // In night mode "menu_icon_color_night" is tried first, then "menu_icon_color", then
            // white; in day mode the fallback is dark grey.
            return color("menu_icon_color", isNightMode, isNightMode ? "#FFFFFF" : "#212121");
        }
    }

    /**
     * Trimmed string values by key; nothing changes the map after a constructor fills it.
     */
    private final Map<String, String> values;
    private final boolean loaded;

    /**
     * The settings before any were loaded: all defaults.
     */
    public ColorScheme() {
        values = new HashMap<>();
        loaded = false;
    }

    /**
     * Reads the string values of the settings document; values of other kinds are ignored.
     */
    public ColorScheme(PlistDict source) {
        values = new HashMap<>();
        for (Iterator iter = source.getEntries().entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();
            PlistObject value = (PlistObject) entry.getValue();
            if (value instanceof PlistString) {
                // Trimming lets " 1 " count as a flag, and a whitespace-only value becomes empty,
                // which get then treats as unset.
                values.put((String) entry.getKey(), ((PlistString) value).getValue().trim());
            }
        }
        loaded = true;
    }

    private String get(String key, String defValue) {
        String value = values.get(key);
        // An empty value counts as missing, so it can never override a default.
        return value == null || value.length() == 0 ? defValue : value;
    }

    private boolean flag(String key) {
        // A missing flag reads as "0", which is false.
        String value = get(key, "0");
        // Only "1" or a case-insensitive "true" is true; "yes" or "2" is false.
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    private double number(String key, double defValue) {
        try {
            // The default is turned into a string and parsed back: number("subtitle_size", 0.5)
            // with no value parses "0.5" and gives 0.5, while a value such as "big" fails to parse
            // and the catch also gives 0.5.
            return Double.parseDouble(get(key, "" + defValue));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    private int color(String key, boolean isNightMode, String defValue) {
        // Night lookup chain: with only "primary_color" = "#000000" set, night mode gives black;
        // with neither key set, the default.
        String value = isNightMode ? get(key + "_night", get(key, defValue)) : get(key, defValue);
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            // A stored value that is not a colour falls back to the default rather than failing
            // the call.
            return Color.parseColor(defValue);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getName() {
        return get("name", null);
    }

    public String getDefaultTitle() {
        return get("default_title", null);
    }

    /** The address the data is fetched from; null for the default server. */
    public String getDataSource() {
        return get("datasource", null);
    }

    public int getPrimaryColor(boolean isNightMode) {
        return color("primary_color", isNightMode, "#2E7D32");
    }

    public int getSecondaryColor(boolean isNightMode) {
        return color("secondary_color", isNightMode, "#1B5E20");
    }

    public int getAccentColor(boolean isNightMode) {
        return color("accent_color", isNightMode, "#FF8F00");
    }

    public int getBackgroundColor(boolean isNightMode) {
        return color("background_color", isNightMode, isNightMode ? "#121212" : "#FFFFFF");
    }

    public int getHighlightColor(boolean isNightMode) {
        return color("highlight_color", isNightMode, "#FF8F00");
    }

    public int getHighlightTextColor(boolean isNightMode) {
        return color("highlight_text_color", isNightMode, "#000000");
    }

    public int getTabColor(boolean isNightMode) {
        return color("tab_color", isNightMode, "#2E7D32");
    }

    public int iconTint(boolean isNightMode) {
        return color("icon_tint", isNightMode, isNightMode ? "#E0E0E0" : "#616161");
    }

    public int menuBackground(boolean isNightMode) {
        return color("menu_background", isNightMode, isNightMode ? "#121212" : "#F5F5F5");
    }

    public int pageBackground(boolean isNightMode) {
        return color("page_background", isNightMode, isNightMode ? "#121212" : "#FFFFFF");
    }

    public int textColor(boolean isNightMode) {
        return color("text_color", isNightMode, isNightMode ? "#FFFFFF" : "#212121");
    }

    public int titleColor(boolean isNightMode) {
        return color("title_color", isNightMode, isNightMode ? "#FFFFFF" : "#212121");
    }

    public int subtitleColor(boolean isNightMode) {
        return color("subtitle_color", isNightMode, isNightMode ? "#BDBDBD" : "#616161");
    }

    public double subtitleSize() {
        return number("subtitle_size", 0.5);
    }

    public Bias subtitleBias() {
        // -1 is the unset value the Bias doc describes, also given for an unparsable value.
        return new Bias(number("subtitle_bias_h", -1), number("subtitle_bias_v", -1));
    }

    public boolean hasLogo() {
        // An empty "logo" counts as no logo, because get maps empty to null.
        return get("logo", null) != null;
    }

    public String logoUrl(boolean isNightMode) {
        // The night logo falls back to the day logo, and both give null when neither is set.
        return isNightMode ? get("logo_night", get("logo", null)) : get("logo", null);
    }

    /** Where the logo sits on the menu page, as a gravity: "top", "center" or "bottom". */
    public int logoPosition() {
        // The comparison is case-sensitive, so "Top" or any unknown word gives the centred
        // gravity.
        String position = get("logo_position", "center");
        if (position.equals("top")) {
            return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        if (position.equals("bottom")) {
            return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        return Gravity.CENTER;
    }

    public boolean hasMenuLink() {
        return getMenuLink() != null;
    }

    public String getMenuLink() {
        return get("menu_link", null);
    }

    public int getDefaultTimeoutSeconds() {
        // The cast truncates: "2.9" gives 2, and a missing value gives 0.
        return (int) number("timeout", 0);
    }

    public int getLaunchTimeoutSeconds() {
        return (int) number("launch_timeout", 0);
    }

    public boolean isTabbed() {
        return flag("tabbed");
    }

    public boolean isAlarmMode() {
        return flag("alarm_mode");
    }

    public boolean isDisabled() {
        return flag("disabled");
    }

    public boolean isEnabledByDefault() {
        return flag("enabled_by_default");
    }

    public boolean startsWithDetail() {
        return flag("start_with_detail");
    }

    public boolean isFullButtonMarkers() {
        return flag("full_button_markers");
    }

    public boolean isSundayFirst() {
        return flag("sunday_first");
    }

    public boolean showWeekNumbers() {
        return flag("week_numbers");
    }

    public boolean isShowingPast() {
        return flag("show_past");
    }

    public boolean isRestricted() {
        return flag("restricted");
    }

    public boolean isCalendarAspectHidden() {
        return flag("hide_calendar");
    }

    public boolean isDevelopmentEnabled() {
        return flag("development");
    }

    public NotificationSettings getNotificationSettings() {
        // Each call makes a new view over the same values; it holds no state of its own.
        return new NotificationSettings();
    }

    public ListOptions getListOptions() {
        return new ListOptions();
    }

    public MenuSettings getMenuSettings() {
        return new MenuSettings();
    }

    /**
     * The interval aspect: "aspect_unit" and "aspect_direction" name a unit and a direction of
     * AspectSettings (the next pickups when unset or unknown); "aspect_categories" and
     * "aspect_calendars" list the keys it shows, separated by commas (all when unset). Categories
     * are shown by their names in the source, calendars by their keys.
     */
    public AspectSettings getAspectSettings(AppConfig source) {
        AspectSettings.Interval interval;
        try {
            // Upper-casing with Locale.ROOT makes "none" match NONE whatever the device locale.
            interval = new AspectSettings.Interval(
                    AspectSettings.Unit.valueOf(get("aspect_unit", "none").toUpperCase(Locale.ROOT)),
                    AspectSettings.Direction.valueOf(get("aspect_direction", "upcoming").toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            // If either name is unknown, both are reset, so a valid unit with a bad direction
            // loses its unit as well.
            interval = new AspectSettings.Interval(AspectSettings.Unit.NONE, AspectSettings.Direction.UPCOMING);
        }
        // Categories are looked up in the source to get their names; calendars pass null, so their
        // names are their keys.
        return new AspectSettings(interval, filter("aspect_categories", source), filter("aspect_calendars", null));
    }

    private AspectSettings.Filter filter(String key, AppConfig source) {
        String value = get(key, null);
        if (value == null) {
            return null;
        }
        // Spaces around commas are dropped: "a , b" gives ["a", "b"]; split also drops trailing
        // empty pieces, so "a,b," gives the same list.
        List<String> ids = Arrays.asList(value.split("\\s*,\\s*"));
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            names.add(source != null ? source.getCategory(id).getName() : id);
        }
        return new AspectSettings.Filter(ids, names);
    }
}
