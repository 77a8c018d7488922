/*
 * Robolectric tests for the menu fragments, each hosted in its own activity by TestData.host.
 * loadSection and TestData.structure set up the section data, and onScreen passes the screen id as
 * the "lap_screen_id" argument. The helpers pageCount and columns read results back from the views
 * the fragments built. The tests cover the back stack across an activity recreate, paging and grid
 * columns for a given view size, and an unknown screen id. They also cover a pager removed before
 * its background task runs, and data changes reaching fragments whose views were made again.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.TestData;
import app.config.AppEvent;
import app.network.TestConfigs;
import app.detail.DetailStackFragment;
import app.lap.ui.BackStackFragment;
import app.ui.BaseFragment;
import resources.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * An empty BaseFragment used as a page to push onto stacks and to cover other fragments.
     */
    public static class Page extends BaseFragment {
    }

    /** A section of the structure with the number of items. */
    private static void loadSection(int count) throws Exception {
        // Each item gets the id "i" plus its index and the second argument "big", the value the
        // tests pass as screen id, so nineteen calls give nineteen items for screen "big".
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < count; i++) {
            items.append(TestData.item("i" + i, "big"));
        }
        TestData.load("", TestData.structure("", items.toString()));
    }

    /** The fragment, set to show the screen with the id. */
    private static <T extends Fragment> T onScreen(T fragment, String screenId) {
        Bundle args = new Bundle();
        args.putString("lap_screen_id", screenId);
        fragment.setArguments(args);
        return fragment;
    }

    /** The page count of the pager after the logo, under an id of its own. */
    private static int pageCount(PagerFragment pager) {
        // This depends on the child order of the root layout: if a view moves in front of the
        // pager, the cast fails. Call it only once the fragment is hosted, because getView is used
        // directly.
        return ((ViewPager) ((ViewGroup) pager.getView()).getChildAt(1)).getAdapter().getCount();
    }

    @Test
    public void backStackPushPopRootAndRestore() {
        ActivityController<FragmentActivity> controller = TestData.host(new DetailStackFragment());
        // The stack is looked up by the tag "host" rather than kept from the constructor call,
        // because recreate below makes new fragment objects.
        BackStackFragment stack = (BackStackFragment) controller.get().getSupportFragmentManager().findFragmentByTag("host");
        Page root = new Page();
        stack.pushFragment(root, "Start", false);
        stack.pushFragment(new Page(), "A", false);
        Page b = new Page();
        stack.pushFragment(b, "B", false);
        stack.pushFragment(new Page(), "C", false);
        // Pushing C hides B, so only the top page of the stack is visible.
        assertTrue(b.isHidden());
        // Popping C shows B again, so a pop undoes the hiding done by the push above it.
        stack.popBackStack(false);
        assertSame(b, stack.currentFragment());
        assertFalse(b.isHidden());

        // Start stays at the bottom while A and B are removed, and at the root there is nothing to
        // go back to.
        stack.popToRoot(false);
        assertSame(root, stack.currentFragment());
        assertFalse(stack.hasPrevious());

        // Tags are saved because after recreate the fragments are new instances, so assertSame can
        // no longer be used and tags are compared instead.
        String rootTag = root.getTag();
        stack.pushFragment(new Page(), "D", false);
        String tag = stack.currentFragment().getTag();
        // The activity is destroyed and built again from saved state, so the stack of Start and D
        // must come back in order.
        controller.recreate();
        BackStackFragment restored = (BackStackFragment) controller.get().getSupportFragmentManager().findFragmentByTag("host");
        assertTrue(restored.hasPrevious());
        assertEquals(tag, restored.currentFragment().getTag());
        restored.popBackStack(false);
        // Going back from D reaches Start's tag, which shows the order was restored and not only
        // the top page.
        assertEquals(rootTag, restored.currentFragment().getTag());
    }

    @Test
    public void pagesOfNineItems() throws Exception {
        // Nineteen items in pages of nine give 9 + 9 + 1, three pages.
        loadSection(19);
        PagerFragment pager = onScreen(new PagerFragment(), "big");
        TestData.host(pager);
        // Runs what was posted to the main looper, so the adapter has its pages before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pageCount(pager));
    }

    /**
     * Lays the view out at an exact size and reads the span count the grid layout manager was
     * given. The sizes are in pixels, and the expectations treat them as dp, as (1000 - 5) / 2
     * below shows.
     */
    private static int columns(ItemGridFragment grid, int width, int height) {
        View view = grid.getView();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        RecyclerView list = view.findViewById(ViewIds.gridview);
        return ((GridLayoutManager) list.getLayoutManager()).getSpanCount();
    }

    @Test
    public void gridColumnsAndRows() throws Exception {
        loadSection(9);
        ItemGridFragment grid = onScreen(new ItemGridFragment(), "big");
        TestData.host(grid);
        // a screen that may link: two columns, more while the rows of 105dp do not fit
        assertEquals(2, columns(grid, 400, 1000));
        assertEquals(3, columns(grid, 400, 400));
        assertEquals(5, columns(grid, 400, 200));
        assertEquals(5, columns(grid, 700, 1000));
        // two rows share the height less one gap of 5dp
        RecyclerView list = grid.getView().findViewById(ViewIds.gridview);
        // The last layout was 700x1000 with five columns, so the nine items make two rows: (1000 -
        // 5) / 2 = 497 in integer division.
        assertEquals((1000 - 5) / 2, list.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void missingScreenLeavesPagerAndGridEmpty() throws Exception {
        loadSection(1);
        PagerFragment pager = onScreen(new PagerFragment(), "none");
        TestData.host(pager);
        // An unknown screen id gives no pages rather than an error.
        assertEquals(0, pageCount(pager));
        ItemGridFragment grid = onScreen(new ItemGridFragment(), "none");
        TestData.host(grid);
        // With no items, the grid still reports three columns at 400x400, as it does for nine
        // items.
        assertEquals(3, columns(grid, 400, 400));
    }

    @Test
    public void pagerRemovedBeforeItsPageCountRuns() throws Exception {
        loadSection(1);
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask work is collected in tasks instead of running, so the test decides when it
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        PagerFragment pager = onScreen(new PagerFragment(), "big");
        FragmentManager fm = TestData.host(pager).get().getSupportFragmentManager();
        // Idling lets the pager start its task, which lands in tasks without running.
        shadowOf(Looper.getMainLooper()).idle();
        // commitNow removes the pager and destroys its view at once, before any collected task has
        // run.
        fm.beginTransaction().remove(pager).commitNow();
        // Without a queued task, the late-result path would not be exercised at all.
        assertFalse(tasks.isEmpty());
        // The test passes only if running the tasks against the removed pager throws nothing.
        tasks.forEach(Runnable::run);
    }

    /** Hosts the fragment, covers it with a page from the back stack and goes back, so its view is made again. */
    private static void hostAndReturn(Fragment fragment) {
        // The replace destroys the fragment's view while the fragment stays in the manager.
        // Popping the back stack builds the view again.
        FragmentManager fm = TestData.host(fragment).get().getSupportFragmentManager();
        fm.beginTransaction().replace(android.R.id.content, new Page()).addToBackStack(null).commit();
        // commit only schedules the transaction; without this line the pop would find no back
        // stack entry.
        fm.executePendingTransactions();
        fm.popBackStackImmediate();
    }

    @Test
    public void menuFollowsDataChangesAfterItsViewIsMadeAgain() throws Exception {
        loadSection(1);
        PagerFragment pager = onScreen(new PagerFragment(), "big");
        hostAndReturn(pager);
        SubMenuFragment tabs = new SubMenuFragment();
        hostAndReturn(tabs);
        // One item carries the second argument "tabs", and ten more go to screen "big".
        StringBuilder items = new StringBuilder(TestData.item("t", "tabs"));
        for (int i = 0; i < 10; i++) {
            items.append(TestData.item("i" + i, "big"));
        }
        TestConfigs.apply(RuntimeEnvironment.getApplication(), null, TestData.structure("", items.toString()));
        // The new structure reaches the fragments only through this broadcast, which the idle
        // below delivers. Listeners must still be registered on the views that were made again.
        AppEvent.DATASOURCE_CHANGED.broadcast(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // Ten items in pages of nine give two pages, and the first page's grid holds nine items.
        assertEquals(2, pageCount(pager));
        RecyclerView grid = pager.getChildFragmentManager().getFragments().get(0).getView().findViewById(ViewIds.gridview);
        assertEquals(9, grid.getAdapter().getItemCount());
        // The tab fragment also took the new data after its view was made again: its container
        // holds a single child.
        assertEquals(1, ((ViewGroup) tabs.getView().findViewById(ViewIds.menu_tab_container)).getChildCount());
    }
}
