/*
 * Hosts the master pane: it gives its layout a fixed id and, on first creation only, places a
 * MenuContainerFragment there under the tag "lap_tabbar_stack". getTabBarStack finds that fragment
 * by the same tag, so the tag must match in both places.
 */
package app.lap.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.detail.DetailMasterFragment;
import app.menu.ItemGridFragment;
import app.menu.MenuContainerFragment;

import resources.R;
import app.util.ViewUtils;

public final class MasterFragment extends DetailMasterFragment<ItemGridFragment.ScreenSelection> {

    private static final int MASTER_CONTAINER = ViewUtils.generateId("main master container");


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lap_master, container, false);
        // The fixed id lets the child transaction below target this view.
        view.setId(MASTER_CONTAINER);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager has already restored the tab bar stack, and
        // adding it again would create a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        MenuContainerFragment stack = new MenuContainerFragment();
        getChildFragmentManager().beginTransaction()
                .replace(MASTER_CONTAINER, stack, "lap_tabbar_stack")
                .commit();
    }

    /**
     * Returns null before the first transaction has run.
     */
    public MenuContainerFragment getTabBarStack() {
        return (MenuContainerFragment) getChildFragmentManager().findFragmentByTag("lap_tabbar_stack");
    }
}
