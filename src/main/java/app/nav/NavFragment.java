package app.nav;

import androidx.fragment.app.FragmentActivity;

import app.config2.MenuItem;
import app.core.AppRegistry;
import app.menu.MenuScreen;
import app.web.WebFragment;

/**
 * A navigation page: the web page at "lap_linkurl", whose "menu://ID" links open the menu entries
 * of the configuration through the activity.
 */
public class NavFragment extends WebFragment {

    /**
     * The activity that opens the chosen menu entries.
     */
    public interface NavListener {
        void onMenuItemClicked(MenuItem menuItem);
    }

    @Override
    protected boolean handleUrl(String url) {
        // Links with any other scheme are handled by WebFragment.
        if (!url.startsWith("menu:")) {
            return super.handleUrl(url);
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof NavListener) {
            MenuScreen screen = AppRegistry.get(activity).getConfigManager().getSource()
                    .getItem(activity, url.replace("menu://", ""));
            if (screen != null && screen.getInfo() instanceof MenuItem) {
                ((NavListener) activity).onMenuItemClicked((MenuItem) screen.getInfo());
            }
        }
        // True even when nothing opens, so the page never loads a menu link itself.
        return true;
    }
}
