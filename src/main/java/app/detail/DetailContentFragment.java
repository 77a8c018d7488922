package app.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.ui.BaseFragment;
import app.util.ViewUtils;

/**
 * The content of a detail screen, shown by a detail activity, in the detail dialog's stack or in
 * the menu's stack. Its arguments carry the detail key ("lap_detail_key_key") and the title
 * ("lap_detail_title"). By default its view is a container for child fragments.
 */
public abstract class DetailContentFragment extends BaseFragment
{

    /**
     * One id serves all instances. Each fragment uses it only inside its own child fragment
     * manager.
     */
    private static final int CONTENT_CONTAINER = ViewUtils.generateId("detail content container");

    public void setDetailArguments(Bundle args)
    {
        // Fragment.setArguments throws once the fragment's state is saved, so call this before
        // adding the fragment.
        setArguments(args);
    }

    public String getDetailKey()
    {
        return getArguments() == null ? null : getArguments().getString("lap_detail_key_key");
    }

    public String getDetailTitle()
    {
        return getArguments() == null ? null : getArguments().getString("lap_detail_title");
    }

    /**
     * Keeps a new title in the arguments; inside the detail dialog, which shows the title
     * itself, the dialog's title changes instead.
     */
    protected void setDetailTitle(String title)
    {
        Bundle args = getArguments();
        if (args != null && args.getBoolean("lap_should_not_have_detail_title"))
        {
            // Walks up to the nearest DetailFragment. If none is found, the title is dropped and
            // not stored in the arguments.
            for (Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment())
            {
                if (parent instanceof DetailFragment)
                {
                    ((DetailFragment) parent).setDialogTitle(title);
                    return;
                }
            }
        }
        else if (args != null)
        {
            // Kept in the arguments, which the fragment saves, so the title survives recreation.
            args.putString("lap_detail_title", title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FrameLayout content = new FrameLayout(inflater.getContext());
        // The child transactions find this container by its id.
        content.setId(CONTENT_CONTAINER);
        return content;
    }

    /**
     * Shows the fragment as this screen's content, in place of the one shown before.
     */
    protected void showDetailFragment(BaseFragment fragment)
    {
        // Replace removes every fragment in the container. The commit runs asynchronously.
        getChildFragmentManager().beginTransaction().replace(CONTENT_CONTAINER, fragment).commit();
    }

    /**
     * Adds the fragment to this screen's content under the tag.
     */
    protected void addFragment(BaseFragment fragment, String tag)
    {
        // Unlike showDetailFragment, this keeps the fragments already shown. The tag lets them be
        // found again.
        getChildFragmentManager().beginTransaction().add(CONTENT_CONTAINER, fragment, tag).commit();
    }

    /**
     * Asked by the detail activity: a top-level page opens without an up button.
     */
    protected boolean isTopLevel(Bundle args)
    {
        // By default every page opens with an up button.
        return false;
    }

    /**
     * True when this page shows the menu's navigation. Nothing asks it yet.
     */
    protected boolean showsNavigation()
    {
        return false;
    }

    /**
     * Brings back the aspect named by the state's "lap_aspect_type". Nothing asks it yet.
     *
     * @return true when an aspect was restored
     */
    protected boolean restoreAspectState(Bundle savedInstanceState)
    {
        return false;
    }

    /**
     * True when this page shows aspects that the calendar can replace. Nothing asks it yet.
     */
    protected boolean usesCalendarAspect()
    {
        return false;
    }
}
