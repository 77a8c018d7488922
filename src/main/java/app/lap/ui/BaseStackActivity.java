/*
 * Main activity that runs the menu as a back stack inside the master pane and keeps the action bar
 * in step with that stack. Stack callbacks from BackStackFragment are handled here only when they
 * carry the tag of the current menu fragment; all others go to the parent detail activity. Item
 * selection either pushes a sub-screen, pushes a detail fragment onto the stack, or falls back to
 * opening the selection as a detail entry. The up-button state and title live in two fields that
 * applyActionBar sets; they are saved and restored with the instance state and reapplied when the
 * action bar becomes ready.
 */
package app.lap.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.config.ClientInfo;
import app.config2.AppConfig;
import app.config2.Aspect;
import app.config2.ColorScheme;
import app.detail.DetailBaseActivity;
import app.detail.DetailContentFragment;
import app.detail.DetailSpec;
import app.detail.DetailStackActivity;
import app.menu.ItemGridFragment;
import app.menu.MenuContainerFragment;
import app.menu.MenuFragment;
import app.menu.MenuScreen;
import app.menu.MenuUrlFragment;
import app.menu.PagerFragment;
import app.ui.BaseFragment;

import app.classification.ClassificationFragment;
import app.core.AppRegistry;
import app.config2.MenuItemData;
import app.nav.NavFragment;
import app.res.IconRes;
import resources.R;
import app.util.ViewUtils;
import voice.VoiceInput;

abstract public class BaseStackActivity extends DetailStackActivity implements PagerFragment.ScreenIdListener, ItemGridFragment.ItemSelectListener {

    /**
     * Returns a detail intent for the store's ALL aspect when the colour scheme starts with a
     * detail screen; otherwise it returns an intent for the registered home activity class.
     */
    public static Intent getHomeIntent(final Context context) {
        final ColorScheme colorScheme = AppRegistry.get(context).getConfigManager().getStore();
        if (colorScheme.startsWithDetail()) {
            final DetailSpec spec = DetailBaseActivity.createAspectSpec(context, colorScheme.getName(), Aspect.Type.ALL);
            return DetailBaseActivity.buildDetailIntent(context, spec, null);
        }
        final Class homeActivity = AppRegistry.get(context).getClassRegistry().getHomeActivityClass();
        return new Intent(context, homeActivity);
    }

    /**
     * Menu ids from ViewUtils.generateId, compared against item ids in onOptionsItemSelected.
     */
    private static final int MENU_VOICE = ViewUtils.generateId("menu item voice");
    private static final int MENU_DEVELOPMENT = ViewUtils.generateId("menu item development");
    private static final int MENU_FULL_SCREEN = ViewUtils.generateId("menu item full screen");

    /**
     * Set by onNewIntent and read once in onResume, so the jump home waits until the activity is
     * resumed.
     */
    private boolean showHomeOnResume;
    /**
     * Last state given to applyActionBar, kept even without an action bar so it can be reapplied
     * later and saved.
     */
    private boolean stackUpEnabled;
    private String stackTitle;


    /**
     * Returns null if the master fragment, its tab bar stack or its menu fragment is not there
     * yet; every caller checks for null.
     */
    private MenuFragment getStackFragment() {
        MasterFragment master = (MasterFragment) getMasterFragment();
        if (master == null) {
            return null;
        }
        MenuContainerFragment tabs = master.getTabBarStack();
        if (tabs == null) {
            return null;
        }
        return tabs.getMenuFragment();
    }

    /**
     * Used to decide whether a stack callback came from this activity's menu stack.
     */
    private String getCurrentTag() {
        Fragment f = getStackFragment();
        if (f == null) {
            return null;
        }
        return f.getTag();
    }

    private void popStackOrRoot(final boolean toRoot) {
        BackStackFragment stack = getStackFragment();
        if (stack != null) {
            if (stack.hasPrevious()) {
                if (toRoot) {
                    // To the root, every entry above the root is cleared; otherwise only one
                    // level is popped, and that pop is still animated.
                    stack.popToRoot(true);
                } else {
                    stack.popBackStack(true);
                }
            }
            // After going to root, a URL screen left on top reloads even if nothing was popped.
            if (toRoot) {
                BaseFragment top = stack.currentFragment();
                if (top instanceof MenuUrlFragment) {
                    ((MenuUrlFragment) top).reload();
                }
            }
        }
    }

    private void pushStack(final BaseFragment fragment, final String title) {
        BackStackFragment stack = getStackFragment();
        if (stack != null) {
            stack.pushFragment(fragment, title, true);
        }
    }

    private void pushLap(final MenuScreen screen) {
        MenuFragment stack = getStackFragment();
        if (stack != null) {
            stack.showScreen(screen, true);
        }
    }

