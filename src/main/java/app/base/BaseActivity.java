package app.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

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
        nightMode = AppRegistry.get(this).isNightMode();
        configCheckedReceiver = AppEvent.DATASOURCE_UPDATE_COMPLETED.register(this, new AppEvent.MessageReceiver() {
            @Override
            public void onMessage(ConfigManager.ConfigStatus configStatus, String title, String message, boolean maintenance) {
                onConfigChecked(configStatus, message, title, !maintenance);
            }
        });
        initViews(savedInstanceState);
        onSetupContent(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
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
        resumed = false;
        super.onPause();
    }

    /**
     * True between onResume and onPause.
     */
    protected boolean isResumed0() {
        return resumed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean night = AppRegistry.get(this).isNightMode();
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
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.logException(e);
        }
    }

    /**
     * Shows the fragment as the activity's content under the tag.
     */
    protected void showFragment(DetailContentFragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).commit();
    }
}
