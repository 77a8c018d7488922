package web;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.config.ServerConfig;
import app.web.LinkHandler;

/**
 * Shows a piece of HTML in a web view; the links in it are handed to the host's activity through
 * LinkHandler.
 */
public final class HtmlLoader {

    /**
     * Where the links of a loaded piece of HTML go.
     */
    public abstract static class Host {
        protected abstract Activity getActivity();

        /**
         * The fragment the links come from.
         */
        protected abstract Fragment getFragment();
    }

    private HtmlLoader() {
    }

    /**
     * @param title shown as a heading above the HTML; null for none
     */
    public static void load(WebView webView, String html, final String title, final Host host) {
        // Null HTML gives an empty page, or just the heading.
        String page = html == null ? "" : html;
        if (title != null) {
            // The title is escaped, so it shows as text and not as markup.
            page = "<h3>" + TextUtils.htmlEncode(title) + "</h3>" + page;
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // a piece of HTML never navigates itself
                LinkHandler.dispatch(host.getActivity(), host.getFragment(), url, title);
                // true keeps the web view from loading the link itself.
                return true;
            }
        });
        // The server's address is the base, so relative links in the HTML resolve against it
        // before they reach LinkHandler.
        webView.loadDataWithBaseURL("https://" + ServerConfig.getHost() + "/", page, "text/html", "utf-8", null);
    }
}