    /**
     * A title is shown only when up is enabled and the title is non-null; in every other case the
     * store name is shown, so at depth 1 the bar shows the store name.
     */
    private void applyActionBar(boolean buttonUpEnabled, String title) {
        stackUpEnabled = buttonUpEnabled;
        stackTitle = title;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(buttonUpEnabled);
            stackUpEnabled = buttonUpEnabled;
            if (buttonUpEnabled && title != null) {
                actionBar.setTitle(title);
            } else {
                actionBar.setTitle(AppRegistry.get(this).getConfigManager().getStore().getName());
            }
        }
    }

    /**
     * Only in date mode: when the visible screen is a pager whose screen id is an alarm key, it is
     * popped with SHOULD_POP_ALONE so onStackPop does not call popDependencies.
     */
    private void popAloneIfNeeded() {
        if (!ClientInfo.isDateModeActive(this)) return;
        BackStackFragment stack = getStackFragment();
        if (stack == null) {
            return;
        }
        BaseFragment fragment = stack.currentFragment();
        if (fragment instanceof PagerFragment) {
            String key = ((PagerFragment) fragment).getScreenId();
            if (AppConfig.isAlarmKey(key)) {
                stack.popWithPolicy(true, BackStackFragment.PopPolicy.SHOULD_POP_ALONE);
            }
        }
    }


    /**
     * Each title change rechecks whether the visible screen must be popped.
     */
    @Override
    protected void onTitleChanged(final String title) {
        super.onTitleChanged(title);
        popAloneIfNeeded();
    }

    /**
     * Assumes the selected object is a ScreenSelection, the type getTabItemClass declares.
     */
    @Override
    protected DetailSpec createEntryFor(final Object selected) {
        final ItemGridFragment.ScreenSelection item = (ItemGridFragment.ScreenSelection) selected;
        return buildEntry(item);
    }

    @Override
    protected DetailSpec createDefaultEntry() {
        final MenuScreen firstMenu = AppRegistry.get(this).getConfigManager().getSource().getDefaultSection(this);
        if (firstMenu == null) {
            // When there is no first screen, the fallback spec shows ThemeFragment and has no
            // title or activity class.
            return new DetailSpec() {
                @Override
                public Class getActivityClass() {
                    return null;
                }

                @Override
                public Class getFragmentClass() {
                    return ThemeFragment.class;
                }

                @Override
                public String getTitle() {
                    return null;
                }
            };
        }
        // The default entry uses the first screen with no parent title.
        return buildEntry(new ItemGridFragment.ScreenSelection(firstMenu, null));
    }

    @Override
    protected Class getMasterClass() {
        return MasterFragment.class;
    }

    @Override
    protected Class getTabItemClass() {
        return ItemGridFragment.ScreenSelection.class;
    }

    /**
     * Builds the spec from the screen's MenuItemData and the title of the parent it was opened
     * from.
     */
    protected DetailSpec buildEntry(ItemGridFragment.ScreenSelection screenSelection) {
        return createSpecFor((MenuItemData) screenSelection.screen.getInfo(), screenSelection.parentTitle);
    }

    @Override
    protected boolean supportsStack() {
        return true;
    }

    /**
     * Example: depth 2 with title T enables up and shows T; depth 1 disables up and shows the
     * store name.
     */
    @Override
    public void onStackChanged(int depth, String title, String stackKey) {
        if (stackKey == null || !stackKey.equals(getCurrentTag())) {
            super.onStackChanged(depth, title, stackKey);
            return;
        }
        applyActionBar(depth > 1, title);
    }

    /**
     * Any reported screen id leads home; the id value is not used.
     */
    @Override
    public void onScreenId(final String id) {
        goHome();
    }

    /**
     * A screen with items opens as a sub-screen in the stack, except that an ABFALLWECKER item
     * first tries openCustomItem and stops if that started. A leaf item tries an in-stack fragment
     * first, then the generic detail path.
     */
    @Override
    public void onItemSelected(ItemGridFragment.ScreenSelection selection) {
        final MenuScreen screen = selection.screen;
        final MenuItemData item = (MenuItemData) screen.getInfo();
        if (screen.hasItems()) {
            if (item.getType() == MenuItemData.Type.ABFALLWECKER) {
                boolean started = openCustomItem(item, false);
                if (started) return;
            }

            pushLap(screen);
            return;
        }
        if (createFragmentForItem(item)) {
            return;
        }
        openSelection(selection);
    }

    /**
     * With detachPrevious false, only NavFragment and ClassificationFragment specs are pushed onto
     * the stack; any other fragment class is dropped without effect.
     */
    @Override
    protected void showEntry(boolean detachPrevious, DetailSpec spec) {
        if (detachPrevious) {
            super.showEntry(detachPrevious, spec);
            return;
        }
        final DetailContentFragment newDetail;
        if (spec.getFragmentClass() == NavFragment.class) {
            newDetail = new NavFragment();
        } else if (spec.getFragmentClass() == ClassificationFragment.class) {
            newDetail = new ClassificationFragment();
        } else {
            newDetail = null;
        }
        if (newDetail == null) {
            return;
        }
        prepareDetail(newDetail, null, spec.getTitle(), spec);
        pushStack(newDetail, spec.getTitle());
    }

    /**
     * Only MAY_POP_DEPENDENCIES from the current stack pops dependent entries; SHOULD_POP_ALONE
     * leaves them.
     */
    @Override
    public void onStackPop(BackStackFragment.PopPolicy policy, String stackKey) {
        if (stackKey == null || !stackKey.equals(getCurrentTag())) {
            super.onStackPop(policy, stackKey);
            return;
        }
        if (policy == BackStackFragment.PopPolicy.MAY_POP_DEPENDENCIES) {
            popDependencies();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (VoiceInput.isAvailable(this)) {
            // The order values 100001 to 100003 keep the voice, development and full-screen items
            // in that sequence.
            MenuItem menuItem = menu.add(Menu.NONE, MENU_VOICE, 100001, R.string.settings_title);
            menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setIcon(IconRes.ic_voice);
        }

        if (AppRegistry.isDebug()) {
            MenuItem menuItem = menu.add(Menu.NONE, MENU_DEVELOPMENT, 100002, R.string.menu_development);
            menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menuItem.setIcon(IconRes.ic_development);
        }

        if (isTwoPane()) {
            MenuItem menuItem = menu.add(Menu.NONE, MENU_FULL_SCREEN, 100003, R.string.full_screen);
            menuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menuItem.setIcon(IconRes.ic_full_screen);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("lap_show_home", false)) {
            showHomeOnResume = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == MENU_VOICE) {
            openCredentials();
            return true;
        }
        if (id == MENU_DEVELOPMENT) {
            openMenuDetailBase();
            return true;
        }
        if (id == MENU_FULL_SCREEN) {
            // Toggles full screen and swaps the icon to match the new state.
            boolean enabled = !isFullScreen();
            setFullScreen(enabled);
            item.setIcon(enabled ? IconRes.ic_full_screen_exit : IconRes.ic_full_screen);
            return true;
        }
        // The up arrow pops one level of the menu stack; at the root the pop does nothing.
        if (id == android.R.id.home) {
            final BackStackFragment fragment = getStackFragment();
            if (fragment != null) {
                fragment.popBackStack(true);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showHomeOnResume) {
            showHomeOnResume = false;
            goHome();
        }
        popAloneIfNeeded();
    }

    /**
     * NAV and CLASSIFICATION pages go into the stack only in two-pane mode; returning false
     * otherwise makes onItemSelected fall through to openSelection.
     */
    @Override
    protected boolean createFragmentForItem(final MenuItemData item) {
        final DetailContentFragment page;
        switch (item.getType()) {
            case NAV:
                if (!isTwoPane()) return false;
                page = new NavFragment();
                break;

            case CLASSIFICATION:
                if (!isTwoPane()) return false;
                page = new ClassificationFragment();
                break;

            default:
                return super.createFragmentForItem(item);
        }
        // The URL and title come from the item, and there is no spec.
        prepareDetail(page, item.getUrl(), item.getTitle(), null);
        pushStack(page, item.getTitle());
        return true;
    }

    /**
     * When this activity is the home activity, the stack is popped to root in place; otherwise the
     * parent's goHome runs.
     */
    @Override
    protected void goHome() {
        final Class homeActivity = AppRegistry.get(this).getClassRegistry().getHomeActivityClass();
        if (getClass() == homeActivity) {
            popStackOrRoot(true);
        } else {
            super.goHome();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("STACK_BUTTON_UP_ENABLED_KEY", stackUpEnabled);
        // The title key is written only when a title exists; on restore its absence falls back to
        // the current field.
        if (stackTitle != null) {
            outState.putString("STACK_TITLE_KEY", stackTitle);
        }
    }

    @Override
    protected void onActionBarReady() {
        super.onActionBarReady();
        // Reapplies the stored state, which may have been set before an action bar existed.
        applyActionBar(stackUpEnabled, stackTitle);
    }

    @Override
    protected void onRestoreStackState(final Bundle savedInstanceState) {
        super.onRestoreStackState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        applyActionBar(
                savedInstanceState.getBoolean("STACK_BUTTON_UP_ENABLED_KEY", stackUpEnabled),
                savedInstanceState.getString("STACK_TITLE_KEY", stackTitle)
        );
    }
}
