package app.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.config.Logger;
import app.config2.MenuItemData;
import app.lap.ui.BackStackFragment;
import app.util.ViewUtils;
import detail.DetailHost;

/**
 * The master/detail activity: the master fragment lists items; a selected item opens its detail
 * in a new activity, or, on a wide screen (two panes), beside the master. Full screen hides the
 * master on a two-pane screen.
 */
public abstract class DetailStackActivity extends DetailBaseActivity implements BackStackFragment.StackHost, DetailHost
{
    /**
     * Static, so a recreated activity gives its panes the same ids that its restored fragments
     * were added to.
     */
    private static final int MASTER_PANE = ViewUtils.generateId("detail stack master pane");
    private static final int DETAIL_PANE = ViewUtils.generateId("detail stack detail pane");

    private boolean fullScreen;

    /** The detail entry for an item of the tab item class, or null. */
    protected abstract DetailSpec createEntryFor(Object selected);

    /** The entry a multi-pane screen shows before anything is selected. */
    protected abstract DetailSpec createDefaultEntry();

    /**
     * Instantiated with newInstance, so the class needs a public no-argument constructor; if that
     * fails, the activity finishes.
     */
    protected abstract Class getMasterClass();

    /** The class of the items the master reports as selected. */
    protected abstract Class getTabItemClass();

    /** True when the master keeps a stack of its own screens. Nothing asks it yet. */
    protected boolean supportsStack()
    {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        // Width 0 with weights 1 and 2 gives the master a third of the row on two panes; on one
        // pane it fills the row.
        LinearLayout panes = new LinearLayout(this);
        FrameLayout master = new FrameLayout(this);
        master.setId(MASTER_PANE);
        panes.addView(master, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        if (isTwoPane())
        {
            FrameLayout detail = new FrameLayout(this);
            detail.setId(DETAIL_PANE);
            panes.addView(detail, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));
        }
        setContentView(panes);
    }

