package app.res;

import org.example.bincalendar.R;

/**
 * The app's strings by the names the screens use.
 */
public abstract class Strings {
    public static final int noDay = R.string.no_day;
    public static final int dayTitle = R.string.day_title;
    public static final int dayLabel = R.string.day_label;
}
