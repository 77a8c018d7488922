/*
 * Re-exports R.string resource ids under the names the screens use. The constant names do not
 * always match the resource names, so look a name up here before searching the string resources.
 */
package app.res;

import org.example.bincalendar.R;

/**
 * The app's strings by the names the screens use.
 */
public abstract class Strings {
    public static final int noDay = R.string.no_day;
    public static final int dayTitle = R.string.day_title;
    public static final int dayLabel = R.string.day_label;
    /**
     * Title and message for the logout confirmation dialog.
     */
    public static final int logout_confirm_title = R.string.logout_confirm_title;
    public static final int logout_confirm_message = R.string.logout_confirm_message;
    /**
     * Labels of the yes and no buttons that DialogHelper.showConfirmDialog sets on every confirm
     * dialog.
     */
    public static final int confirm_yes = R.string.confirm_yes;
    public static final int confirm_no = R.string.confirm_no;
    /**
     * Messages that report the result of an image resize or upload, or of a form post.
     */
    public static final int image_resize_failed = R.string.image_resize_failed;
    public static final int image_upload_succeeded = R.string.image_upload_succeeded;
    public static final int image_upload_failed = R.string.image_upload_failed;
    public static final int form_post_failed = R.string.form_post_failed;
    public static final int lapNotFound = R.string.lap_not_found;
    public static final int defaultLapTitle = R.string.default_lap_title;
    public static final int detailsTitle = R.string.details_title;
    public static final int locationTitle = R.string.location_title;
    public static final int linksTitle = R.string.links_title;
    public static final int menuCalendar = R.string.menu_calendar;
    public static final int menuLocations = R.string.menu_locations;
    public static final int menuRefresh = R.string.menu_refresh;
    public static final int menuSettings = R.string.menu_settings;
    /**
     * This one maps to menu_development_title, unlike the other menu entries, which map to menu_
     * names.
     */
    public static final int menuDevelopment = R.string.menu_development_title;
    /**
     * Weekday names, starting with Monday.
     */
    public static final int monday = R.string.monday;
    public static final int tuesday = R.string.tuesday;
    public static final int wednesday = R.string.wednesday;
    public static final int thursday = R.string.thursday;
    public static final int friday = R.string.friday;
    public static final int saturday = R.string.saturday;
    public static final int sunday = R.string.sunday;
}
