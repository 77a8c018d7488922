package app.res;

import org.example.bincalendar.R;

/**
 * The app's layouts by the names the code uses.
 */
public abstract class Layout {
    /**
     * dateAspectLayout aliases the date_aspect layout under another name.
     */
    public static final int dateAspectLayout = R.layout.date_aspect;
    public static final int weekdayLabel = R.layout.weekday_label;
}
