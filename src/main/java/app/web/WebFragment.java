package app.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import org.json.JSONObject;

import app.config.AppEvent;
import app.detail.DetailContentFragment;
import app.input.InputHandler;

/**
 * Shows the web page at "lap_linkurl". Its links go through handleUrl: pages of the app's server
 * open in place, the others are handed to the activity through LinkHandler. "lap_portraitonly"
 * keeps the screen upright, "lap_keepscreenon" keeps it on while the page is shown. The result of
 * a scan the page asked for goes to the page's script callback; after an image upload the page
 * reloads and the upload's message shows.
 */
public class WebFragment extends DetailContentFragment {

    private WebView webView;
    private AppEvent.EventReceiver mediaReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String title = view.getTitle();
                // without a <title>, the web view reports the address
                if (title != null && title.length() > 0 && !url.contains(title)) {
                    setDetailTitle(title);
                }
            }
        });
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getBoolean("lap_portraitonly") && getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Set both ways, so the screen is kept on only while the argument is true.
        view.setKeepScreenOn(args != null && args.getBoolean("lap_keepscreenon"));
        // Added before any page loads below, because an interface added to a WebView only reaches
        // pages loaded after it; the page's script sees it as "AppInput".
        webView.addJavascriptInterface(new InputHandler(getActivity()), "AppInput");
        mediaReceiver = AppEvent.MEDIA_REQUEST_COMPLETED.register(getContext(), new AppEvent.EventReceiver() {
            @Override
            public void handleIntent(Intent intent) {
                onMediaResult(intent.getStringExtra("target"), intent.getStringExtra("value"));
            }
        });
        // restoreState returns null when the bundle holds no web view state; only then is the page
        // loaded fresh from getUrl.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            String url = getUrl();
            if (url != null) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onViewCreated, so each new view holds exactly one receiver.
        AppEvent.unregister(getContext(), mediaReceiver);
        mediaReceiver = null;
        super.onDestroyView();
    }

    /**
     * A media request of the activity has ended; only the page on screen asked for it. The target
     * is the page's script callback, or the address an image went to.
     */
    private void onMediaResult(String target, String value) {
        // Every live WebFragment gets this broadcast; only the resumed, visible one acts on it, so
        // the result reaches the page that asked.
        if (!isResumed() || isHidden() || target == null) {
            return;
        }
        // A target containing ":" is taken as an address, such as one with a scheme; anything else
        // is taken as a script function name.
        if (target.contains(":")) {
            Toast.makeText(getContext(), value, Toast.LENGTH_LONG).show();
            webView.reload();
        } else {
            // JSONObject.quote turns the value into a quoted, escaped script string: target "cb"
            // and value a"b run cb("a\"b").
            webView.evaluateJavascript(target + "(" + JSONObject.quote(value) + ")", null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // Saved so that onViewCreated can restore the page and its history instead of
            // reloading from the arguments.
            webView.saveState(outState);
        }
    }

    /**
     * The address of the page shown.
     */
    protected String getUrl() {
        return getArguments() == null ? null : getArguments().getString("lap_linkurl");
    }

    /**
     * Decides where a link of the page goes.
     *
     * @return true when the link was taken away from the web view
     */
    protected boolean handleUrl(String url) {
        LinkHandler.Link link = LinkHandler.parse(getContext(), url);
        // Links LinkHandler cannot parse, and PAGE links, stay in the web view.
        if (link == null || link.type == LinkHandler.LinkType.PAGE) {
            return false;
        }
        return LinkHandler.dispatch(getActivity(), this, url, getDetailTitle());
    }

    /**
     * Loads the page again.
     */
    public void reload() {
        // Does nothing before onCreateView has made the web view.
        if (webView != null) {
            webView.reload();
        }
    }
}
