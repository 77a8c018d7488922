/*
 * A menu command that, once dispatch finds a LapMenuListener, calls its onMenuAction with
 * SHOW_DEVELOPMENT; the constructor binds the fragment as enclosing instance of MenuActionCommand.
 */
package app.aspect.ui;

class DevelopmentMenuAction extends LapMenuFragment.MenuActionCommand {
    final LapMenuFragment lapMenu;

    DevelopmentMenuAction(LapMenuFragment lapMenu) {
        lapMenu.super();
        this.lapMenu = lapMenu;
    }

    protected void invoke(LapMenuFragment.LapMenuListener target) {
        target.onMenuAction(
                LapMenuFragment.LapMenuListener.MenuAction.SHOW_DEVELOPMENT);
    }

    @Override
    protected void onTargetFound(Object target) {
        invoke((LapMenuFragment.LapMenuListener) target);
    }
}
