/*
 * Robolectric tests of what home entries, link-page links and menu actions open, checked mostly
 * through the intents the activities record. next pops each recorded intent and open builds the
 * activity named in it, so one screen's click leads to the next through its intent; fragment reads
 * the fragment class a generic screen carries. linkPage opens StandIn's link page through the
 * router, and click feeds one of its hrefs to the web view client just as a tapped link would.
 * Asynchronous loads and uploads are polled with await, and toasts are checked where an action
 * opens nothing.
 */
package launch;

import static launch.HomeTest.first;
import static launch.HomeTest.idle;
import static launch.HomeTest.tap;
import static launch.HomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import app.aspect.ui.LapMenuFragment;
import app.classification.ClassificationFragment;
import app.config.AppEvent;
import app.config.ServerConfig;
import app.core.AppRegistry;
import app.detail.DetailFragment;
import app.lap.ui.BackStackFragment;
import app.locationlist.LocationsFragment;
import app.location.LocationHelper;
import app.nav.NavFragment;
import app.network.StandIn;
import app.network.TestConfigs;
import app.ui.DefaultScreen;
import app.web.SettingsFragment;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.example.bincalendar.AppLapMenuActivity;
import org.example.bincalendar.AppRouterActivity;
import org.example.bincalendar.AppServiceActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import scanner.ScannerIds;

