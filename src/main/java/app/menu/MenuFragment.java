/*
 * A back stack of menu pages: a screen is pushed as a PagerFragment with its id and title, and a
 * link is pushed as a MenuUrlFragment with its URL. Back presses pop pages until the first one
 * remains.
 */
package app.menu;

import android.os.Bundle;

import app.lap.ui.BackStackFragment;

public final class MenuFragment extends BackStackFragment {
  /**
   * Consume back release if fragment stack not empty
   */
  @Override
  protected boolean handleBackPressed() {
    // Back pops one page while an earlier one exists. On the first page, the decision goes to
    // BackStackFragment.
    if(hasPrevious()) {
      popBackStack(true);
      return true;
    }
    return super.handleBackPressed();
  }

  public void showScreen(MenuScreen screen, boolean animate) {
    final PagerFragment frag = new PagerFragment();
    final String title=screen.getTitle();
    Bundle args = new Bundle();
    args.putString("lap_screen_id", screen.getScreenId());
    if(title != null) {
      args.putString("lap_title", title);
    }
    frag.setArguments(args);
    // The screen's title, which may be null, is also passed to pushFragment with the page.
    pushFragment(frag, title, animate);
  }

  public void showLink(String link, boolean animate) {
    final MenuUrlFragment frag = new MenuUrlFragment();
    Bundle args = new Bundle();
    args.putString("lap_linkurl", link);
    frag.setArguments(args);
    pushFragment(frag, link, animate);
  }

  @Override
  public int getNavigationItemId() {
    return 100;
  }
}
