package app.web;

import androidx.fragment.app.Fragment;

import app.config.ServerConfig;
import app.detail.DetailFragment;

/**
 * The settings page of the app's server, or the page at "lap_customurl"; the page's link to
 * ServerConfig.UrlPath.SETTINGS_CLOSE_URL closes it.
 */
public class SettingsFragment extends WebFragment {

    @Override
    protected String getUrl() {
        // A "lap_customurl" argument takes precedence; without it, or without arguments at all,
        // the server's settings page loads.
        String custom = getArguments() == null ? null : getArguments().getString("lap_customurl");
        return custom != null ? custom : ServerConfig.buildUrl(ServerConfig.UrlPath.SETTINGS_URL);
    }

    @Override
    protected boolean handleUrl(String url) {
        LinkHandler.Link link = LinkHandler.parse(getContext(), url);
        // Only the close link is taken here; every other link goes through WebFragment's routing.
        if (link != null && link.type == LinkHandler.LinkType.SETTINGS_CLOSE) {
            close();
            return true;
        }
        return super.handleUrl(url);
    }

    /**
     * Closes the detail dialog the page is shown in, or else its activity.
     */
    private void close() {
        // Walks up the whole parent chain, so a DetailFragment further out than the direct parent
        // is also found.
        for (Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (parent instanceof DetailFragment) {
                ((DetailFragment) parent).dismiss();
                return;
            }
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
