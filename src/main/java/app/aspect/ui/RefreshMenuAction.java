/*
 * A menu command that, once dispatch finds a LapMenuListener, calls its onMenuAction with REFRESH;
 * the constructor binds the fragment as enclosing instance of MenuActionCommand.
 */
package app.aspect.ui;

class RefreshMenuAction extends LapMenuFragment.MenuActionCommand {
    final LapMenuFragment lapMenu;

    RefreshMenuAction(LapMenuFragment lapMenu) {
        lapMenu.super();
        this.lapMenu = lapMenu;
    }

    protected void invoke(LapMenuFragment.LapMenuListener target) {
        target.onMenuAction(
                LapMenuFragment.LapMenuListener.MenuAction.REFRESH);
    }

    @Override
    protected void onTargetFound(Object target) {
        invoke((LapMenuFragment.LapMenuListener) target);
    }
}
