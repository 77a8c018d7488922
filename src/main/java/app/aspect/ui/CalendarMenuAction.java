/*
 * A menu command that, when dispatch finds a LapMenuListener, calls onCalendarAspectChosen with
 * the aspect name given at construction.
 */
package app.aspect.ui;

class CalendarMenuAction extends LapMenuFragment.MenuActionCommand {
    final LapMenuFragment lapMenu;
    final String aspectName;

    CalendarMenuAction(LapMenuFragment lapMenu, String aspectName) {
        // Binds the fragment as the enclosing instance of the inner superclass.
        lapMenu.super();
        this.lapMenu = lapMenu;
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
