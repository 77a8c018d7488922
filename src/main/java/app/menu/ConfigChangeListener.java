package app.menu;

import android.content.Intent;

import app.config.AppEvent.EventReceiver;

/**
 * Reapplies the pager's theme on config change, skipped while isStateSaved() is true.
 */
class ConfigChangeListener extends EventReceiver {
  final PagerFragment pagerFragment;

  ConfigChangeListener(PagerFragment pagerFragment) {
    this.pagerFragment = pagerFragment;
  }

  @Override
  public void handleIntent(Intent intent) {
    if(!pagerFragment.isStateSaved()) {
      pagerFragment.onConfigChanged();
    }
  }
}
