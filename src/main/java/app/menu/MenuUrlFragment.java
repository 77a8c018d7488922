package app.menu;

import androidx.fragment.app.FragmentActivity;

import app.config2.AppConfig;

import app.web.WebFragment;

import app.core.AppRegistry;

public class MenuUrlFragment extends WebFragment {
  @Override
  protected boolean handleUrl(final String url) {
    if(url.startsWith("menu:")) {
      // local link, catch
      FragmentActivity activity = getActivity();
      if(activity instanceof ItemGridFragment.ItemSelectListener) {
        // select menu item from config location
        final String itemId = url.replace("menu://", "");
        AppConfig config = AppRegistry.get(activity).getConfigManager().getSource();
        MenuScreen item = config.getItem(activity, itemId);
        if(item != null) {
          final String subTitle = config.findGroupTitle(activity, item);
          ((ItemGridFragment.ItemSelectListener) activity).
              onItemSelected(new ItemGridFragment.ScreenSelection(item, subTitle));
        }
      }
      // Every "menu:" URL is consumed, even when the activity is not a listener or no item
      // matches.
      return true;
    }
    return super.handleUrl(url);
  }
}
