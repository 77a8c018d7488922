/*
 * Sent to the host when a PagerFragment finds no section for its id. When a ScreenIdListener
 * target is found, it passes that pager's screen id on.
 */
package app.menu;

class ScreenLoadCallback extends PagerFragment.ScreenListenerBase {
  final PagerFragment pagerFragment;

  ScreenLoadCallback(PagerFragment pagerFragment) {
    // The base class is an inner class of PagerFragment, so it needs the pager as its enclosing
    // instance.
    pagerFragment.super();
    this.pagerFragment = pagerFragment;
  }

  @Override
  protected void onTargetFound(Object activity) {
    deliver((PagerFragment.ScreenIdListener) activity);
  }

  protected void deliver(PagerFragment.ScreenIdListener listener) {
    listener.onScreenId(pagerFragment.screenId);
  }
}
