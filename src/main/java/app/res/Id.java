/*
 * Re-exports R.id view ids as constants, so view lookups in code go through these names rather
 * than R directly.
 */
package app.res;

import org.example.bincalendar.R;

/**
 * The app's view ids by the names the code uses.
 */
public abstract class Id {
    public static final int aspectContainer = R.id.aspectContainer;
    public static final int aspectFragmentContainer = R.id.aspectFragmentContainer;
    public static final int contentLayout = R.id.contentLayout;
    public static final int monthLabel = R.id.monthLabel;
    public static final int nextButton = R.id.nextButton;
    public static final int pagerView = R.id.pagerView;
    public static final int prevButton = R.id.prevButton;
    public static final int weekdayContainer = R.id.weekdayContainer;
}
