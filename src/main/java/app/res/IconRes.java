package app.res;

import org.example.bincalendar.R;

/**
 * The app's icons by the names the code uses.
 */
public abstract class IconRes {
    public static final int toggle_on = R.drawable.ic_toggle_on;
    public static final int toggle_off = R.drawable.ic_toggle_off;
    public static final int calendarIcon = R.drawable.ic_menu_calendar;
    public static final int locationsIcon = R.drawable.ic_menu_locations;
    public static final int refreshIcon = R.drawable.ic_menu_refresh;
    public static final int settingsIcon = R.drawable.ic_menu_settings;
    public static final int developmentIcon = R.drawable.ic_menu_development;
    public static final int ic_voice = R.drawable.ic_voice;
    public static final int ic_development = R.drawable.ic_menu_development;
    public static final int ic_full_screen = R.drawable.ic_full_screen;
    public static final int ic_full_screen_exit = R.drawable.ic_full_screen_exit;
}
