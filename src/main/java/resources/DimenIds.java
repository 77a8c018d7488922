package resources;

import org.example.bincalendar.R;

/**
 * The app's dimensions by the names the code uses.
 */
public abstract class DimenIds {
    /**
     * R values kept under the names the shared code uses.
     */
    public static final int win_width_large = R.dimen.win_width_large;
    public static final int win_width_small = R.dimen.win_width_small;
}
