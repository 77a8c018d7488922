/*
 * Shows a yes/no AlertDialog and reports the answer to a ConfirmListener. Yes gives true; no, or
 * cancelling the dialog, gives false.
 */
package app.ui;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.res.Strings;

/**
 * Small dialogs shown over an activity.
 */
public abstract class DialogHelper {

    /**
     * Asks a yes/no question; cancelling the dialog counts as no.
     */
    public static void showConfirmDialog(int title, int message, Activity activity, final ConfirmListener listener) {
        // title and message are string resource ids. The button labels come from Strings.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(Strings.confirm_yes, (dialog, which) -> listener.onResult(true))
                .setNegativeButton(Strings.confirm_no, (dialog, which) -> listener.onResult(false))
                .setOnCancelListener(dialog -> listener.onResult(false))
                .show();
    }

    public interface ConfirmListener {
        void onResult(boolean isPositiveButtonClicked);
    }
}
