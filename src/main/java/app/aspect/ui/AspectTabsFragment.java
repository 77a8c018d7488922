/*
 * Builds a tab bar with one tab per aspect from Aspect.getAll, each backed by a child
 * AspectPagerFragment stacked in one container; selecting a tab shows its child and hides the
 * rest. Children are tagged by tab index, added only on fresh creation and otherwise restored by
 * the child fragment manager, and the selected tab index is saved and restored across recreation.
 * A separate row of counter labels, matched to aspects by index, shows each aspect's count and is
 * refreshed when the data view changes. An outer frame re-styles tab text and indicators on each
 * measure according to the available width.
 */
package app.aspect.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import app.R;
import app.config.AppEvent;
import app.config2.Aspect;
import app.config2.ColorScheme;
import app.core.AppRegistry;
import app.ui.BaseFragment;
import app.view.TintedDrawable;
import app.util.ViewUtils;

public final class AspectTabsFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewGroup tabContainer;
    private AppEvent.EventReceiver dataViewReceiver;

    /**
     * Expects a child tagged lab_tab_fragment_i for every i below count, as created in
     * onCreateView; refreshing the shown tab returns its pager to the default page and scrolls
     * that list to today.
     */
    private void showTabFragment(int index, int count, boolean refresh) {
        AspectPagerFragment tabFragment;
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        // only show selected tab, hide all others
        for (int i = 0; i < count; ++i) {
            String tag = "lab_tab_fragment_" + i;
            tabFragment = (AspectPagerFragment) fm.findFragmentByTag(tag);
            if (i == index) {
                tx.show(tabFragment);
                if (refresh) {
                    tabFragment.refreshCurrentFragment();
                }
            }
            else {
                tx.hide(tabFragment);
            }
        }
        // All visibility changes go through this single transaction.
        tx.commit();
    }

    private void updateTabLabels() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // update item counts initially and when data view changed
        int index = 0;
        // The n-th aspect writes to the n-th label, so getAll must give the same order as when the
        // labels were inflated.
        for (Aspect aspect : Aspect.getAll(context)) {
            String count = aspect.getCountText(context);
            View item = tabContainer.getChildAt(index);
            TextView counterView = item.findViewById(R.id.tab_counter);
            counterView.setText(count);

            // INVISIBLE rather than GONE keeps the counter's space, so the label row does not
            // shift when a count appears.
            if (count == null || count.equals("0")) {
                counterView.setVisibility(View.INVISIBLE);
            }
            else {
                counterView.setVisibility(View.VISIBLE);
            }
            index++;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = container.getContext();
        AspectPagerFragment tabFragment;
        int pos = 0;
        int count;
        View contentView = inflater.inflate(R.layout.aspect_tabs, container, false);
        tabLayout = contentView.findViewById(R.id.tab_layout);
        tabContainer = contentView.findViewById(R.id.tab_labels);

        // tab fragments are only created when no saved state is restored
        final FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction tabTransaction = fragmentManager.beginTransaction();
        List<Aspect> intervals = Aspect.getAll(context);
        AppRegistry registry = AppRegistry.get(context);
        ColorScheme scheme = registry.getConfigManager().getStore();
        boolean night = registry.isNightMode();
        int selectedColor = scheme.getTabColor(night);
        tabLayout.setSelectedTabIndicatorColor(selectedColor);
        tabLayout.setTabTextColors(Color.DKGRAY, selectedColor);

        for (Aspect aspect : intervals) {
            TabLayout.Tab tab = tabLayout.newTab();

            String whenLabel = aspect.getLabel(context);
            tab.setText(whenLabel);
            // The type key doubles as the tab tag, which selectTab matches against the start
            // argument.
            tab.setTag(aspect.getType().key);
            Drawable icon = ContextCompat.getDrawable(context, aspect.getIconRes());

            int[][] states = new int[][] {
                    new int[] { android.R.attr.state_selected },
                    StateSet.WILD_CARD,
            };
            int[] colors = new int[] {
                    selectedColor,
                    Color.DKGRAY,
            };
            // The icon is tinted with the same selected and unselected colors given to the tab
            // text.
            TintedDrawable tabIcon = new TintedDrawable(icon, states, colors);
            tab.setIcon(tabIcon);
            tabLayout.addTab(tab);

            if (savedInstanceState == null) {
                tabFragment = new AspectPagerFragment();
                Bundle args = new Bundle();
                args.putString("lap_aspect_type", aspect.getType().key);
                tabFragment.setArguments(args);

                // one tab fragment for each aspect
                tabTransaction.add(R.id.tab_content, tabFragment, "lab_tab_fragment_" + pos);

                if (pos > 0) {
                    // hide all except the first tab fragment
                    tabTransaction.hide(tabFragment);
                }
            }
            // add the labels first and update the text later
            inflater.inflate(R.layout.tab_label, tabContainer, true);
            pos++;
        }
        updateTabLabels();
        // Executing at once makes the children findable by tag before showTabFragment runs, either
        // below on restore or from a selection triggered by selectTab in onViewCreated.
        tabTransaction.commit();
        fragmentManager.executePendingTransactions();

        count = intervals.size();

        if (savedInstanceState != null) {
            // restore selected tab
            int restoredTabIndex = savedInstanceState.getInt("SELECTED_TAB_POSITION_STATE_KEY");
            // The selection listener is not yet added, so restoring the tab calls no
            // showTabFragment; visibility is set explicitly below, without a refresh.
            tabLayout.getTabAt(restoredTabIndex).select();

            // show selected tab
            showTabFragment(restoredTabIndex, count, false);
        }

        // The count is fixed when the view is built, matching the number of child fragments
        // created here.
        final int tabCount = count;
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab also refreshes it, sending its pager back to the
                // default page and its list to today.
                showTabFragment(tab.getPosition(), tabCount, true);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTabFragment(tab.getPosition(), tabCount, true);
            }
        });

        ViewGroup outer = new FrameLayout(context) {
            // Walks the whole view tree, restyling every TextView however deeply nested.
            private void applyTextStyle(ViewGroup root, float textSize, int style) {
                int childCount = root.getChildCount();

                for (int i = 0; i < childCount; ++i) {
                    View child = root.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        // descend into all children first, then assign theme
                        applyTextStyle((ViewGroup) child, textSize, style);
                    }
                    else if (child instanceof TextView) {
                        // set style to text views directly and below
                        TextView text = (TextView)child;
                        text.setTextSize(textSize);
                        text.setTypeface(null, style);
                    }
                }
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                // Width is converted to dp so the threshold does not depend on density: above 400
                // dp tabs get 13 sp normal text and 86 dp indicators, otherwise 9 sp bold text and
                // indicators filling their label.
                int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
                int widthDp = ViewUtils.pxToDp(getContext(), widthSpecSize);

                boolean wide = widthDp > 400;

                float tabTextSize = wide ? 13 : 9;
                boolean tabTextBold = !wide;

                int style = tabTextBold ? Typeface.BOLD : Typeface.NORMAL;
                applyTextStyle(tabLayout, tabTextSize, style);

                float labelSize = wide ? 13 : 9;
                int childCount = tabContainer.getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    View tab = tabContainer.getChildAt(i);
                    TextView tabLabel = tab.findViewById(R.id.tab_counter);
                    tabLabel.setTextSize(labelSize);

                    View indicator = tab.findViewById(R.id.tab_indicator);
                    ViewGroup.LayoutParams lp = indicator.getLayoutParams();
                    if (wide) {
                        lp.width = ViewUtils.dpToPx(getContext(), 86);
                    }
                    else {
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    // The params are set back so the new width takes effect.
                    indicator.setLayoutParams(lp);
                }
            }
        };
        outer.addView(contentView);
        return outer;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppEvent.unregister(getContext(), dataViewReceiver);
        dataViewReceiver = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabLayout != null) {
            // Read back in onCreateView to reselect this tab after recreation.
            outState.putInt("SELECTED_TAB_POSITION_STATE_KEY", tabLayout.getSelectedTabPosition());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a fresh start lets the argument pick the tab; on restore the saved position wins.
        if (savedInstanceState == null && getArguments() != null) {
            String startTab = getArguments().getString("lap_aspect_type");
            selectTab(startTab);
        }
    }

    /**
     * Selects a tab with the given tag.
     *
     * @return <code>true</code> if a tab with that tag was found
     */
    public boolean selectTab(String tag) {
        // Returns false when the view is not built yet, the tag is null, or no tab carries that
        // tag.
        if (tabLayout != null && tag != null) {
            int n = tabLayout.getTabCount();
            for (int i = 0; i < n; ++i) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tag.equals(tab.getTag())) {
                    tab.select();
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // update the tab counters when the data view is changed
        if (dataViewReceiver == null) {
            // Registered once per attachment and removed in onDetach; each event reloads all
            // counters.
            dataViewReceiver = AppEvent.DATAVIEW_CHANGED.register(context, new AppEvent.EventReceiver() {
                @Override
                public void handleIntent(final Intent intent) {
                    updateTabLabels();
                }
            });
        }
    }
}
