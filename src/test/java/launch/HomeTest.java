/*
 * Robolectric tests that drive the home screen on StandIn's sample data, each test building a
 * fresh activity after setUp has started StandIn, logged in and refreshed the config. Structure
 * changes come from TestConfigs.apply, which rewrites the config and structure XML; the tests then
 * rebuild the activity or broadcast DATASOURCE_CHANGED so the screen picks the change up. The
 * static helpers walk the window's view tree depth-first to read texts, find views by text or type
 * and tap entries, and ScreensTest imports several of them. Work started on background threads is
 * let run through Driver.settle before its results are checked.
 */
package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.RecognitionService;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.TestData;
import app.config.AppEvent;
import app.config2.Aspect;
import app.core.AppRegistry;
import app.location.LocationHelper;
import app.network.StandIn;
import app.network.TestConfigs;
import app.ui.DefaultScreen;
import app.web.SettingsFragment;
import org.example.bincalendar.AppCredentialsActivity;
import org.example.bincalendar.R;
import org.example.bincalendar.AppDevelopmentActivity;
import org.junit.Before;
import resources.ViewIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The home screen on the stand-in's sample data: its grid, tab row, stack and options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Application context, set anew in setUp before every test and passed to StandIn, TestConfigs
     * and the app's helpers.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The steps run in order: StandIn is started and logged into before the config manager
        // refreshes, so the refresh runs against a started, logged-in StandIn.
        context = RuntimeEnvironment.getApplication();
        StandIn.start(context);
        StandIn.login(context);
        AppRegistry.get(context).getConfigManager().refresh(context, true, false);
    }

    /**
     * Runs only the tasks already queued on the paused main looper without moving its clock, so
     * delayed posts stay pending; tests call it after every action whose effects are posted.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the whole window from the decor view down, so the action bar's title shows up
     * alongside the content, one non-empty visible text per line.
     */
    static String texts(Activity activity) {
        return Driver.texts(activity.getWindow().getDecorView());
    }

    /** The view showing the text, or null. */
    static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too;
        // isShown also requires every ancestor to be visible, so texts on hidden pages or panes
        // are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // The instanceof test sits in the loop condition, so leaf views skip the loop; the search
        // is depth-first and returns the first match in child order, else null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the entry showing the text. */
    static void tap(Activity activity, String text) {
        // The view showing the text must exist and be shown, or find returns null and the loop
        // fails. The label itself often has no listener, so the walk climbs to the nearest
        // ancestor that has one, such as the grid row holding the label.
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // The idle afterwards runs the fragment transactions and posts the click triggers, so
        // callers can assert the new state at once.
        view.performClick();
        idle();
    }

    /**
     * Pre-order search that can return the root itself; the first match in child order wins, which
     * is why the tests get the visible page's list or web view when there are several.
     */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Tests the DISPLAY_HOME_AS_UP bit of the action bar's option mask, which the tests treat as
     * showing whether a pushed screen sits above the root.
     */
    static boolean upShown(AppCompatActivity activity) {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /**
     * Looks in the options menu Robolectric recorded for the activity, returning the first item
     * whose title matches, or null when there is none, which lets a test assert an item is absent.
     */
    static MenuItem menuItem(Activity activity, String title) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    @Test
    public void homeGridShowsEntriesTabsPagesAndMenuLink() throws Exception {
        // The icon URL is spliced into the Service entry by string replacement on the structure
        // XML, directly after its title key.
        String icon = StandIn.url("icon.png");
        TestConfigs.apply(context, TestConfigs.sample("config.xml"), StandIn.log("struktur.xml")
                .replace("<key>title</key><string>Service</string>", "<key>title</key><string>Service</string><key>icon</key><string>" + icon + "</string>"));
        DefaultScreen home = Robolectric.buildActivity(DefaultScreen.class).setup().get();
        idle();
        String texts = texts(home);
        // The grid entries and the tab labels appear in this order in the depth-first text walk.
        assertTrue(texts, texts.contains("Termine\nAbfallwecker\nService\nEinstellungen\nStart\n"));
        // The image is looked up in the row holding the "Service" label, which is that label's
        // parent.
        ImageView service = (ImageView) ((View) find(home.getWindow().getDecorView(), "Service").getParent()).findViewById(ViewIds.menuitem_image);
        assertNotNull(service.getDrawable()); // the placeholder, while the icon loads
        // settle lets the workers run, so the icon request has reached StandIn by the time its
        // request log is read.
        Driver.settle(context);
        assertTrue(StandIn.log("requests.log").contains("GET /icon.png 200"));

        // more than nine entries: pages of nine, titled when there are several
        StringBuilder start = new StringBuilder();
        // Ten entries give two pages: nine on the first and one on the second, so the pager
        // reports 2 and the first list found holds 9.
        for (int i = 0; i < 10; i++) {
            start.append(TestData.item("e" + i, ""));
        }
        TestConfigs.apply(context, TestConfigs.sample("config.xml"), TestData.structure("", start.toString()));
        // The live activity is kept; the broadcast is what makes it reload the new structure.
        AppEvent.DATASOURCE_CHANGED.broadcast(context);
        idle();
        ViewPager pager = first(home.getWindow().getDecorView(), ViewPager.class);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Seite 2", pager.getAdapter().getPageTitle(1));
        assertEquals(9, first(home.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class).getAdapter().getItemCount());

        // a menu link in the settings shows that page in place of the grid
        TestConfigs.apply(context, TestConfigs.settings("menu_link", StandIn.url("links.html")), StandIn.log("struktur.xml"));
        // A new activity is built so the menu link setting is read at creation.
        home = Robolectric.buildActivity(DefaultScreen.class).setup().get();
        idle();
        assertEquals(StandIn.url("links.html"), shadowOf(first(home.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "sw600dp-h1200dp")
    public void tabletShowsFirstScreenOrThemeAndTogglesFullScreen() throws Exception {
        // The tablet qualifiers give the two-pane layout, so the detail side loads the first
        // screen's page at once.
        DefaultScreen home = Robolectric.buildActivity(DefaultScreen.class).setup().get();
        idle();
        WebView page = first(home.getWindow().getDecorView(), WebView.class);
        assertEquals(StandIn.url("index.html"), shadowOf(page).getLastLoadedUrl());
        // beside the detail, tall grid rows are capped at 105dp
        View service = (View) find(home.getWindow().getDecorView(), "Service").getParent();
        // The expected height is converted with the app's own dpToPx, so the check holds at any
        // screen density.
        assertEquals(app.util.ViewUtils.dpToPx(context, 105), service.getHeight());

        MenuItem full = menuItem(home, "Vollbild");
        View master = home.getMasterFragment().getView();
        // The first selection hides the pane holding the master fragment and swaps the icon; the
        // second selection restores it.
        home.onOptionsItemSelected(full);
        assertEquals(View.GONE, ((View) master.getParent()).getVisibility());
        assertEquals(R.drawable.ic_full_screen_exit, shadowOf(full.getIcon()).getCreatedFromResId());
        home.onOptionsItemSelected(full);
        assertEquals(View.VISIBLE, ((View) master.getParent()).getVisibility());

        // without a first screen, the theme's colour and image
        TestConfigs.apply(context, TestConfigs.sample("config.xml"), StandIn.log("struktur.xml").replace("<string>default</string>", "<string>other</string>"));
        home = Robolectric.buildActivity(DefaultScreen.class).setup().get();
        idle();
        // "lap_detail" is the tag the detail pane's fragment is looked up by; its background must
        // be a ColorDrawable in the registry's theme colour.
        View theme = home.getSupportFragmentManager().findFragmentByTag("lap_detail").getView();
        assertEquals(AppRegistry.get(context).themeColor(), ((ColorDrawable) theme.getBackground()).getColor());
        assertEquals(R.drawable.theme_image,
                shadowOf(((ImageView) theme.findViewById(R.id.theme_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void entriesPushTheirScreensAndBackUpAndHomePop() throws Exception {
        ActivityController<DefaultScreen> controller = Robolectric.buildActivity(DefaultScreen.class).setup();
        DefaultScreen home = controller.get();
        idle();
        // No up arrow at the root; tapping an entry pushes its screen and shows the arrow.
        assertFalse(upShown(home));
        tap(home, "Service");
        assertEquals("Service", home.getSupportActionBar().getTitle());
        assertTrue(upShown(home));
        assertTrue(texts(home).contains("Abfall-ABC"));

        // the stack survives recreation
        home = controller.recreate().get();
        idle();
        assertEquals("Service", home.getSupportActionBar().getTitle());
        assertTrue(upShown(home));
        assertTrue(texts(home).contains("Wertstoffhöfe"));

        // The home item pops back to the root, where the title is the calendar's name again.
        shadowOf(home).clickMenuItem(android.R.id.home);
        idle();
        assertFalse(upShown(home));
        assertEquals("Abfallkalender Musterstadt", home.getSupportActionBar().getTitle());
        tap(home, "Service");
        // Back press pops the pushed screen just like Up.
        home.onBackPressed();
        idle();
        assertFalse(upShown(home));

        // the tab "Start" goes home, which resets the stack
        tap(home, "Abfallwecker");
        assertEquals("Abfallwecker", home.getSupportActionBar().getTitle());
        // The count is read before hiding a location; afterwards the row must match a freshly
        // computed count, which only holds if the grid refreshed on the change.
        String count = Aspect.forType(context, Aspect.Type.ALL).getCountText(context);
        View kommende = (View) find(home.getWindow().getDecorView(), "Kommende").getParent();
        assertEquals(count, ((TextView) kommende.findViewById(ViewIds.menuitem_detail)).getText().toString());
        // hiding a location refreshes the pickup counts of the alarm grid
        LocationHelper.setShown(context, "nord", false);
        idle();
        assertEquals(Aspect.forType(context, Aspect.Type.ALL).getCountText(context),
                ((TextView) kommende.findViewById(ViewIds.menuitem_detail)).getText().toString());
        // "Start" resets the stack: no arrow, and the root grid's entries are back.
        tap(home, "Start");
        assertFalse(upShown(home));
        assertTrue(texts(home).contains("Service"));
    }

    @Test
    public void optionsMenuOpensCredentialsAndDevelopment() throws Exception {
        // Registers a resolvable speech recognition service, so any package manager query for
        // RecognitionService.SERVICE_INTERFACE finds one.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "org.example.voice";
        recognizer.serviceInfo.name = "Recognizer";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        DefaultScreen home = Robolectric.buildActivity(DefaultScreen.class).setup().get();
        idle();
        // The debuggable flag is not set yet, so there is no development item.
        assertNull(menuItem(home, "Entwicklung")); // debug builds only
        shadowOf(home).clickMenuItem(menuItem(home, "Einstellungen").getItemId());
        // follow starts the activity the menu click asked for and returns its controller.
        AppCompatActivity credentials = (AppCompatActivity) Driver.follow(home).get();
        assertTrue(credentials instanceof AppCredentialsActivity);
        assertTrue(credentials.getSupportFragmentManager().getFragments().get(0) instanceof SettingsFragment);
        assertEquals("Einstellungen", credentials.getTitle());
        assertTrue(upShown(credentials));
        shadowOf(credentials).clickMenuItem(android.R.id.home);
        // Up in the credentials screen finishes it and starts DefaultScreen again.
        assertTrue(credentials.isFinishing());
        assertEquals(DefaultScreen.class.getName(), shadowOf(credentials).getNextStartedActivity().getComponent().getClassName());

        // The debuggable bit is set on the shared application info; the finally block clears it
        // again even when an assertion fails.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            // the data's pickups are stored as reminders by the job a data update starts
            org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
            app.reminder.ReminderFacade.dispatch(context, app.reminder.ReminderFacade.Trigger.UPDATE_DATASOURCE);
            // settle runs the reminder job queued by the dispatch until its work is done.
            Driver.settle(context);
            // A new home screen is built after the flag is set, since the menu is read when the
            // activity is created, so now it offers the development item.
            home = Robolectric.buildActivity(DefaultScreen.class).setup().get();
            shadowOf(home).clickMenuItem(menuItem(home, "Entwicklung").getItemId());
            Activity development = Driver.follow(home).get();
            assertTrue(development instanceof AppDevelopmentActivity);
            idle();
            String texts = texts(development);
            assertTrue(texts, texts.contains("Entwicklung") && texts.contains(System.getProperty("standin.host")));
            androidx.recyclerview.widget.RecyclerView list = first(development.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class);
            // Scrolling to the last position makes the list bind the last entries, which the text
            // walk can only read once they are laid out.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle();
            texts = texts(development);
            assertTrue(texts, texts.contains("\n11.01.2027 00:00\n"));
            tap(development, "11.01.2027 00:00");
            // Driver.dialog returns the showing dialog or null; the reminder's details are read
            // from the dialog's own window.
            String detail = Driver.texts(Driver.dialog().getWindow().getDecorView());
            assertTrue(detail, detail.contains("Geplanter Zeitpunkt: 11.01.2027 00:00\nNachricht: Restmüll am ") && detail.contains("NUUID: "));
        } finally {
            context.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
    }
}
