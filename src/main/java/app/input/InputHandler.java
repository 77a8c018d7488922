package app.input;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The script interface of the app's web pages, as "AppInput": a page asks for a barcode scan, an
 * image upload or a file, and the activity, an InputListener, carries it out.
 */
public class InputHandler {

    public enum InputType {
        SCAN_BARCODE,
        IMAGE_UPLOAD,
        FILE_CHOOSER
    }

    /**
     * The activity that carries out the inputs.
     */
    public interface InputListener {
        /**
         * @param resultCallback the script function that gets the scanned code, or the address the
         *                       image goes to
         */
        void onInputAction(InputType inputType, String resultCallback);
    }

    private final Activity activity;

    public InputHandler(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void scanBarcode(String resultCallback) {
        post(InputType.SCAN_BARCODE, resultCallback);
    }

    @JavascriptInterface
    public void uploadImage(String uploadUrl) {
        post(InputType.IMAGE_UPLOAD, uploadUrl);
    }

    @JavascriptInterface
    public void chooseFile() {
        // A file choice carries no value.
        post(InputType.FILE_CHOOSER, null);
    }

    /** Scripts call in on a worker thread; the activity is called on the main thread. */
    private void post(final InputType type, final String value) {
        // If the activity is not an InputListener, the request is dropped.
        if (activity instanceof InputListener) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((InputListener) activity).onInputAction(type, value);
                }
            });
        }
    }
}