    @Override
    protected void onSetupContent(Bundle savedInstanceState)
    {
        super.onSetupContent(savedInstanceState);
        // On a restore, the fragment manager re-adds the master and the detail itself; adding them
        // again would duplicate them.
        if (savedInstanceState != null)
        {
            return;
        }
        try
        {
            Fragment master = (Fragment) getMasterClass().newInstance();
            // commitNow, so getMasterFragment finds the master before the default entry opens and
            // before onPostCreate runs.
            getSupportFragmentManager().beginTransaction().replace(MASTER_PANE, master, "lap_master").commitNow();
        }
        catch (IllegalAccessException | InstantiationException e)
        {
            Logger.logException(e);
            finish();
            return;
        }
        if (isTwoPane())
        {
            DetailSpec spec = createDefaultEntry();
            if (spec != null)
            {
                showEntry(true, spec);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        onActionBarReady();
        // The action bar is ready before the saved stack state is restored.
        onRestoreStackState(savedInstanceState);
    }

    /** Called once the action bar is set up. */
    protected void onActionBarReady()
    {
    }

    /** Called after onActionBarReady with the saved state, or null on a fresh start. */
    protected void onRestoreStackState(Bundle savedInstanceState)
    {
    }

    public Fragment getMasterFragment()
    {
        return getSupportFragmentManager().findFragmentByTag("lap_master");
    }

    @Override
    public boolean isTwoPane()
    {
        // The smallest width is the same in both orientations, so rotating never switches between
        // one and two panes.
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public boolean isFullScreen()
    {
        return fullScreen;
    }

    public void setFullScreen(boolean enabled)
    {
        fullScreen = enabled;
        // With the master GONE, the detail's weight takes the whole row.
        findViewById(MASTER_PANE).setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    protected void onTitleChanged(String title)
    {
        if (title != null)
        {
            setTitle(title);
        }
    }

    @Override
    public void onStackChanged(int depth, String title, String stackKey)
    {
        onTitleChanged(title);
    }

    @Override
    public void onStackPop(BackStackFragment.PopPolicy policy, String stackKey)
    {
        // Only MAY_POP_DEPENDENCIES drops the detail; other policies keep it.
        if (policy == BackStackFragment.PopPolicy.MAY_POP_DEPENDENCIES)
        {
            popDependencies();
        }
    }

    /** Opens the detail of an item the master reports as selected. */
    protected void openSelection(Object selection)
    {
        // A selection of any other class is ignored.
        if (getTabItemClass().isInstance(selection))
        {
            DetailSpec spec = createEntryFor(selection);
            if (spec != null)
            {
                showEntry(true, spec);
            }
        }
    }

    /**
     * Shows the entry's fragment beside the master on a multi-pane screen, else opens its
     * activity. Detaching drops the detail shown before.
     */
    protected void showEntry(boolean detachPrevious, DetailSpec spec)
    {
        Class fragmentClass = spec.getFragmentClass();
        // A single pane, a spec with no fragment class, or a class that is not a
        // DetailContentFragment goes to openSpec below.
        if (isTwoPane() && fragmentClass != null && DetailContentFragment.class.isAssignableFrom(fragmentClass))
        {
            try
            {
                DetailContentFragment page = (DetailContentFragment) fragmentClass.newInstance();
                prepareDetail(page, null, spec.getTitle(), spec);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(DETAIL_PANE, page, "lap_detail");
                // Without detaching, the previous detail goes on the back stack, so Back returns
                // to it.
                if (!detachPrevious)
                {
                    transaction.addToBackStack(null);
                }
                transaction.commit();
                onTitleChanged(spec.getTitle());
                return;
            }
            catch (IllegalAccessException | InstantiationException e)
            {
                Logger.logException(e);
            }
        }
        // Also reached when the page could not be instantiated.
        openSpec(OpenMode.DEFAULT, null, spec);
    }

    /**
     * On two panes a page opens in the detail dialog over them: KEEP_PREVIOUS pushes it onto the
     * dialog that is open (the dialog is modal, so a link's fragment can only be in that one), the
     * other modes replace it. Elsewhere, and for what is no page, the base starts an activity.
     */
    @Override
    protected void openSpec(OpenMode openMode, Fragment fragment, DetailSpec detailSpec)
    {
        Class pageClass = detailSpec.getFragmentClass();
        if (!isTwoPane() || pageClass == null || !DetailContentFragment.class.isAssignableFrom(pageClass))
        {
            super.openSpec(openMode, fragment, detailSpec);
            return;
        }
        Bundle args = new Bundle();
        args.putString("lap_detail_key_key", detailSpec.getKey());
        detailSpec.addArguments(args);
        // The tag under which the dialog below is shown, so this finds the dialog that is open, if
        // any.
        DetailFragment open = (DetailFragment) getSupportFragmentManager().findFragmentByTag("lap_detail_dialog");
        if (open != null && openMode == OpenMode.KEEP_PREVIOUS)
        {
            try
            {
                DetailContentFragment page = (DetailContentFragment) pageClass.newInstance();
                // The dialog shows the page's title, so the page does not show its own.
                args.putBoolean("lap_should_not_have_detail_title", true);
                page.setDetailArguments(args);
                ((BackStackFragment) open.getChildFragmentManager().findFragmentByTag("lap_dialog_stack")).pushFragment(page, null, true);
                open.setDialogTitle(detailSpec.getTitle());
            }
            catch (IllegalAccessException | InstantiationException e)
            {
                Logger.logException(e);
            }
            return;
        }
        if (open != null)
        {
            // Dismissed first, so only one dialog holds the tag.
            open.dismiss();
        }
        // The dialog creates the page from this class.
        args.putSerializable("lap_fragment", pageClass);
        args.putString("lap_detail_title", detailSpec.getTitle());
        DetailFragment dialog = new DetailFragment();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "lap_detail_dialog");
    }

    /**
     * Gives the page its arguments: the content address under "lap_linkurl", the title, and the
     * spec's key and arguments.
     */
    protected void prepareDetail(DetailContentFragment page, String content, String title, DetailSpec spec)
    {
        Bundle args = new Bundle();
        if (content != null)
        {
            args.putString("lap_linkurl", content);
        }
        if (title != null)
        {
            args.putString("lap_detail_title", title);
        }
        if (spec != null)
        {
            args.putString("lap_detail_key_key", spec.getKey());
            spec.addArguments(args);
        }
        page.setDetailArguments(args);
    }

    /** Drops the detail that belonged to the master screen just popped. */
    protected void popDependencies()
    {
        Fragment detail = getSupportFragmentManager().findFragmentByTag("lap_detail");
        if (detail != null)
        {
            // commit is asynchronous, so the detail is still found until the transaction runs.
            getSupportFragmentManager().beginTransaction().remove(detail).commit();
        }
    }

    /**
     * Shows the item's page in the master's stack, or opens what the item's type asks for
     * (settings, external sites, the pickups); false lets the caller open its detail.
     */
    protected boolean createFragmentForItem(MenuItemData item)
    {
        return handleItemClick(item);
    }

    /** The master/detail screen is where the data's pending item shows. */
    @Override
    protected boolean shouldCheckPending()
    {
        return true;
    }
}
