package app.aspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.R;
import app.aspect.ui.LapDetailFragment;
import app.calendar.view.MarkedDayCell;
import app.calendar.view.MonthView;
import app.calendar.view.PlainDayCell;
import app.core.AppRegistry;
import app.location.LocationHelper;
import app.locationlist.LocationsFragment;
import app.network.StandIn;
import app.ui.DefaultScreen;
import app.util.ViewUtils;
import app.web.SettingsFragment;
import app.web.WebFragment;
import launch.Driver;
import org.example.bincalendar.AppLapActivity;
import org.example.bincalendar.AppLapMenuActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Locale;

/**
 * The pickup screens as the start reaches them: home, then the alarm entry, on stand-in data with
 * pickups around today.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class PickupScreensTest {

    /**
     * Every pickup and expected date below is an offset from this day.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * A pickup entry that places the pickup at location nord; the first test hides and shows that
     * location to change the counters.
     */
    private static final String NORD = "<key>location</key><string>nord</string>";
    private final Context context = RuntimeEnvironment.getApplication();

    /** The sample settings and structure as the stand-in serves them. */
    private static String settings, structure;

    @Before
    public void setUp() throws Exception {
        StandIn.start(context);
        StandIn.login(context);
        if (settings == null) {
            settings = Files.readString(StandIn.file("config.xml"));
            structure = Files.readString(StandIn.file("struktur.xml"));
        }
    }

    @After
    public void restore() throws Exception {
        // Writing the samples back lets the next test's serve start from them, whatever this test
        // served.
        Files.writeString(StandIn.file("config.xml"), settings);
        Files.writeString(StandIn.file("struktur.xml"), structure);
    }

    /** A pickup; pickups of one day differ in their time (the date string is a pickup's reference). */
    private static String pickup(String key, Object day, String category, String more) {
        // The day is concatenated as text, so a LocalDate gives yyyy-MM-dd and a string such as
        // TODAY + " 07:00:00" adds a time on the same day.
        return "<dict><key>key</key><string>" + key + "</string><key>date</key><string>" + day
                + "</string><key>category</key><string>" + category + "</string>" + more + "</dict>";
    }

    /** Puts the sample settings with the entries (the pickup screens open from the alarm entry) and the pickups on the stand-in. */
    private static void serve(String extraSettings, String pickups) throws Exception {
        // The logo entry is dropped, and enabled_by_default plus the extra entries are inserted
        // right after the file's first <dict>.
        Files.writeString(StandIn.file("config.xml"), settings
                .replaceAll("<key>logo</key><string>[^<]*</string>", "")
                .replaceFirst("<dict>", "<dict><key>enabled_by_default</key><string>1</string>" + extraSettings));
        // With (?s) the match can cross lines, and the lazy .*? ends at the first </array> after
        // the dates key, so only the dates array is replaced.
        Files.writeString(StandIn.file("struktur.xml"), structure
                .replaceFirst("(?s)<key>dates</key>\\s*<array>.*?</array>", "<key>dates</key><array>" + pickups + "</array>"));
    }

    /** Loads the data, opens home and chooses the alarm entry. */
    private ActivityController<? extends Activity> openPickups() throws Exception {
        // The served files are loaded again before home is built, so the screens see this test's
        // data.
        AppRegistry.get(context).getConfigManager().refresh(context, true, false);
        Activity home = Robolectric.buildActivity(DefaultScreen.class).setup().get();
        Driver.settle(context);
        // Abfallwecker is the alarm entry's label on the German home screen.
        click(find(home.getWindow().getDecorView(), "Abfallwecker"));
        // The screen home started must be the pickup menu screen.
        ActivityController<? extends Activity> pickups = Driver.follow(home);
        assertTrue(pickups.get() instanceof AppLapMenuActivity);
        Driver.settle(context);
        return pickups;
    }

    private static View find(View view, String text) {
        // Depth-first search returning the first TextView whose text equals the string;
        // contentEquals accepts any CharSequence, spanned text included. It returns null when
        // nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the condition gives leaf views no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(View view) {
        // Labels are often not clickable themselves, so the click goes to the nearest clickable
        // ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idling the main looper runs what the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment child(Fragment parent, String tag) {
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The aspect screen's content: the tabs or the calendar. */
    private static Fragment aspects(Activity screen) {
        // The activity's first fragment holds the aspect content as a child fragment under this
        // tag.
        return child(((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0), "lap_date_aspect");
    }

    private static String shownTabs(Activity screen) {
        StringBuilder shown = new StringBuilder();
        // One character per tab fragment 0 to 3, x when shown and - when hidden; for example,
        // "---x" means only the fourth tab's fragment is shown.
        for (int i = 0; i < 4; i++) {
            shown.append(child(aspects(screen), "lab_tab_fragment_" + i).isHidden() ? '-' : 'x');
        }
        return shown.toString();
    }

    private static String counters(Activity screen) {
        ViewGroup labels = screen.findViewById(R.id.tab_labels);
        StringBuilder counters = new StringBuilder();
        for (int i = 0; i < labels.getChildCount(); i++) {
            // A hidden counter is written as -, so "1 - - 1" means the two middle counters are
            // hidden.
            TextView counter = labels.getChildAt(i).findViewById(R.id.tab_counter);
            counters.append(counter.getVisibility() == View.VISIBLE ? counter.getText() : "-").append(' ');
        }
        return counters.toString().trim();
    }

    @Test
    public void tabsCountSelectAndSurviveRecreation() throws Exception {
        // One pickup today at nord and one 40 days on at sued; the outer tabs count both, the
        // middle two only today's.
        serve("", pickup("a", TODAY, "rest", NORD) + pickup("b", TODAY.plusDays(40), "bio", "<key>location</key><string>sued</string>"));
        ActivityController<? extends Activity> controller = openPickups();
        Activity screen = controller.get();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // the alarm entry asks for all pickups
        assertEquals("---x", shownTabs(screen));
        assertEquals("2 1 1 2", counters(screen));
        for (int i = 0; i < 4; i++) {
            assertTrue(tabs.getTabAt(i).getIcon() != null);
        }
        // Hiding nord leaves only the sued pickup: the outer counters drop to 1, and the middle
        // ones, now at zero, are hidden.
        LocationHelper.setShown(context, "nord", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 - - 1", counters(screen));

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-x--", shownTabs(screen));
        ViewPager weeks = child(aspects(screen), "lab_tab_fragment_1").getView().findViewById(R.id.view_pager);
        // Moving tab 1's week pager to page 3 and selecting the tab again must send the pager back
        // to its first page.
        weeks.setCurrentItem(3);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, weeks.getCurrentItem());

        // Recreation must keep the selected tab and its shown fragment.
        controller.recreate();
        Driver.settle(context);
        assertEquals(1, ((TabLayout) controller.get().findViewById(R.id.tab_layout)).getSelectedTabPosition());
        assertEquals("-x--", shownTabs(controller.get()));
        // the restored screen still shows tabs that the calendar can replace
        Fragment menu = ((FragmentActivity) controller.get()).getSupportFragmentManager().getFragments().get(0);
        // getDeclaredMethod finds the method only when the fragment's runtime class declares it
        // itself; setAccessible allows the call even when it is not public.
        Method uses = menu.getClass().getDeclaredMethod("usesCalendarAspect");
        uses.setAccessible(true);
        assertTrue((Boolean) uses.invoke(menu));
        // the pages the pager let go before take the change too
        LocationHelper.setShown(context, "nord", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 1 1 2", counters(controller.get()));
    }

    @Test
    public void theIntervalTabTakesItsCategoriesAndCalendarsFromTheSettings() throws Exception {
        // c2 holds today's rest pickup and a bio pickup in three days; the bio pickup in four days
        // has no calendar. With the filters bio and c2, only the second pickup matches, so the
        // interval counter starts with 1.
        String c2 = NORD + "<key>calendar</key><string>c2</string>";
        serve("<key>aspect_categories</key><string>bio</string><key>aspect_calendars</key><string>c2</string>",
                pickup("a", TODAY, "rest", c2) + pickup("b", TODAY.plusDays(3), "bio", c2) + pickup("c", TODAY.plusDays(4), "bio", NORD));
        Activity screen = openPickups().get();
        assertTrue(counters(screen).startsWith("1 "));
        String label = String.valueOf(((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(0).getText());
        // The tab's text carries the filters as extra lines, the calendar first and then the
        // category's name.
        assertTrue(label, label.endsWith("\nin c2\nf\u00fcr Bioabfall"));
    }

    @Test
    public void monthPagesListPickupsUnderDaysFromTodayAndRefreshOnPull() throws Exception {
        // A pickup 40 days back and one 100 days ahead set the month range; daily rest pickups
        // from 12 days back to 12 days ahead fill the weeks around today.
        StringBuilder pickups = new StringBuilder(pickup("old", TODAY.minusDays(40), "bio", NORD) + pickup("far", TODAY.plusDays(100), "bio", NORD));
        for (int day = -12; day <= 12; day++) {
            pickups.append(pickup("p" + day, TODAY.plusDays(day), "rest", NORD));
        }
        serve("<key>show_past</key><string>1</string>", pickups.toString());
        Activity screen = openPickups().get();
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment months = child(aspects(screen), "lab_tab_fragment_2");
        ViewPager pager = months.getView().findViewById(R.id.view_pager);
        YearMonth now = YearMonth.from(TODAY);
        // first is the month offset of the oldest pickup; for example, on 15 March the old pickup
        // lies in February (first = -1) and the far one in June (3 months on), so there are 3 -
        // (-1) + 1 = 5 pages and the pager opens on page 1.
        int first = (int) now.until(YearMonth.from(TODAY.minusDays(40)), ChronoUnit.MONTHS);
        assertEquals(now.until(YearMonth.from(TODAY.plusDays(100)), ChronoUnit.MONTHS) - first + 1, pager.getAdapter().getCount());
        assertEquals(-first, pager.getCurrentItem());
        DateTimeFormatter title = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.GERMANY);
        // Page titles are the German month name and year, and the page before the current one is
        // the previous month.
        assertEquals(now.minusMonths(1).format(title), pager.getAdapter().getPageTitle(pager.getCurrentItem() - 1));
        assertTrue(Driver.texts(pager).contains(now.format(title)));

        // today's page, scrolled to today: its header, then the pickup with its date and description
        View page = child(months, "android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView();
        String day = TODAY.format(DateTimeFormatter.ofPattern("EEEE, dd.MM.yyyy", Locale.GERMANY));
        String texts = Driver.texts(page);
        // Under the day's header come the category name, the date and the category's description.
        assertTrue(texts, texts.contains(day + "\nRestmülltonne\n" + TODAY.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + "\nGraue Tonne\n"));
        // a pull fetches the data anew, which now has a paper pickup today
        serve("<key>show_past</key><string>1</string>", pickups + pickup("new", TODAY + " 07:00:00", "papier", NORD));
        // The page's root is the pull layout; its listener field is private, so it is read by
        // reflection and called as a pull would call it.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) page;
        pull.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        Driver.settle(context);
        // The spinner stops once the reload ends, and today's header now lists the new paper
        // pickup.
        assertFalse(pull.isRefreshing());
        assertTrue(Driver.texts(page).contains(day + "\nPapiertonne\n"));

        // two months on, nothing
        pager.setCurrentItem(pager.getCurrentItem() + 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Two months on lies past the daily pickups, which reach at most 12 days ahead, and before
        // the far one, which is at least three months ahead.
        assertTrue(Driver.texts(child(months, "android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView()).contains("Keine Termine"));
    }

    /** The month grid of the month among the pager's pages. */
    private static MonthView month(ViewPager pager, YearMonth month) {
        // Only the month pages the pager currently holds as children are searched; Calendar months
        // count from zero, hence the minus one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof MonthView) {
                MonthView view = (MonthView) pager.getChildAt(i);
                if (view.getStartDate().get(Calendar.MONTH) == month.getMonthValue() - 1) {
                    return view;
                }
            }
        }
        throw new AssertionError(month);
    }

    /** The grid's cell at the index, row by row. */
    private static ViewGroup cell(MonthView grid, int index) {
        // Each week row's first child is skipped, so the day cells sit at 1 to 7; index 9 is the
        // third cell of the second week.
        return (ViewGroup) ((ViewGroup) grid.getChildAt(index / 7)).getChildAt(1 + index % 7);
    }

    private static int color(View view) {
        // The cast fails on any background that is not a plain colour drawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The colour of a plain cell's first marker, in the strip below its label. */
    private static int marker(ViewGroup cell) {
        // Cell child 0 holds the label first and the marker strip second; the strip's first child
        // is the first marker.
        return color(((ViewGroup) ((ViewGroup) cell.getChildAt(0)).getChildAt(1)).getChildAt(0));
    }

    @Test
    public void calendarFromTheMenuMarksSelectsAndPages() throws Exception {
        YearMonth now = YearMonth.from(TODAY);
        // other is the first of the month, or the second when today is the first, so it differs
        // from today but stays in this month.
        LocalDate other = TODAY.getDayOfMonth() == 1 ? TODAY.plusDays(1) : now.atDay(1);
        String past = "<key>show_past</key><string>1</string>";
        serve(past, pickup("a", TODAY, "rest", NORD) + pickup("b", other, "papier", NORD));
        Activity tabs = openPickups().get();
        // Menu items are clicked by the id generated from their name.
        shadowOf(tabs).clickMenuItem(ViewUtils.generateId("menu item calendar"));
        Driver.settle(context);
        Activity screen = Driver.follow(tabs).get();
        Driver.settle(context);
        ViewPager pager = screen.findViewById(R.id.pagerView);
        TextView label = screen.findViewById(R.id.monthLabel);
        DateTimeFormatter title = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.GERMANY);
        assertEquals(now.format(title), label.getText().toString());
        assertEquals("Mo", ((TextView) ((ViewGroup) screen.findViewById(R.id.weekdayContainer)).getChildAt(0)).getText().toString());

        // six weeks from the Monday of the first's week, today marked with its category
        MonthView grid = month(pager, now);
        // lead counts the days before the first in a Monday-first week: 0 when the first is a
        // Monday, 6 when it is a Sunday.
        int lead = now.atDay(1).getDayOfWeek().getValue() - 1;
        // The grid holds one child besides its six week rows.
        assertEquals(6, grid.getChildCount() - 1);
        assertEquals(String.valueOf(now.atDay(1).minusDays(lead).getDayOfMonth()), Driver.texts(cell(grid, 0)).trim());
        // For example, a month starting on a Wednesday (lead 2) puts the 10th at index 2 + 10 - 1
        // = 11.
        ViewGroup today = cell(grid, lead + TODAY.getDayOfMonth() - 1);
        assertTrue(today instanceof PlainDayCell);
        // The rest category's marker colour, which the other day shows too once it gets a rest
        // pickup below.
        assertEquals(0xFF424242, marker(today));

        // another day: its pickups, and today keeps its highlight
        click(cell(grid, lead + other.getDayOfMonth() - 1));
        String texts = Driver.texts(screen.findViewById(R.id.aspectFragmentContainer));
        assertTrue(texts, texts.contains(other.format(DateTimeFormatter.ofPattern("EEEE, dd.MM.yyyy", Locale.GERMANY)) + "\nPapiertonne\n"));
        // Today's cell keeps its own background colour while another day is selected.
        assertEquals(0xFFFF8F00, color(today.getChildAt(0)));
        // the previous month's page, which shows the day too, selects it as well
        YearMonth prev = now.minusMonths(1);
        // The previous month's grid shows this month's first days after its own; for example, a
        // 30-day month starting on a Monday puts this month's 1st at 0 + 30 + 0 = 30.
        int prevIndex = prev.atDay(1).getDayOfWeek().getValue() - 1 + prev.lengthOfMonth() + other.getDayOfMonth() - 1;
        assertTrue(cell(month(pager, prev), prevIndex).isSelected());

        click(screen.findViewById(R.id.nextButton));
        assertEquals(now.plusMonths(1).format(title), label.getText().toString());
        click(screen.findViewById(R.id.prevButton));
        // Next, then previous, brings the pager back to page 12, the current month's page.
        assertEquals(12, pager.getCurrentItem());
        // the last cell always lies in the next month, which has no pickups
        click(cell(grid, 41));
        // The click pages forward to the next month and shows that day's empty text.
        assertEquals(13, pager.getCurrentItem());
        assertTrue(Driver.texts(screen.findViewById(R.id.aspectFragmentContainer)).contains("An diesem Tag gibt es keine Abfuhr."));

        // a refresh from the menu brings another category to the other day
        assertEquals(0xFF1565C0, marker(cell(grid, lead + other.getDayOfMonth() - 1)));
        serve(past, pickup("a", TODAY, "rest", NORD) + pickup("c", other, "rest", NORD));
        shadowOf(screen).clickMenuItem(ViewUtils.generateId("menu item refresh"));
        Driver.settle(context);
        assertEquals(0xFF424242, marker(cell(grid, lead + other.getDayOfMonth() - 1)));

        // the calendar's view made again without a new attach still takes the settings
        Fragment calendar = aspects(screen);
        // Detaching and attaching rebuild the fragment's view, which makes a new pager, so the
        // pager is looked up again.
        calendar.getParentFragmentManager().beginTransaction().detach(calendar).commitNow();
        calendar.getParentFragmentManager().beginTransaction().attach(calendar).commitNow();
        Driver.settle(context);
        pager = screen.findViewById(R.id.pagerView);

        // settings for Sunday first and full-button markers
        serve(past + "<key>sunday_first</key><string>1</string><key>full_button_markers</key><string>1</string>",
                pickup("a", TODAY, "rest", NORD));
        // The reload applies the new settings to the open screen.
        AppRegistry.get(context).getConfigManager().refresh(context, true, false);
        Driver.settle(context);
        assertEquals("So", ((TextView) ((ViewGroup) screen.findViewById(R.id.weekdayContainer)).getChildAt(0)).getText().toString());
        // The pager stays on the current month's page after the reload.
        assertEquals(12, pager.getCurrentItem());
        grid = month(pager, now);
        // A Sunday-first lead maps Sunday's value 7 to 0 and keeps Monday to Saturday as 1 to 6; a
        // month starting on a Wednesday has 3 leading days.
        int sundayLead = now.atDay(1).getDayOfWeek().getValue() % 7;
        assertEquals(String.valueOf(now.atDay(1).minusDays(sundayLead).getDayOfMonth()), Driver.texts(cell(grid, 0)).trim());
        // With the full-button setting, the cells become MarkedDayCell instead of PlainDayCell.
        assertTrue(cell(grid, 0) instanceof MarkedDayCell);
    }

    private static String titles(Menu menu) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            titles.append(menu.getItem(i).getTitle()).append(' ');
        }
        return titles.toString().trim();
    }

    /** The page the menu item opens. */
    private static Object opened(Activity screen, String item) {
        // The extra names the fragment class the started page shows; getNextStartedActivity
        // removes that intent from the shadow's queue, so each call sees the next one.
        shadowOf(screen).clickMenuItem(ViewUtils.generateId(item));
        return shadowOf(screen).getNextStartedActivity().getSerializableExtra("lap_fragment");
    }

    @Test
    public void optionsMenuReachesTheActivity() throws Exception {
        // The development setting alone leaves out the Entwicklung item.
        serve("<key>development</key><string>1</string>", pickup("a", TODAY, "rest", NORD));
        Activity screen = openPickups().get();
        assertEquals("Kalender Orte Aktualisieren Einstellungen", titles(shadowOf(screen).getOptionsMenu()));
        assertEquals(LocationsFragment.class, opened(screen, "menu item locations"));
        assertEquals(SettingsFragment.class, opened(screen, "menu item settings"));

        // Two pickups today at nord, the paper one at 07:00, so after the refresh every tab counts
        // 2.
        serve("", pickup("a", TODAY, "rest", NORD) + pickup("b", TODAY + " 07:00:00", "papier", NORD));
        shadowOf(screen).clickMenuItem(ViewUtils.generateId("menu item refresh"));
        Driver.settle(context);
        assertEquals("2 2 2 2", counters(screen));

        // Once the app is flagged debuggable as well, the rebuilt menu ends with Entwicklung.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        serve("<key>development</key><string>1</string>", "");
        AppRegistry.get(context).getConfigManager().refresh(context, true, false);
        // The menu is built again so that it reflects the new settings and flag.
        screen.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(titles(shadowOf(screen).getOptionsMenu()).endsWith("Einstellungen Entwicklung"));
    }

    /** The detail the pickup's row opens. */
    private Activity detail(Activity list, String title) throws Exception {
        click(find(list.getWindow().getDecorView(), title));
        Activity detail = Driver.follow(list).get();
        assertTrue(detail instanceof AppLapActivity);
        Driver.settle(context);
        return detail;
    }

    private static WebView webView(View view) {
        // Children are searched before the view itself, so the first WebView found depth-first in
        // child order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    @Test
    public void aPickupOpensItsDetail() throws Exception {
        // The link is HTML-escaped inside the plist string; the loaded link list must contain the
        // unescaped tag.
        String link = "&lt;a href=\"" + StandIn.url("abfuhr.html") + "\"&gt;Abfuhr&lt;/a&gt;";
        // The bio pickup carries details at nord; the paper pickup at sued sets hidelocation, so
        // its detail has no location section.
        serve("", pickup("a", TODAY, "bio", NORD + "<key>details</key><string>Bitte bis 6 Uhr bereitstellen.</string>")
                + pickup("b", TODAY + " 07:00:00", "papier", "<key>location</key><string>sued</string>"
                        + "<key>hidelocation</key><string>1</string><key>url</key><string>" + link + "</string>"));
        Activity list = openPickups().get();
        String texts = Driver.texts(detail(list, "Bioabfall").getWindow().getDecorView());
        // The bio detail lists its title, its details and the nord location's name and address.
        assertTrue(texts, texts.startsWith("Abfuhrtermin\nBioabfall\nDetails\nBitte bis 6 Uhr bereitstellen.\n"
                + "Ort\nNordstadt\nHauptstraße 1, 12345 Musterstadt\n"));
        Activity detail = detail(list, "Papiertonne");
        texts = Driver.texts(detail.getWindow().getDecorView());
        assertTrue(texts, texts.startsWith("Abfuhrtermin\nPapiertonne\nDetails\n") && texts.endsWith("\nLinks\nPapiertonne\n") && !texts.contains("Ort"));
        // the link list, whose links open as pages
        WebView links = webView(detail.getWindow().getDecorView());
        assertTrue(shadowOf(links).getLastLoadDataWithBaseURL().data.contains(">Abfuhr</a>"));
        // Calling the client's method acts as a tap on the link; the detail must then start a web
        // page.
        shadowOf(links).getWebViewClient().shouldOverrideUrlLoading(links, StandIn.url("abfuhr.html"));
        assertEquals(WebFragment.class, shadowOf(detail).getNextStartedActivity().getSerializableExtra("lap_fragment"));

        // A detail for the unknown key zz must show the not-found message.
        Intent unknown = new Intent(context, AppLapActivity.class).putExtra("lap_detail_key_key", "zz")
                .putExtra("lap_fragment", LapDetailFragment.class);
        detail = Robolectric.buildActivity(AppLapActivity.class, unknown).setup().get();
        Driver.settle(context);
        assertTrue(Driver.texts(detail.getWindow().getDecorView()).startsWith("Dieser Termin wurde nicht gefunden."));
    }
}
