/*
 * Builds the options menu for a lap screen and hosts the aspect child, either a DateAspectFragment
 * or an AspectTabsFragment, under the tag lap_date_aspect. Each menu click becomes a
 * MenuActionCommand subclass handed to dispatchToHost; its target class is LapMenuListener, and on
 * a found target it calls onMenuAction or onCalendarAspectChosen. hasCalendarAspect records which
 * child is present and is what usesCalendarAspect reports, while restoreAspectState reselects a
 * tab from saved state.
 */
package app.aspect.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.config.ClientInfo;
import app.core.AppRegistry;
import app.detail.DetailContentFragment;
import app.res.IconRes;
import app.res.Strings;
import app.ui.BaseFragment;
import app.util.ViewUtils;

public final class LapMenuFragment extends DetailContentFragment {
    /**
     * Ids made from fixed names; onOptionsItemSelected compares item ids against them.
     */
    private static final int refreshId = ViewUtils.generateId("menu item refresh");
    private static final int calendarId = ViewUtils.generateId("menu item calendar");
    private static final int settingsId = ViewUtils.generateId("menu item settings");
    private static final int locationsId = ViewUtils.generateId("menu item locations");
    private static final int developmentId = ViewUtils.generateId("menu item development");

    /**
     * True exactly when the hosted child is an AspectTabsFragment, set both on first creation and
     * on restore.
     */
    private boolean hasCalendarAspect;

    /**
     * Inner, not static, so each subclass needs a LapMenuFragment as enclosing instance; fixing
     * the target class here makes every command look for a LapMenuListener.
     */
    abstract class MenuActionCommand extends BaseFragment.TargetCallback {
        @Override
        protected final Class getTargetClass() {
            return LapMenuListener.class;
        }
    }

    public interface LapMenuListener {
        enum MenuAction {
            REFRESH,
            SHOW_LOCATIONS,
            SHOW_SETTINGS,
            SHOW_DEVELOPMENT
        }

        void onMenuAction(MenuAction action);

        void onCalendarAspectChosen(String aspectName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the options menu callbacks are not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Context context = getContext();

        // The calendar item is left out when there is no context or the store hides it. Order
        // values 100 to 103 keep calendar, locations, refresh and settings in that order, and
        // 100001 puts the development item after them.
        if (context != null && !AppRegistry.get(context).getConfigManager().getStore().isCalendarAspectHidden()) {
            MenuItem calendarItem = menu.add(Menu.NONE, calendarId, 100, Strings.menuCalendar);
            calendarItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            calendarItem.setIcon(IconRes.calendarIcon);
        }

        MenuItem locationsItem = menu.add(Menu.NONE, locationsId, 101, Strings.menuLocations);
        locationsItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        locationsItem.setIcon(IconRes.locationsIcon);

        MenuItem refreshItem = menu.add(Menu.NONE, refreshId, 102, Strings.menuRefresh);
        refreshItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        refreshItem.setIcon(IconRes.refreshIcon);

        MenuItem settingsItem = menu.add(Menu.NONE, settingsId, 103, Strings.menuSettings);
        settingsItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        settingsItem.setIcon(IconRes.settingsIcon);

        AppRegistry.get(context);
        // The development item needs both a debug build and the store's development flag.
        if (AppRegistry.isDebug()
                && AppRegistry.get(context).getConfigManager().getStore().isDevelopmentEnabled()) {
            MenuItem devItem = menu.add(Menu.NONE, developmentId, 100001, Strings.menuDevelopment);
            devItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            devItem.setIcon(IconRes.developmentIcon);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Each branch returns the dispatch result as the handled flag; ids not made here go to
        // super.
        if (itemId == calendarId) {
            String aspectName = getCurrentAspectName();
            return dispatchToHost(new CalendarMenuAction(this, aspectName));
        } else if (itemId == locationsId) {
            return dispatchToHost(new LocationsMenuAction(this));
        } else if (itemId == refreshId) {
            return dispatchToHost(new RefreshMenuAction(this));
        } else if (itemId == settingsId) {
            return dispatchToHost(new SettingsMenuAction(this));
        } else if (itemId == developmentId) {
            return dispatchToHost(new DevelopmentMenuAction(this));
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState == null) {
            Context context = view.getContext();

            boolean isDateAspect = ClientInfo.isDateModeActive(context);
            // After restore it is taken from the restored child below.
            hasCalendarAspect = !isDateAspect;

            BaseFragment aspectFragment;

            // Date mode hosts the calendar; otherwise the tabs child gets a fresh bundle holding
            // only lap_aspect_type, so no other argument is passed on.
            if (isDateAspect) {
                aspectFragment = new DateAspectFragment();
            } else {
                aspectFragment = new AspectTabsFragment();

                Bundle args = getArguments();
                if (args != null) {
                    String aspectType = args.getString("lap_aspect_type");

                    if (aspectType != null) {
                        args = new Bundle();
                        args.putString("lap_aspect_type", aspectType);
                        aspectFragment.setArguments(args);
                    }
                }
            }

            // This tag is what the restore branch and restoreAspectState look up.
            addFragment(aspectFragment, "lap_date_aspect");
        } else {
            hasCalendarAspect = getChildFragmentManager().findFragmentByTag("lap_date_aspect") instanceof AspectTabsFragment;
        }
    }

    @Override
    protected boolean restoreAspectState(Bundle savedInstanceState) {
        // Returns false when there is no saved state or the child is not the tabs fragment;
        // otherwise selectTab decides with the saved type string.
        if (savedInstanceState == null) {
            return false;
        }

        Fragment aspectFragment = getChildFragmentManager().findFragmentByTag("lap_date_aspect");
        if (!(aspectFragment instanceof AspectTabsFragment)) {
            return false;
        }

        return ((AspectTabsFragment) aspectFragment).selectTab(
                savedInstanceState.getString("lap_aspect_type"));
    }

    @Override
    protected boolean usesCalendarAspect() {
        return hasCalendarAspect;
    }

    /**
     * The title the screen is shown under; it stays the title when the calendar is switched.
     */
    private String getCurrentAspectName() {
        // Uses the activity title; when detached or untitled it falls back to getDetailTitle.
        FragmentActivity activity = getActivity();
        return activity == null || activity.getTitle() == null ? getDetailTitle() : activity.getTitle().toString();
    }
}
