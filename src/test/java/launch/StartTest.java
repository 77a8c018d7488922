package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.PowerManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.config.ClientInfo;
import app.config.Prefs;
import app.config.ServerConfig;
import app.core.AppRegistry;
import app.network.StandIn;
import app.ui.DefaultScreen;
import app.web.WebFragment;
import org.example.bincalendar.AppLapActivity;
import org.example.bincalendar.AppLaunchActivity;
import org.example.bincalendar.AppPushService;
import org.example.bincalendar.AppRouterActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.file.Files;

/**
 * The start, from the launcher, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The application context, set anew in setUp and passed to StandIn, Driver and the config
     * manager.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIn.start(context);
        // work a test before left running ends before this one starts, and the receivers of
        // its activities, never destroyed, go with the old broadcast manager
        Driver.settle(context);
        // LocalBroadcastManager keeps its singleton in the static field mInstance, which outlives
        // a single test in the same process. Setting it to null by reflection makes the next
        // getInstance build a fresh manager, so this test's broadcasts reach none of the earlier
        // receivers.
        java.lang.reflect.Field manager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        // A maintenance file left behind, as loginMaintenanceAndUnreachableServer creates, would
        // put every later start into the maintenance dialog.
        Files.deleteIfExists(StandIn.file("maintenance"));
        // This is the same reset the maintenance test runs between its starts, so each test begins
        // from the config manager's first state.
        AppRegistry.get(context).getConfigManager().reset(context);
    }

    /**
     * Puts the device where none of the three start prompts (notifications, exact alarms, battery
     * optimization) has to be asked. permissionPromptsAreAskedOnceEach leaves this out so that it
     * sees each prompt.
     */
    private void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        shadowOf(context.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(context.getPackageName(), true);
    }

    /** The launcher opens the launch screen, which goes on when the app is ready. */
    private ActivityController<? extends Activity> launch() throws Exception {
        Activity router = Robolectric.buildActivity(AppRouterActivity.class).setup().get();
        // follow gives the controller of the screen that the router started, or null when it
        // started none, as the loop in StartExample relies on.
        ActivityController<? extends Activity> launch = Driver.follow(router);
        assertTrue(launch.get() instanceof AppLaunchActivity);
        // Settling lets the launch screen's start-up work run to its end, so callers see its
        // dialog or its next started activity.
        Driver.settle(context);
        return launch;
    }

    /**
     * Clicks one of the DialogInterface.BUTTON_ constants on the current dialog, then idles the
     * main looper so the click handler and any dialog it shows have run before the caller checks.
     */
    private static void answer(int which) {
        ((AlertDialog) Driver.dialog()).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Reads the title from appcompat's alertTitle view. The cast fails when the view is not a
     * TextView, and the call fails when the dialog has no such view.
     */
    private static String title(Dialog dialog) {
        return String.valueOf(((android.widget.TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
    }

    /**
     * Everything is granted and logged in beforehand, so the launch screen goes on to
     * DefaultScreen with no prompt in between.
     */
    @Test
    public void firstStartLoadsTheDataAndOpensTheMainMenu() throws Exception {
        grantAll();
        StandIn.login(context);
        Activity home = Driver.follow(launch().get()).get();
        assertTrue(home instanceof DefaultScreen);
        assertTrue(AppRegistry.get(context).getConfigManager().getSource().getDate("2026-12-14") != null);
        // Settled once more before the texts are read, so work that the home screen started has
        // finished.
        Driver.settle(context);
        String texts = Driver.texts(home.getWindow().getDecorView());
        // The texts are also passed as the failure message, so a failing run shows what the screen
        // held.
        assertTrue(texts, texts.contains("Abfallwecker") && texts.contains("Service") && texts.contains("Einstellungen"));
    }

    @Test
    public void loginMaintenanceAndUnreachableServer() throws Exception {
        grantAll();
        ActivityController<? extends Activity> controller = launch();
        Activity launch = controller.get();
        // Without a login, the launch screen shows the login dialog fragment under the tag
        // lap_login_dialog, and its WebView has loaded the server's login URL.
        DialogFragment login = (DialogFragment) ((FragmentActivity) launch).getSupportFragmentManager().findFragmentByTag("lap_login_dialog");
        assertNotNull(login);
        WebView page = findWebView(login.getDialog().getWindow().getDecorView());
        assertEquals(ServerConfig.buildUrl(ServerConfig.UrlPath.LOGIN_URL), shadowOf(page).getLastLoadedUrl());
        // the page posts the form; the server sends it on to the success page
        StandIn.login(context);
        // Robolectric's WebView loads no pages, so the client's callback is called by hand with
        // the success URL, as the WebView would call it after the server's redirect.
        shadowOf(page).getWebViewClient().onPageStarted(page, ServerConfig.buildUrl(ServerConfig.UrlPath.LOGIN_SUCCESS_URL), null);
        Driver.settle(context);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("AppLaunchActivity"));
        // single top: the launch screen takes its next screen's intent (paused around it, as Android
        // does), goes on and leaves the task
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, context.getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode);
        // pause, newIntent and resume mirror how Android hands a new intent to a singleTop
        // activity that is on top of its task.
        controller.pause().newIntent(next).resume();
        Driver.settle(context);
        assertTrue(launch.isFinishing());
        assertTrue(Driver.follow(launch).get() instanceof DefaultScreen);

        // Second part: the reset makes the next start check the server again, this time with the
        // maintenance file in place.
        AppRegistry.get(context).getConfigManager().reset(context);
        Files.createFile(StandIn.file("maintenance"));
        Activity maintenance = launch().get();
        assertTrue(Driver.texts(Driver.dialog().getWindow().getDecorView()).contains("gewartet"));
        maintenance.finish();

        Files.delete(StandIn.file("maintenance"));
        // Points the client at StandIn.downHost, a host given as down, so the next start finds the
        // server unreachable.
        ServerConfig.setHost(context, StandIn.downHost());
        Activity unreachable = launch().get();
        assertTrue(Driver.texts(Driver.dialog().getWindow().getDecorView()).contains("nicht erreichbar"));
        // "Erneut versuchen" checks again, and the error comes back; "Weiter" opens the next screen
        assertEquals("Erneut versuchen", ((AlertDialog) Driver.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        Driver.settle(context);
        assertTrue(Driver.texts(Driver.dialog().getWindow().getDecorView()).contains("nicht erreichbar"));
        // The retry starts no activity; it only shows the error again.
        assertNull(shadowOf(unreachable).getNextStartedActivity());
        assertEquals("Weiter", ((AlertDialog) Driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button goes on despite the error and starts the launch screen once more.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(unreachable).getNextStartedActivity().getComponent().getClassName().endsWith("AppLaunchActivity"));
    }

    /**
     * Searches the view tree depth-first and returns the first WebView in child order, or null
     * when the tree holds none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Nothing is granted here, so the notifications, exact alarms and battery optimization prompts
     * each come up, in that order.
     */
    @Test
    public void permissionPromptsAreAskedOnceEach() throws Exception {
        StandIn.login(context);
        ActivityController<? extends Activity> controller = launch();
        Activity launch = controller.get();
        assertEquals("Benachrichtigungen", title(Driver.dialog()));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(launch).getLastRequestedPermission().requestedPermissions[0]);
        // The request is answered with code 251 and -1, which is PackageManager.PERMISSION_DENIED:
        // the user refused.
        launch.onRequestPermissionsResult(251, new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {-1});
        // pause and resume stand for the return from the system's permission screen; the launch
        // screen moves on to the next prompt after it.
        controller.pause().resume();
        Driver.settle(context);
        assertEquals("Genaue Erinnerungen", title(Driver.dialog()));
        // Declining exact alarms does not stop the start; the battery prompt still follows.
        answer(DialogInterface.BUTTON_NEGATIVE);
        Driver.settle(context);
        assertEquals("Akku-Optimierung", title(Driver.dialog()));
        // Accepting the battery prompt opens the system's settings, which shows as a started
        // activity.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(shadowOf(launch).getNextStartedActivity());
        // the user exempts the app in the system's settings and comes back
        shadowOf(context.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(context.getPackageName(), true);
        controller.pause().resume();
        Driver.settle(context);
        assertTrue(Driver.follow(launch).get() instanceof DefaultScreen);

        // asked once: a second start goes straight home
        assertTrue(Driver.follow(launch().get()).get() instanceof DefaultScreen);
    }

    /**
     * One launch intent carries lap_logout together with a package name and a server domain. It
     * logs out, gives up the push token, changes the app id and keeps the prefs. A second intent
     * adds lap_clear_prefs, which clears the prefs but leaves the host unchanged.
     */
    @Test
    public void logoutStartSetsPackageHostAndPrefs() throws Exception {
        grantAll();
        StandIn.login(context);
        Prefs.putString(context, "lap_marker", "x");
        // onNewToken hands the client a push token, so the logout has a token to unregister.
        Robolectric.buildService(AppPushService.class).create().get().onNewToken("token-7");
        Intent intent = new Intent(context, AppLaunchActivity.class).putExtra("lap_logout", true)
                .putExtra("lap_set_package_name", "org.example.other").putExtra("lap_set_server_domain", ServerConfig.getHost());
        Robolectric.buildActivity(AppLaunchActivity.class, intent).setup();
        Driver.settle(context);
        // the token is given up at the server, after the session ended
        assertTrue(StandIn.log("fcm.log").trim().endsWith("unregister=1 token=token-7"));
        assertEquals("org.example.other", ClientInfo.getAppId(context));
        assertEquals("x", Prefs.getString(context, "lap_marker", null));

        // The host before the second logout, kept to show that lap_clear_prefs does not touch it.
        String host = ServerConfig.getHost();
        // The package extra is removed this time, so only the logout and the clearing of prefs
        // act.
        intent.removeExtra("lap_set_package_name");
        ActivityController<AppLaunchActivity> launch = Robolectric.buildActivity(AppLaunchActivity.class, intent.putExtra("lap_logout", true).putExtra("lap_clear_prefs", true)).setup();
        Driver.settle(context);
        assertNull(Prefs.getString(context, "lap_marker", null));
        assertEquals(host, ServerConfig.getHost());
        // coming back to it, e.g. from a permission screen, logs out no more
        Prefs.putString(context, "lap_marker", "y");
        // The same activity resumed with the same intent must not run the logout again, so the new
        // marker survives.
        launch.pause().resume();
        Driver.settle(context);
        assertEquals("y", Prefs.getString(context, "lap_marker", null));
    }

    @Test
    public void routerOpensNotificationAndLinkTargets() throws Exception {
        StandIn.login(context);
        // Loads the configuration first, so that the date reference below has data behind it.
        AppRegistry.get(context).getConfigManager().refresh(context, true, false);
        // A notification's date reference opens the detail screen for that date, which shows the
        // bin type and the area.
        Activity detail = Driver.follow(route("lap_notification_date_ref", "2026-12-14")).get();
        assertTrue(detail instanceof AppLapActivity);
        Driver.settle(context);
        String texts = Driver.texts(detail.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Restmülltonne") && texts.contains("Nordstadt"));

        // 1.1 still opens the detail screen, whereas 0.0 below falls back to the launch screen. A
        // link_url extra opens a page that holds a WebFragment.
        assertTrue(Driver.follow(route("lap_notification_date_ref", "1.1")).get() instanceof AppLapActivity);
        Activity page = Driver.follow(route("link_url", StandIn.url("service/"))).get();
        assertTrue(((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0) instanceof WebFragment);
        assertTrue(Driver.follow(route("lap_notification_date_ref", "0.0")).get() instanceof AppLaunchActivity);
    }

    /**
     * Builds the router with one extra and runs it through setup, where it starts its target; the
     * caller follows that target with Driver.follow.
     */
    private Activity route(String extra, String value) {
        Intent intent = new Intent(context, AppRouterActivity.class).putExtra(extra, value);
        return Robolectric.buildActivity(AppRouterActivity.class, intent).setup().get();
    }
}
