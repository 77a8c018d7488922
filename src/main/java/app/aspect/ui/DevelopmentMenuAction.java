package app.aspect.ui;

/**
 * Asks the host to show the development screen; only reachable in debug builds.
 */
class DevelopmentMenuAction extends LapMenuFragment.MenuActionCommand {
    final LapMenuFragment lapMenu;

    DevelopmentMenuAction(LapMenuFragment aspectListFragment) {
        // Binds the inner command to its enclosing menu fragment.
        aspectListFragment.super();
        this.lapMenu = aspectListFragment;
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
