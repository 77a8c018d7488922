/*
 * onCreateDialog builds a WebView that loads the login page, with JavaScript on and a
 * CommandBridge exposed as AppCommand. Every address the page moves to is passed to a
 * LoginController, which tells the activity about a success; the dialog then closes itself.
 */
package login;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatDialog;

import app.config.ServerConfig;
import app.dialog.BaseDialogFragment;
import web.CommandBridge;

/**
 * The server's login page in a dialog. When the page reaches the login's success page, the
 * activity, a LoginController.Listener, is told and the dialog closes.
 */
public class LoginDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the activity is not a Listener, no address ends the dialog, and because it cannot be
        // cancelled either, it stays open.
        final LoginController controller = getActivity() instanceof LoginController.Listener
                ? new LoginController((LoginController.Listener) getActivity()) : null;
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new CommandBridge(this), "AppCommand");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return finishes(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The first loadUrl does not pass through shouldOverrideUrlLoading, so page starts
                // are checked too.
                finishes(url);
            }

            private boolean finishes(String url) {
                if (controller == null || !controller.onPageOpened(url)) {
                    return false;
                }
                // The state-loss variant lets the dismissal run from a web callback even after the
                // activity has saved its state.
                dismissAllowingStateLoss();
                return true;
            }
        });
        webView.loadUrl(ServerConfig.buildUrl(ServerConfig.UrlPath.LOGIN_URL));
        setCancelable(false);
        Dialog dialog = new AppCompatDialog(requireContext(), getTheme());
        dialog.setContentView(webView);
        return dialog;
    }
}
