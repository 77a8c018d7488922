/*
 * Shows a branded launch screen and drives startup until the app can move on. initViews fills the
 * views and registers for the data-source event, and onResume either logs out (when the intent
 * asks for it) or calls refreshSession. checkAuthState fetches configuration through ConfigManager
 * until a fetch result has arrived and the store is loaded, then asks SessionManager for the auth
 * state, which handleStatus turns into a login dialog, an error dialog or onward navigation.
 * Notification, exact-alarm and battery prompts are asked at most one per pass, and each answer
 * re-enters refreshSession so the same checks run again.
 */
package launch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.config.AppEvent;
import app.config.ClientInfo;
import app.config.Logger;
import app.config.PermissionHelper;
import app.config.Prefs;
import app.config.ServerConfig;
import app.config2.ColorScheme;
import app.lap.ui.BaseStackActivity;
import app.network.ConfigManager;
import app.network.SessionManager;
import app.reminder.ReminderFacade;

import app.base.BaseActivity;
import color.ColorHelper;
import core.R;
import dialog.ErrorDialog;
import login.LoginController;
import login.LoginDialogFragment;
import web.CommandBridge;

import java.util.Objects;

import app.core.AppRegistry;

public abstract class LaunchActivity extends BaseActivity implements LoginController.Listener, CommandBridge.Handler, CommandBridge.Callback {


    private TextView statusText;
    private ProgressBar progressBar;
    /**
     * Handle returned by the data-source event registration; onDestroy passes it to
     * AppEvent.unregister so the anonymous receiver, which calls into this activity, stops getting
     * messages.
     */
    private AppEvent.EventReceiver registration;

