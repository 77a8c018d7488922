/*
 * Each method builds an AlertDialog and shows it at once, returning nothing. Every button and the
 * cancel path report to the same listener, which is called without a null check. A button press
 * dismisses the dialog without cancelling it, so the cancel callback does not also run for that
 * press.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * An error message in a dialog, with one button or with a choice of two.
 */
public final class ErrorDialog {

    /**
     * onDismissed(false) comes from the OK button, onDismissed(true) from a cancel.
     */
    public interface DismissListener {
        /**
         * @param cancelled true when the dialog was cancelled rather than confirmed
         */
        void onDismissed(boolean cancelled);
    }

    public interface ChoiceListener {
        /**
         * @param cancelled true when the dialog was cancelled without a choice
         * @param positive  true for the positive button
         */
        void onChoice(boolean cancelled, boolean positive);
    }

    private ErrorDialog() {
    }

    /**
     * With cancelable false, back and outside touches do not close the dialog, so OK is the only
     * way out and the listener always receives false. The button text is the platform's OK string.
     */
    public static void show(Activity activity, String title, String message, boolean cancelable, final DismissListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDismissed(false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Runs only when the dialog is cancelable.
                        listener.onDismissed(true);
                    }
                })
                .show();
    }

    /**
     * positiveText and negativeText are string resource ids. The listener receives (false, true)
     * for positive, (false, false) for negative and (true, false) for a cancel.
     */
    public static void showWithChoice(Activity activity, String title, String message, int positiveText, int negativeText,
                                      boolean cancelable, final ChoiceListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onChoice(false, true);
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onChoice(false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // positive is false on a cancel, so a listener that checks only positive
                        // treats a cancel like the negative button.
                        listener.onChoice(true, false);
                    }
                })
                .show();
    }
}
