/*
 * A menu command that, once dispatch finds a LapMenuListener, calls its onMenuAction with
 * SHOW_LOCATIONS; the constructor binds the fragment as enclosing instance of MenuActionCommand.
 */
package app.aspect.ui;

class LocationsMenuAction extends LapMenuFragment.MenuActionCommand {
    final LapMenuFragment lapMenu;

    LocationsMenuAction(LapMenuFragment lapMenu) {
        lapMenu.super();
        this.lapMenu = lapMenu;
    }

    protected void invoke(LapMenuFragment.LapMenuListener target) {
        target.onMenuAction(
                LapMenuFragment.LapMenuListener.MenuAction.SHOW_LOCATIONS);
    }

    @Override
    protected void onTargetFound(Object target) {
        invoke((LapMenuFragment.LapMenuListener) target);
    }
}
