package app.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.network.ImageUploader;

import app.config.AppEvent;
import app.config.Logger;
import app.core.AppRegistry;
import app.detail.DetailContentFragment;
import app.network.ConfigManager;
import navigation.NavigationController;

/**
 * The template all app activities share: the content is set up in initViews and onSetupContent,
 * back presses go to the registered fragments first, a change of night mode calls
 * onAppearanceChanged and the end of a data update calls onConfigChecked.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private final NavigationController navigationController = new NavigationController();
    private AppEvent.EventReceiver configCheckedReceiver;
    private boolean nightMode;
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so onConfigurationChanged can tell a real night-mode switch from other
        // configuration changes.
        nightMode = AppRegistry.get(this).isNightMode();
        configCheckedReceiver = AppEvent.DATASOURCE_UPDATE_COMPLETED.register(this, new AppEvent.MessageReceiver() {
            @Override
            public void onMessage(ConfigManager.ConfigStatus configStatus, String title, String message, boolean maintenance) {
                // The event delivers title before message, but onConfigChecked takes message
                // first. The maintenance flag is inverted into tokenValid.
                onConfigChecked(configStatus, message, title, !maintenance);
            }
        });
        initViews(savedInstanceState);
        onSetupContent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Drops the receiver registered in onCreate, so update events no longer reach a destroyed
        // activity.
        AppEvent.unregister(this, configCheckedReceiver);
        configCheckedReceiver = null;
        super.onDestroy();
    }

    /**
     * Sets the activity's views; called from onCreate.
     */
    protected void initViews(Bundle savedInstanceState) {
    }

    /**
     * Fills the views with their content; called from onCreate after initViews.
     */
    protected void onSetupContent(Bundle savedInstanceState) {
    }

    /**
     * True for activities that show one detail fragment.
     */
    protected boolean isDetailContainer() {
        return false;
    }

    public NavigationController getNavigationController() {
        return navigationController;
    }

    @Override
    public void onBackPressed() {
        // Fragments registered with the controller get the back press first. The activity handles
        // it only when none of them consumes it.
        if (!navigationController.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super so code running during the pause already sees the activity as not
        // resumed.
        resumed = false;
        super.onPause();
    }

    /**
     * True between onResume and onPause.
     */
    protected boolean isActivityResumed() {
        return resumed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean night = AppRegistry.get(this).isNightMode();
        // Rotation, locale and other changes also arrive here. Only a changed night mode calls
        // onAppearanceChanged.
        if (night != nightMode) {
            nightMode = night;
            onAppearanceChanged();
        }
    }

    /**
     * Called when night mode was switched while the activity runs.
     */
    protected void onAppearanceChanged() {
    }

    /**
     * Called when a data update has ended.
     *
     * @param status     how it ended
     * @param message    the detail text to show, or null
     * @param title      the title to show, or null
     * @param tokenValid false when the server is in maintenance
     */
    protected void onConfigChecked(ConfigManager.ConfigStatus status, String message, String title, boolean tokenValid) {
    }

    /**
     * Opens the URL in another app; nothing happens when no app can show it.
     */
    public void openExternalUrl(String url) {
        try {
            // Uri.parse accepts any string. A URL no installed app handles ends in the catch
            // below.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.logException(e);
        }
    }

    /**
     * Shows the fragment as the activity's content under the tag.
     */
    protected void showFragment(DetailContentFragment fragment, String tag) {
        // Replace removes whatever fragment held the content view. A plain commit throws if the
        // state was already saved.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).commit();
    }

    /**
     * These codes tell the three kinds of request apart in onActivityResult.
     */
    private static final int REQUEST_SCAN = 7101;
    private static final int REQUEST_IMAGE = 7102;
    private static final int REQUEST_FILE = 7103;

    /** Where the result of the running media request goes: a script callback or an address. */
    private String mediaTarget;

    /**
     * Starts the scanner. The link is the page's callback, optionally with "?type=" naming the
     * formats; the scanned value goes back to the page with MEDIA_REQUEST_COMPLETED.
     */
    public void scanBarcode(String link) {
        // For "cb?type=qr" the target is "cb" and the extra "type" is "qr". A null link gives a
        // null target and no extra.
        int query = link == null ? -1 : link.indexOf('?');
        mediaTarget = query < 0 ? link : link.substring(0, query);
        Intent intent = new Intent(this, AppRegistry.get(this).getClassRegistry().getScannerActivityClass());
        if (query >= 0) {
            intent.putExtra("type", Uri.parse(link.substring(query)).getQueryParameter("type"));
        }
        startActivityForResult(intent, REQUEST_SCAN);
    }

    /**
     * Lets the user pick an image, which is resized and uploaded to the given address.
     */
    public void uploadImage(String uploadUrl) {
        mediaTarget = uploadUrl;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
    }

    /** Lets the user choose a file; its address goes back to the page. */
    public void openFileChooser() {
        // Chosen files go back with no target. Clearing keeps an earlier request's target from
        // being reused.
        mediaTarget = null;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(pick, null), REQUEST_FILE);
    }

    /** Lets the user pick content of any kind; its address goes back to the page. */
    public void selectContent() {
        mediaTarget = null;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), REQUEST_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result publishes nothing, so the page gets no answer.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Copied to a final local so the asynchronous upload reports to this request's target,
        // even if a later request changes mediaTarget.
        final String target = mediaTarget;
        if (requestCode == REQUEST_SCAN) {
            publishMediaResult(target, data.getStringExtra("stringValue"));
        } else if (requestCode == REQUEST_IMAGE && data.getData() != null) {
            ImageUploader.resizeAndUpload(this, target, data.getData(), new ImageUploader.UploadCallback() {
                @Override
                public void onUploadResult(boolean success, String message) {
                    // Published whether or not the upload succeeded; the message is sent as the
                    // value.
                    publishMediaResult(target, message);
                }
            });
        } else if (requestCode == REQUEST_FILE && data.getData() != null) {
            publishMediaResult(target, data.getData().toString());
        }
    }

    private void publishMediaResult(String target, String value) {
        Intent intent = new Intent();
        intent.putExtra("target", target);
        intent.putExtra("value", value);
        AppEvent.MEDIA_REQUEST_COMPLETED.broadcastWithIntent(this, intent);
    }
}
