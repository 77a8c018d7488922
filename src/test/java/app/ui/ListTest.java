/*
 * Robolectric tests of the app's list fragments, each hosted through TestData and laid out in a
 * fixed 480 by 2000 frame. They cover ItemListFragment row types, divider offsets and toggle
 * clicks, then IndexedListFragment headers by first letter and sidebar visibility. A last test
 * checks that a row rebound with new content keeps no click handler or tint from before. Each
 * fragment subclass supplies its rows in populateItems or loadItems, and show measures and lays
 * out the RecyclerView so its children exist before the tests read them.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.TestData;
import app.res.IconRes;
import recycler.StickyHeaderAdapter;
import res.R;
import app.ui.IndexedListFragment.IndexedViewItem;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

    /**
     * Six rows in fixed order, one per add call; the toggle listener records each checked value it
     * receives.
     */
    public static class Rows extends ItemListFragment {
        final List<Boolean> toggled = new ArrayList<>();

        @Override
        protected void populateItems() {
            addTextItem("Termine");
            addDivider();
            addSpacer();
            addTitleItem("Restmüll", "Graue Tonne");
            addToggleItem("Nordstadt", null, false, checked -> toggled.add(checked));
            addPlainText("Keine Termine");
            refresh();
        }
    }

    /**
     * Swaps a single row between an icon resource with an action and an icon URL with none, so the
     * same view holder is rebound.
     */
    public static class Swapped extends ItemListFragment {
        final List<String> ran = new ArrayList<>();
        boolean swapped;

        @Override
        protected void populateItems() {
            clearItems();
            if (swapped) {
                addIconActionItem("Südstadt", null, "http://localhost:1/icon.png", 0, null);
            } else {
                addIconActionItem("Nordstadt", null, null, IconRes.toggle_on, () -> ran.add("Nordstadt"));
            }
            refresh();
        }
    }

    /**
     * The test sets items, and loadItems hands them over on refreshItems.
     */
    public static class Entries extends IndexedListFragment<IndexedViewItem> {
        List<IndexedViewItem> items;

        @Override
        protected List loadItems() {
            return items;
        }

        @Override
        protected void onItemSelected(Object selectedItem) {
        }
    }

    private static RecyclerView show(BaseFragment fragment) {
        TestData.host(fragment);
        RecyclerView list = fragment.getView().findViewById(R.id.list);
        // Exact specs plus layout create the child views; without layout, getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void rowTypesDividersAndToggles() {
        Rows rows = new Rows();
        RecyclerView list = show(rows);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<Integer> types = new ArrayList<>();
        List<Boolean> dividers = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
            Rect offsets = new Rect();
            // Asks the first decoration for each row's offsets; a nonzero bottom offset counts as
            // a divider below that row.
            list.getItemDecorationAt(0).getItemOffsets(offsets, list.getChildAt(i), list, new RecyclerView.State());
            dividers.add(offsets.bottom > 0);
        }
        // Title and toggle rows share view type 3.
        assertEquals(Arrays.asList(0, 1, 2, 3, 3, 5), types);
        // Only the title, toggle and plain-text rows get a divider; the text, divider and spacer
        // rows do not.
        assertEquals(Arrays.asList(false, false, false, true, true, true), dividers);

        // Two clicks turn the toggle on and then off.
        list.getChildAt(4).performClick();
        list.getChildAt(4).performClick();
        assertEquals(Arrays.asList(true, false), rows.toggled);
        // A third click turns it on again; after idling and relayout, the rebound row's icon comes
        // from toggle_on.
        list.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 480, 2000);
        ImageView icon = list.getChildAt(4).findViewById(R.id.icon);
        assertEquals(IconRes.toggle_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void headersByFirstLetterAndSidebarFromTwoEntries() {
        Entries entries = new Entries();
        show(entries);
        View sidebar = entries.getView().findViewById(R.id.indexSidebar);
        // Two items under A, one with an empty key, and one under B.
        entries.items = Arrays.asList(new IndexedListFragment.IndexedViewItem("Apfel", false, "Apfel", null),
                new IndexedListFragment.IndexedViewItem("Avocado", false, "Avocado", null),
                new IndexedListFragment.IndexedViewItem("", false, "ohne", null),
                new IndexedListFragment.IndexedViewItem("Birne", false, "Birne", null));
        entries.refreshItems();
        StickyHeaderAdapter headers = (StickyHeaderAdapter) ((RecyclerView) entries.getView().findViewById(R.id.list)).getAdapter();
        // Header ids are the first letter's char code, 65 for 'A', and the empty key gets 0.
        assertEquals(Arrays.asList((long) 'A', (long) 'A', 0L, (long) 'B'),
                Arrays.asList(headers.getHeaderId(0), headers.getHeaderId(1), headers.getHeaderId(2), headers.getHeaderId(3)));
        assertEquals(View.VISIBLE, sidebar.getVisibility());

        // With one item left, the sidebar becomes hidden.
        entries.items = entries.items.subList(0, 1);
        entries.refreshItems();
        assertEquals(View.GONE, sidebar.getVisibility());
    }

    @Test
    @Config(qualifiers = "night")
    public void reboundRowKeepsNoClickOrTintOfTheRowBefore() {
        Swapped rows = new Swapped();
        RecyclerView list = show(rows);
        // Repopulates with the other row and lays out again, so position 0 is rebound.
        rows.swapped = true;
        rows.populateItems();
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 480, 2000);
        // The click must reach no handler left over from the earlier row.
        list.getChildAt(0).performClick();
        assertEquals(new ArrayList<>(), rows.ran);
        // The icon of the rebound row carries no color filter.
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getColorFilter());
    }
}