    /**
     * Stays false until the first configuration fetch answers, so the first checkAuthState of each
     * activity instance always fetches, even when the store already reports that it is loaded.
     */
    private boolean resultReceived;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.activity_launch);

        AppRegistry reg = AppRegistry.get(this);

        // title image
        int titleImage = reg.getTitleImage();
        ImageView imgMainTitle = findViewById(R.id.launch_logo);
        imgMainTitle.setImageResource(titleImage);

        // background color
        int backColor = reg.getBackgroundColor();
        View background = findViewById(R.id.launch_background);
        background.setBackgroundColor(backColor);

        // text and progressbar
        this.statusText = findViewById(R.id.launch_status);
        this.statusText.setText(AppRegistry.get(this).getLaunchText());

        this.progressBar = findViewById(R.id.launch_progress);

        // Runs after statusText and progressBar are assigned; applyThemeColors returns early while
        // either of them is still null.
        this.applyThemeColors();

        // Fires after handleStatus dispatches INIT_DATASOURCE for an authenticated user with an
        // empty source: an unavailable status shows the error dialog, and any other status re-runs
        // the session check from the start.
        registration = AppEvent.DATASOURCE_INIT_COMPLETED.register(this, new AppEvent.MessageReceiver() {

            @Override
            public void onMessage(ConfigManager.ConfigStatus status, String title, String message, boolean maintenance) {

                if (status == ConfigManager.ConfigStatus.ERROR_UNAVAILABLE) {
                    showErrorDialog(title, message);
                } else {
                    //reload sessiions state after datasource has been loaded
                    refreshSession();
                }
            }
        });
    }

    /**
     * True only when the launching intent carries a referrer name containing "search"; if the
     * referrer key is present but Bundle.getString returns null for it, Objects.requireNonNull
     * throws a NullPointerException.
     */
    private boolean hasSearchReferrer() {
        Bundle bundle = this.getIntent().getExtras();
        return bundle != null && bundle.containsKey("android.intent.extra.REFERRER_NAME") ? Objects.requireNonNull(bundle.getString("android.intent.extra.REFERRER_NAME")).contains("search") : false;
    }

    private void handleStatus(ConfigManager config, Activity context, SessionManager.AuthState status) {

        switch (status) {
            case UNAUTHENTICATED:
            // MAINTENANCE is handled like UNAUTHENTICATED: both open the login prompt.
            case MAINTENANCE:
                showLoginPrompt();
                break;


            case UNREACHABLE:
                showUnreachableError();
                break;

            case AUTHENTICATED:
                // An empty source means there is no data yet: the dispatch starts loading it and
                // the activity stays open, waiting for the DATASOURCE_INIT_COMPLETED receiver
                // registered in initViews to continue.
                if (config.getSource().isEmpty()) {
                    ReminderFacade.dispatch(context, ReminderFacade.Trigger.INIT_DATASOURCE);
                } else {
                    if (this.hasSearchReferrer()) {
                        Intent intent = new Intent(context, AppRegistry.get(context).getClassRegistry().getSearchActivity());
                        intent.putExtra("LAUNCHED_BY_GS_TAG", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.startActivity(intent);
                    } else if (PermissionHelper.shouldRequestNotificationPermission(context)) {
                        promptNotificationPermission();
                        break; // callback needed, so finish app after callback
                    } else if (PermissionHelper.shouldRequestAlarmPermission(context)) {
                        checkAlarmPermission();
                        break; // callback needed, so finish app after callback
                    } else if (PermissionHelper.shouldRequestBatteryPermission(context)) {
                        checkBatteryPermission();
                        break; // callback needed, so finish app after callback
                    } else {
                        Intent intent = BaseStackActivity.getHomeIntent(context);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.startActivity(intent);
                    }

                    // Reached only after starting the search screen or the home screen; finishing
                    // removes the launch screen from the back stack.
                    this.finish();
                }
        }

    }

    /**
     * clearAll is handled first so that clearing the prefs and resetting the host cannot undo the
     * package name and host applied afterwards; for example, clearAll with a serverDomain leaves
     * that domain as the host. It ends by resetting the client id and dispatching
     * CLEAR_DATASOURCE; the logout result is not read.
     */
    private static void clearSession(boolean clearAll, Context context, String packageName, String serverDomain, SessionManager.LogoutResult result) {
        if (clearAll) {
            Prefs.clear(context);
            ServerConfig.resetHost();
        }

        if (packageName != null) {
            ClientInfo.setVirtualPackageName(context, packageName);
        }

        if (serverDomain != null) {
            ServerConfig.setHost(context, serverDomain);
        }

        ClientInfo.resetClientId();
        ReminderFacade.dispatch(context, ReminderFacade.Trigger.CLEAR_DATASOURCE);
    }

    private void onAlarmDialogPositive(DialogInterface dialog, int which) {
        this.handleAlarmChoice(true);
    }

    private void onAlarmDialogNegative(DialogInterface dialog, int which) {
        this.handleAlarmChoice(false);
    }

    private void showAlarmDialog() {
        (new AlertDialog.Builder(this))
                .setTitle(R.string.alarm_permission_title)
                .setMessage(R.string.alarm_permission_message)
                .setPositiveButton(R.string.dialog_yes, (dialog, which) -> onAlarmDialogPositive(dialog, which))
                .setNegativeButton(R.string.dialog_no, (dialog, which) -> onAlarmDialogNegative(dialog, which))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void onBatteryDialogPositive(DialogInterface dialog, int which) {
        this.handleBatteryChoice(true);
    }

    private void onBatteryDialogNegative(DialogInterface dialog, int which) {
        this.handleBatteryChoice(false);
    }

    private void showBatteryDialog() {
        (new AlertDialog.Builder(this)).setTitle(R.string.battery_permission_title).setMessage(R.string.battery_permission_message).setPositiveButton(R.string.dialog_yes, (dialog, which) -> {
            onBatteryDialogPositive(dialog, which);
        }).setNegativeButton(R.string.dialog_no, (dialog, which) -> {
            onBatteryDialogNegative(dialog, which);
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    /**
     * Used only when setup is enabled: the positive button opens the setup activity, and any other
     * answer retries the session check.
     */
    private void onErrorDialogChoice(boolean cancelled, boolean positive) {
        if (positive) {
            this.openNextActivity();
        } else {
            this.refreshSession();
        }

    }

    private void onErrorDialogDismissed(boolean cancelled) {
        this.refreshSession();
    }

    /**
     * The tag check keeps repeated UNAUTHENTICATED reports from stacking several login dialogs;
     * onLoginStateChanged and setDialogTitle find the dialog by the same tag.
     */
    private void showLoginDialog() {
        if (this.getSupportFragmentManager().findFragmentByTag("lap_login_dialog") == null) {
            LoginDialogFragment dialog = new LoginDialogFragment();
            dialog.show(this.getSupportFragmentManager(), "lap_login_dialog");
        }

    }

    private void onNotificationDialogNegative(DialogInterface dialog, int which) {
        this.handleNotificationChoice(false);
    }

    private void showNotificationDialog() {
        (new AlertDialog.Builder(this)).setTitle(R.string.notification_permission_title).setMessage(R.string.notification_permission_message).setPositiveButton(R.string.dialog_yes, (dialog, which) -> {
            onNotificationDialogPositive(dialog, which);
        }).setNegativeButton(R.string.dialog_no, (dialog, which) -> {
            onNotificationDialogNegative(dialog, which);
        }).setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    private void onNotificationDialogPositive(DialogInterface dialog, int which) {
        this.handleNotificationChoice(true);
    }

    /**
     * Every retry path in this activity funnels through here with isUpdate false, unlike the retry
     * in handleResult, which passes true.
     */
    private void refreshSession() {
        this.checkAuthState(false);
    }

    /**
     * isDataSourceLoaded is read before the fetch starts and handed to handleResult, so the
     * outcome is judged by whether data existed before this fetch. Both branches finish through
     * callbacks, so this method returns before any result is known.
     */
    private void checkAuthState(boolean isUpdate) {

        ConfigManager config = AppRegistry.get(this).getConfigManager();
        boolean isDataSourceLoaded = config.getStore().isLoaded();

        if (isDataSourceLoaded && resultReceived) {
            SessionManager.checkAuthentication(this, isUpdate, (status) -> {
                handleStatus(config, this, status);
            });
        } else {
            config.fetchAsync(this, config.getStore().getDataSource(), (result) -> {
                handleResult(isDataSourceLoaded, result);
            });
        }

    }

    /**
     * Sets resultReceived first, so the next checkAuthState with a loaded store goes straight to
     * authentication. Results other than SUCCESS and MAINTENANCE land in default: with data loaded
     * before the fetch the check continues as an update, otherwise the unreachable error shows.
     * Example: on a first start with no stored data such a result shows the error; the same result
     * with stored data carries on.
     */
    private void handleResult(boolean isDataSourceLoaded, ConfigManager.FetchResult result) {
        this.resultReceived = true;

        switch (result) {
            default:
                if (isDataSourceLoaded) {
                    // try again
                    this.checkAuthState(true);
                } else {
                    this.showUnreachableError();
                }

                return;

            case SUCCESS:
                this.refreshSession();
                return;

            // Maintenance only halts startup when nothing was loaded before the fetch; with loaded
            // data the session check goes on.
            case MAINTENANCE:
                if (!isDataSourceLoaded) {
                    this.showMaintenanceError();
                } else {
                    this.refreshSession();
                }
        }

    }

    /**
     * Accepting only starts the system request and does not re-check here; declining records that
     * the prompt was made and re-runs the session check at once.
     */
    private void handleAlarmChoice(boolean accepted) {
        if (accepted) {
            PermissionHelper.requestExactAlarmPermission(this);
        } else {
            PermissionHelper.markAlarmPermissionRequested(this);
            this.refreshSession();
        }

    }

    /**
     * Same pattern as handleAlarmChoice, for the battery-optimisation exemption.
     */
    private void handleBatteryChoice(boolean accepted) {
        if (accepted) {
            PermissionHelper.requestBatteryOptimizationExemption(this);
        } else {
            PermissionHelper.markBatteryPermissionRequested(this);
            this.refreshSession();
        }

    }

    /**
     * A false return re-runs the check at once; on true the flow waits, and the system answer
     * reaches PermissionHelper through onRequestPermissionsResult.
     */
    private void handleNotificationChoice(boolean accepted) {

        if (!PermissionHelper.requestNotificationPermission(accepted, this)) {
            this.refreshSession();
        }

    }

    /**
     * Skipped once the activity is finishing. If the permission is already granted, the prompt is
     * recorded and the check re-runs without a dialog; otherwise the dialog is built on the UI
     * thread, whichever thread delivered the auth status.
     */
    private void checkAlarmPermission() {

        if (this.isFinishing()) {
            return;
        }

        if (PermissionHelper.hasExactAlarmPermission(this)) {
            PermissionHelper.markAlarmPermissionRequested(this);
            this.refreshSession();
        } else {
            runOnUiThread(() -> this.showAlarmDialog());
        }

    }

    /**
     * Same flow as checkAlarmPermission, keyed on whether battery optimisation is already ignored
     * for the app.
     */
    private void checkBatteryPermission() {

        if (this.isFinishing()) {
            return;
        }

        if (PermissionHelper.isBatteryOptimizationIgnored(this)) {
            PermissionHelper.markBatteryPermissionRequested(this);
            this.refreshSession();
        } else {
            runOnUiThread(() -> this.showBatteryDialog());
        }

    }

    /**
     * Opens the setup activity with this activity's class under lap_parent and leaves this
     * activity running.
     */
    private void openNextActivity() {
        Intent intent = new Intent(this, AppRegistry.get(this).getClassRegistry().getSetupActivity());
        intent.putExtra("lap_parent", this.getClass());
        this.startActivity(intent);
    }

    /**
     * With setup enabled the dialog offers a choice handled by onErrorDialogChoice; without it,
     * dismissal retries the session check.
     */
    private void showErrorDialog(String title, String message) {

        if (AppRegistry.isSetupEnabled()) {
            ErrorDialog.showWithChoice(this, title, message, R.string.error_dialog_positive, R.string.error_dialog_negative, false, (cancelled, positive) -> onErrorDialogChoice(cancelled, positive));
        } else {
            ErrorDialog.show(this, title, message, false, cancelled -> onErrorDialogDismissed(cancelled));
        }

    }

    private void showLoginPrompt() {

        if (this.isFinishing()) {
            return;
        }

        runOnUiThread(() -> showLoginDialog());
    }

    private void showMaintenanceError() {
        this.showErrorDialog(this.getString(R.string.error_title), this.getString(R.string.maintenance_message));
    }

    private void promptNotificationPermission() {

        if (this.isFinishing()) {
            return;
        }

        runOnUiThread(() -> this.showNotificationDialog());

    }

    private void showUnreachableError() {
        this.showErrorDialog(this.getString(R.string.error_title), this.getString(R.string.server_unreachable_message));
    }

    @Override
    public void onLoginStateChanged(boolean isUpdate, boolean isValid) {

        // An invalid login closes the open dialog before the prompt below is shown again.
        if (!isValid) {
            // close diag
            Fragment fg = getSupportFragmentManager().findFragmentByTag("lap_login_dialog");//The tag that specified on showing.
            if (fg instanceof LoginDialogFragment) {
                ((LoginDialogFragment) fg).getDialog().dismiss();
            }
        }

        // An update re-runs the session check whatever isValid is; only a first login chooses
        // between the setup screen and a new prompt.
        if (isUpdate) {
            refreshSession();
        } else if (isValid) {
            openNextActivity();
        } else {
            showLoginPrompt();
        }

    }

    @Override
    public void setDialogTitle(String name) {

        // Does nothing when no login dialog is showing.
        Fragment fg = getSupportFragmentManager().findFragmentByTag("lap_login_dialog");//The tag that specified on showing.
        if (fg instanceof LoginDialogFragment) {
            ((LoginDialogFragment) fg).getDialog().setTitle(name);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppEvent.unregister(this, this.registration);
        registration = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the codes so PermissionHelper sees the results of requests it started.
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without the logout flag every resume re-runs the session check, which is how the flow
        // continues after returning from another screen. The logout callback clears the session
        // but does not re-run the check itself.
        if (this.getIntent().getBooleanExtra("lap_logout", false)) {

            String packageName = this.getIntent().getStringExtra("lap_set_package_name");
            String serverDomain = this.getIntent().getStringExtra("lap_set_server_domain");
            boolean clearAll = this.getIntent().getBooleanExtra("lap_clear_prefs", false);
            // Logs out once: a later resume keeps the session started after it.
            this.getIntent().removeExtra("lap_logout");

            SessionManager.logout(this, (result) -> clearSession(clearAll, this, packageName, serverDomain, result));
        } else {
            this.refreshSession();
        }
    }

    @Override
    protected void onAppearanceChanged() {
        super.onAppearanceChanged();
        // Re-tints on appearance change so a switch to or from night mode picks the matching
        // scheme colours.
        applyThemeColors();
    }

    private void applyThemeColors() {

        if (statusText == null || progressBar == null) {
            return;
        }

        AppRegistry reg = AppRegistry.get(this);
        ColorScheme scheme = reg.getConfigManager().getStore();
        boolean dark = reg.isNightMode();

        int defaultColor = reg.getBackgroundColor();

        // resolve gets the scheme's primary and secondary colours for the current mode plus the
        // background colour as its default; the result tints both the status text and the progress
        // spinner via SRC_ATOP.
        int textColor = ColorHelper.resolve(scheme.getPrimaryColor(dark), scheme.getSecondaryColor(dark), defaultColor);

        statusText.setTextColor(textColor);

        Drawable d = progressBar.getIndeterminateDrawable();
        d.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onLaunchCommand(CommandBridge.Command command, String data, String data2, Fragment fragment) {

        // Only EXTERNAL commands act at launch, opening data as an external URL; every other type
        // is logged and dropped.
        switch (command.type) {
            case EXTERNAL:
                this.openExternalUrl(data);
                break;
            default:
                Logger.logDebug("unsupported command on launch: " + command.type.name());
        }
    }


}
