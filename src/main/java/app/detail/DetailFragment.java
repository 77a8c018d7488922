/*
 * Shows a detail page inside a non-cancelable dialog rather than a separate activity. On first
 * view creation it installs a DetailStackFragment and pushes a new instance of the class in
 * "lap_fragment", passing a copy of the dialog's arguments. The dialog owns the title, so the
 * content is told not to show its own. On dismiss the hosting activity, if it listens, receives
 * the same fragment class.
 */
package app.detail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.config.Logger;
import app.core.AppRegistry;
import app.dialog.BaseDialogFragment;
import app.lap.R;
import app.lap.ui.BackStackFragment;

public class DetailFragment extends BaseDialogFragment
{
    /**
     * Returns null when reflective construction fails; the failure is only logged.
     */
    private DetailContentFragment createDetailInstance(Class fragmentClass)
    {
        DetailContentFragment detailFragment = null;

        try
        {
            detailFragment = ((DetailContentFragment) fragmentClass.newInstance());
        }
        catch (IllegalAccessException | java.lang.InstantiationException e)
        {
            Logger.logException(e);
        }

        return detailFragment;
    }


    /**
     * Walks up the parent chain. For example, a fragment whose grandparent is a DetailFragment
     * returns true, while a top-level fragment ends at a null parent and returns false.
     */
    public static boolean isInDetailStack(Fragment stackFragment)
    {
        if (stackFragment == null)
        {
            return  false;
        }

        return stackFragment instanceof DetailFragment || isInDetailStack(stackFragment.getParentFragment());
    }


    @Override
    public void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        setStyle(STYLE_NORMAL, 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.detail_dialog, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Only on first creation; after recreation the child fragment manager restores the stack
        // and its content.
        if (savedInstanceState == null)
        {
            BackStackFragment stackFragment = new DetailStackFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.detail_stack_container, stackFragment, "lap_dialog_stack").commit();
            // Runs the replace immediately so the stack fragment is attached before pushFragment
            // is called on it.
            getChildFragmentManager().executePendingTransactions();

            if (getArguments() != null)
            {
                Class fragmentClass = ((Class) getArguments().getSerializable("lap_fragment"));

                if (fragmentClass != null)
                {
                    Bundle detailArguments = new Bundle();
                    detailArguments.putAll(getArguments());
                    // The content fragment must not show its own title, because the dialog shows
                    // it; the title key is also removed from the copy.
                    detailArguments.putBoolean("lap_should_not_have_detail_title", true);
                    detailArguments.remove("lap_detail_title");

                    DetailContentFragment detailFragment = createDetailInstance(fragmentClass);
                    detailFragment.setDetailArguments(detailArguments);

                    stackFragment.pushFragment(detailFragment, null, false);
                }
            }
        }
    }


    public interface OnDetailClosedListener
    {
        void onDetailClosed(Class fragmentClass);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (getArguments() != null)
        {
            String title =  AppRegistry.get(getContext()).getLapDetailTitle();

            // Uses "lap_detail_title" when present, otherwise the app's default detail title.
            dialog.setTitle(getArguments().getString("lap_detail_title", title));
        }

        // Not cancelable, so back or an outside touch never dismisses it.
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();

        if (activity instanceof OnDetailClosedListener)
        {
            OnDetailClosedListener detailClosedListener = ((OnDetailClosedListener) activity);
            detailClosedListener.onDetailClosed(getArguments() != null ? ((Class) getArguments().getSerializable("lap_fragment")) : null);
        }
    }


    public void setDialogTitle(String title)
    {
        if (getDialog() != null)
        {
            getDialog().setTitle(title);
        }
    }

}
