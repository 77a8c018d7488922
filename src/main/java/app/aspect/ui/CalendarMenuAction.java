package app.aspect.ui;

/**
 * Passes the current aspect name to the host's calendar callback.
 */
class CalendarMenuAction extends LapMenuFragment.MenuActionCommand {
    final LapMenuFragment lapMenu;
    final String aspectName;

    CalendarMenuAction(LapMenuFragment aspectListFragment, String aspectName) {
        // Qualified super call that binds this inner command to its enclosing menu fragment.
        aspectListFragment.super();
        this.lapMenu = aspectListFragment;
        this.aspectName = aspectName;
    }

    protected void invoke(LapMenuFragment.LapMenuListener target) {
        target.onCalendarAspectChosen(aspectName);
    }

    @Override
    protected void onTargetFound(Object target) {
        invoke((LapMenuFragment.LapMenuListener) target);
    }
}