/**
 * What the menu entries and the links of a page open, the locations, the pending item and the
 * detail dialog, on the stand-in's sample data.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Application context, reset in setUp before each test like in HomeTest.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIn.start(context);
        StandIn.login(context);
        AppRegistry.get(context).getConfigManager().refresh(context, true, false);
    }

    /**
     * Polls up to 500 times with 20 ms sleeps and a looper idle each round, so about ten seconds
     * plus idle time; the final assertion fails the test if the condition never turns true.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Each call removes one recorded intent, so a second call returns the next one or null; tests
     * rely on null meaning nothing was started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The component's class name picks the activity class, and the intent is passed on so the
     * screen gets its extras; idle lets it load before it is returned.
     */
    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads the last URL loaded into the first web view in the window.
     */
    private static String url(Activity page) {
        return shadowOf(first(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /**
     * Generic screens carry the fragment class to show as a serializable extra, so tests compare
     * it with a Class.
     */
    private static Object fragment(Intent intent) {
        return intent.getSerializableExtra("lap_fragment");
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        DefaultScreen home = Robolectric.buildActivity(DefaultScreen.class).setup().get();
        idle();
        tap(home, "Service");
        // This entry starts a separate activity instead of pushing into the home stack, so its
        // intent is taken and opened.
        tap(home, "Wertstoffhöfe");
        Activity site = open(next(home));
        assertEquals("Wertstoffhöfe", site.getTitle());
        assertEquals(StandIn.url("service/"), url(site));
        tap(home, "Stadtwerke");
        // An external link is only recorded with its data URI; it is not opened.
        assertEquals("https://www.example.org/", next(home).getDataString());

        // the A-Z index: letters, search, an entry's catalog page
        tap(home, "Abfall-ABC");
        Activity abc = open(next(home));
        // The index loads asynchronously, so the test polls until all its entries are listed.
        await(() -> texts(abc).contains("Altpapier\nAsche\nWindeln"));
        assertTrue(abc.findViewById(app.R.id.indexSidebar).isShown());
        // Typing a search term filters out "Asche"; clearing it restores the full list before that
        // entry is tapped.
        first(abc.getWindow().getDecorView(), EditText.class).setText("zeit");
        idle();
        assertFalse(texts(abc).contains("Asche"));
        first(abc.getWindow().getDecorView(), EditText.class).setText("");
        idle();
        tap(abc, "Asche");
        String catalog = texts(open(next(abc)));
        assertTrue(catalog, catalog.contains("Restmülltonne\nGraue Tonne") && catalog.contains("Bitte in Beuteln einwerfen.\nMehr zum Restmüll"));

        // settings with their own address, or the settings page
        home.onBackPressed();
        tap(home, "Einstellungen");
        Intent settings = next(home);
        assertEquals(SettingsFragment.class, fragment(settings));
        assertEquals(StandIn.url("einstellungen/"), url(open(settings)));
        tap(home, "Abfallwecker");
        tap(home, "Einstellungen");
        assertEquals(ServerConfig.buildUrl(ServerConfig.UrlPath.SETTINGS_URL), url(open(next(home))));

        // a navigation page, whose menu link opens the pickups; an entry of one aspect
        tap(home, "Alle Termine");
        Intent nav = next(home);
        assertEquals(NavFragment.class, fragment(nav));
        Activity navPage = open(nav);
        WebView web = first(navPage.getWindow().getDecorView(), WebView.class);
        // Returning true means the client handled the menu link itself, here by starting the
        // pickups screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "menu://m1"));
        assertEquals(AppLapMenuActivity.class.getName(), next(navPage).getComponent().getClassName());
        tap(home, "Kommende");
        Intent pickups = next(home);
        assertEquals(LapMenuFragment.class, fragment(pickups));
        // The pickups screen receives its aspect type in a nested argument bundle.
        assertEquals("all", pickups.getBundleExtra("lap_fragment_arguments").getString("lap_aspect_type"));
    }

    /** The stand-in's link page, opened as the router opens a link. */
    private Activity linkPage() throws Exception {
        // The router gets the link URL as an extra and starts the screen for it, which open then
        // builds.
        Intent intent = new Intent(context, AppRouterActivity.class).putExtra("link_url", StandIn.url("links.html"));
        return open(next(Robolectric.buildActivity(AppRouterActivity.class, intent).setup().get()));
    }

    /** Taps the page's link with the text, as the web view hands it over. */
    private static Intent click(Activity page, String text) throws Exception {
        // The link text goes into the pattern unquoted, so it must hold no regex characters; the
        // href is read from StandIn's copy of links.html.
        Matcher link = Pattern.compile("href=\"([^\"]*)\">" + text + "<").matcher(StandIn.log("links.html"));
        assertTrue(text, link.find());
        WebView web = first(page.getWindow().getDecorView(), WebView.class);
        // The href is unescaped from HTML before it is handed over; every link on the page must be
        // handled by the app, not loaded into the web view.
        assertTrue(text, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1).replace("&amp;", "&")));
        idle();
        // Returns the intent the link started, or null when it started none.
        return next(page);
    }

    @Test
    public void pageLinksOpenScreensAppsAndSettings() throws Exception {
        Activity page = linkPage();
        Activity inApp = open(click(page, "Seite in der App"));
        // The two query flags are kept in the URL and also applied: portrait orientation and
        // keep-screen-on on the web view.
        assertEquals(StandIn.url("service/?lap_portraitonly=1&lap_keepscreenon=1"), url(inApp));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, inApp.getRequestedOrientation());
        assertTrue(first(inApp.getWindow().getDecorView(), WebView.class).getKeepScreenOn());
        assertEquals(NavFragment.class, fragment(click(page, "Navigation")));
        assertEquals(ClassificationFragment.class, fragment(click(page, "Abfall-ABC")));
        assertEquals(Intent.ACTION_SENDTO, click(page, "E-Mail").getAction());
        assertEquals("tel:+49123456789", click(page, "Anrufen").getDataString());
        assertEquals("d3", click(page, "Termin").getStringExtra("lap_detail_key_key"));
        // A link to an unknown appointment starts nothing and reports that in a toast.
        assertNull(click(page, "Unbekannter Termin"));
        assertEquals("Dieser Termin ist nicht mehr vorhanden.", ShadowToast.getTextOfLatestToast());
        Activity service = open(click(page, "Service"));
        assertTrue(service instanceof AppServiceActivity);
        assertEquals("Service", service.getTitle());
        assertEquals(StandIn.url("service/"), url(service));
        assertEquals(Intent.ACTION_VIEW, click(page, "Extern").getAction());

        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, click(page, "Wecker").getAction());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, click(page, "Benachrichtigungen").getAction());
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, click(page, "Akku-Optimierung").getAction());
        // With activity checking on, an intent no activity resolves cannot start, so the alarm
        // settings link falls back to a toast; checking is turned off again right after.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(page, "Wecker"));
        assertEquals("Diese Einstellungen sind auf diesem Gerät nicht verfügbar.", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Logout relaunches with the logout extra and finishes the page, so a new page is needed
        // for the restart link, which has no such extra.
        assertTrue(click(page, "Abmelden").getBooleanExtra("lap_logout", false));
        assertTrue(page.isFinishing());
        page = linkPage();
        Intent relaunch = click(page, "Neu starten");
        assertFalse(relaunch.hasExtra("lap_logout"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageInputsGoBackToThePage() throws Exception {
        Activity page = linkPage();
        Intent scan = click(page, "Code scannen");
        // The camera permission is granted before the scanner opens, so it can show its preview.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity scannerScreen = open(scan);
        View preview = ((ViewGroup) scannerScreen.findViewById(ScannerIds.scannerViewId)).getChildAt(0);
        // The preview's private formats field is read by reflection: only QR codes are scanned for
        // this link.
        assertEquals(java.util.List.of(com.google.zxing.BarcodeFormat.QR_CODE), ReflectionHelpers.getField(preview, "formats"));
        // The scan result is handed back to the page, which passes the value to its JavaScript
        // callback.
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("stringValue", "4006381333931"));
        idle();
        WebView web = first(page.getWindow().getDecorView(), WebView.class);
        assertEquals("onScan(\"4006381333931\")", shadowOf(web).getLastEvaluatedJavascript());

        Intent pick = click(page, "Foto hochladen");
        assertEquals("image/*", pick.getType());
        // The picked image is a local file; the upload is asynchronous, so the test waits for the
        // toast before reading StandIn's upload log.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/data/icon.png").getAbsoluteFile())));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(StandIn.log("uploads.log").contains("/upload/foto"));
        assertEquals(context.getString(app.res.Strings.image_upload_succeeded), ShadowToast.getTextOfLatestToast());

        assertEquals(Intent.ACTION_CHOOSER, click(page, "Datei wählen").getAction());
        assertEquals("*/*", click(page, "Inhalt wählen").getType());
    }

    @Test
    public void locationsAreChosenAndShownOnClose() throws Exception {
        // Counts selection-change events, so the test can check that one tap sends exactly one.
        AtomicInteger changes = new AtomicInteger();
        AppEvent.LOCATION_SELECTION_CHANGED.register(context, new AppEvent.EventReceiver() {
            @Override
            public void handleIntent(Intent intent) {
                changes.incrementAndGet();
            }
        });
        DefaultScreen home = Robolectric.buildActivity(DefaultScreen.class).setup().get();
        // The menu action records an intent; follow builds the locations screen from it.
        home.onMenuAction(LapMenuFragment.LapMenuListener.MenuAction.SHOW_LOCATIONS);
        ActivityController<? extends Activity> locations = Driver.follow(home);
        idle();
        assertEquals("Standorte", locations.get().getTitle());
        assertTrue(texts(locations.get()).contains("Nordstadt\nHauptstraße 1, 12345 Musterstadt\nSüdstadt"));
        // Nordstadt starts out shown, so tapping it hides it and sends one change event.
        tap(locations.get(), "Nordstadt");
        assertFalse(LocationHelper.isShown(context, "nord"));
        assertEquals(1, changes.get());
        shadowOf(locations.get()).clickMenuItem(android.R.id.home);
        // The toast listing the shown locations appears only once the screen is closed and
        // destroyed.
        locations.pause().stop().destroy();
        assertEquals("Angezeigte Orte: Südstadt", ShadowToast.getTextOfLatestToast());

    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onTwoPanesPagesOpenInTheDetailDialogWhereLinksStackAndCloseIsReported() throws Exception {
        // The settings entry is pointed at the link page so the dialog holds links to follow.
        TestConfigs.apply(context, TestConfigs.sample("config.xml"), StandIn.log("struktur.xml")
                .replace(StandIn.url("einstellungen/"), StandIn.url("links.html")));
        DefaultScreen home = Robolectric.buildActivity(DefaultScreen.class).setup().get();
        idle();
        tap(home, "Einstellungen");
        // No activity was started; the page lives in the fragment tagged "lap_detail_dialog".
        assertNull(next(home));
        DetailFragment dialog = (DetailFragment) home.getSupportFragmentManager().findFragmentByTag("lap_detail_dialog");
        Dialog shown = dialog.getDialog();
        assertEquals("Einstellungen", ((ShadowDialog) Shadow.extract(shown)).getTitle());
        // a link that keeps the page before goes onto the dialog's stack
        WebView web = first(shown.getWindow().getDecorView(), WebView.class);
        assertEquals(StandIn.url("links.html"), shadowOf(web).getLastLoadedUrl());
        // The "appnav-" prefix pushes the linked page onto the dialog's own stack, which now has a
        // NavFragment on top.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "appnav-" + StandIn.url("nav.html"));
        idle();
        assertNull(next(home));
        assertTrue(((BackStackFragment) dialog.getChildFragmentManager().findFragmentByTag("lap_dialog_stack")).currentFragment() instanceof NavFragment);

        // the locations replace it, and their close is reported as a detail's
        home.onMenuAction(LapMenuFragment.LapMenuListener.MenuAction.SHOW_LOCATIONS);
        idle();
        // The locations replace the old dialog, which is removed; the new dialog is found under
        // the same tag.
        assertFalse(dialog.isAdded());
        dialog = (DetailFragment) home.getSupportFragmentManager().findFragmentByTag("lap_detail_dialog");
        shown = dialog.getDialog();
        assertEquals("Standorte", ((ShadowDialog) Shadow.extract(shown)).getTitle());
        assertTrue(Driver.texts(shown.getWindow().getDecorView()).contains("Südstadt"));
        // Nordstadt is shown again before closing, so the toast names both locations.
        LocationHelper.setShown(context, "nord", true);
        dialog.dismiss();
        idle();
        assertEquals("Angezeigte Orte: Nordstadt, Südstadt", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingItemOpensOnceWhenReady() throws Exception {
        String pending = "<key>pending</key><dict><key>id</key><string>p1</string><key>title</key><string>Neu im Service</string>"
                + "<key>type</key><string>website</string><key>url</key><string>" + StandIn.url("service/") + "</string></dict>";
        // The pending item is inserted into the structure right before the "ads" key.
        TestConfigs.apply(context, TestConfigs.sample("config.xml"), StandIn.log("struktur.xml").replace("<key>ads</key>", pending + "<key>ads</key>"));
        ActivityController<DefaultScreen> home = Robolectric.buildActivity(DefaultScreen.class).setup();
        // The pending item opens at once on creation, with its title and URL in the intent.
        Intent shown = next(home.get());
        assertEquals("Neu im Service", shown.getStringExtra("lap_title"));
        assertEquals(StandIn.url("service/"), shown.getBundleExtra("lap_fragment_arguments").getString("lap_linkurl"));
        // Neither resuming nor a new home screen opens it again: each pending item opens once.
        home.pause().resume();
        assertNull(next(home.get()));
        assertNull(next(Robolectric.buildActivity(DefaultScreen.class).setup().get()));
        // one without a screen of its own opens nothing
        TestConfigs.apply(context, TestConfigs.sample("config.xml"), StandIn.log("struktur.xml").replace("<key>ads</key>",
                pending.replace("p1", "p2").replace("website", "settings") + "<key>ads</key>"));
        assertNull(next(Robolectric.buildActivity(DefaultScreen.class).setup().get()));
    }
}
