package web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import app.config.Logger;

/**
 * The script interface of the login page, as "AppCommand": the page sends commands, which the
 * activity carries out as a Handler, and its title, which the activity shows as a Callback.
 */
public class CommandBridge {

    /**
     * A command of the page; "external" opens its data, an address, in another app.
     */
    public static final class Command {

        public enum Type {
            EXTERNAL
        }

        public final Type type;

        Command(Type type) {
            this.type = type;
        }
    }

    public interface Handler {
        void onLaunchCommand(Command command, String data, String data2, Fragment fragment);
    }

    public interface Callback {
        void setDialogTitle(String title);
    }

    private final Fragment fragment;

    public CommandBridge(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Unknown commands are only logged.
     */
    @JavascriptInterface
    public void command(String name, final String data, final String data2) {
        final Command command;
        try {
            // The name is matched without regard to case, so "external" matches EXTERNAL. A null
            // name raises NullPointerException and is dropped like an unknown one.
            command = new Command(Command.Type.valueOf(name.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException | NullPointerException e) {
            Logger.logDebug("unknown command: " + name);
            return;
        }
        // Null once the fragment is detached; instanceof then fails and the call is dropped.
        final Activity activity = fragment.getActivity();
        if (activity instanceof Handler) {
            // Script interface methods run on a WebView background thread, so the activity is only
            // called on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Handler) activity).onLaunchCommand(command, data, data2, fragment);
                }
            });
        }
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        final Activity activity = fragment.getActivity();
        // The title goes to the activity as given, null included.
        if (activity instanceof Callback) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Callback) activity).setDialogTitle(title);
                }
            });
        }
    }
}
