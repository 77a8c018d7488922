/*
 * Keeps a stack of child fragments inside one container view; only the top entry is shown and the
 * entries below it stay added but hidden. Each StackEntry pairs a fragment tag with a title, and
 * the stack is saved in and restored from the instance-state bundle, together with the container
 * id. Push and pop run their fragment transactions immediately and then report the new depth and
 * top title to the hosting activity through StackHost. Pops also pass a PopPolicy. The activity
 * receives these callbacks only when it implements StackHost.
 */
package app.lap.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.detail.DetailContentFragment;
import app.ui.BaseFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

import resources.R;
import app.util.ViewUtils;

public abstract class BackStackFragment extends BaseFragment {

    /**
     * Passed to the host on every pop, so the host can decide whether work tied to the popped
     * entry should also be undone.
     */
    public enum PopPolicy {
        SHOULD_POP_ALONE,
        MAY_POP_DEPENDENCIES
    }

    /**
     * Callbacks include this fragment's own tag, which lets a host that holds several stacks tell
     * which one changed.
     */
    public interface StackHost {
        void onStackChanged(int depth, String title, String stackKey);
        void onStackPop(PopPolicy policy, String stackKey);
    }

    /**
     * Serializable because the whole stack is written into the saved-state bundle; the tag is how
     * the child fragment is found again after recreation.
     */
    private static class StackEntry implements Serializable {

        private final String tag;
        private String title;

        StackEntry(final String tag, final String title) {
            this.tag = tag;
            this.title = title;
        }

        void setTitle(String title) {
            this.title = title;
        }
    }


    /**
     * Returns null while detached or when the activity does not implement StackHost, so every
     * notification quietly does nothing in those cases.
     */
    private StackHost getStackHost() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (!(activity instanceof StackHost)) {
            return null;
        }
        return (StackHost) activity;
    }

    private void notifyHostOfPop(PopPolicy policy) {
        final StackHost host = getStackHost();
        if (host == null) {
            return;
        }
        host.onStackPop(policy, getTag());
    }

    /**
     * Reports depth 0 and a null title when the stack is empty.
     */
    private void updateHostTitle() {
        final StackHost host = getStackHost();
        if (host == null) {
            return;
        }
        String title = null;
        if (backStack.size() > 0) {
            StackEntry topEntry = backStack.peek();
            title = topEntry.title;
        }
        host.onStackChanged(backStack.size(), title, getTag());
    }


    /**
     * Id set on the inner container view in onCreateView; child fragments are added to it. It must
     * survive recreation so restored children find the same container.
     */
    private int containerId;

    /**
     * Index 0 is the root and peek() is the visible entry; pushFragment and the pop methods keep
     * this order in step with the child fragment manager.
     */
    private final Stack<StackEntry> backStack = new Stack<>();


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh id is generated only on first creation; on recreation the saved id is reused.
        containerId = savedInstanceState == null
                ? ViewUtils.generateId("detail container")
                : savedInstanceState.getInt("CONTAINER_ID_STATE_KEY", containerId);

        if (savedInstanceState == null) {
            return;
        }

        // The saved Stack iterates bottom to top, so pushing each element in turn rebuilds the
        // same order with the same top.
        backStack.clear();
        final Serializable restoredStack = savedInstanceState.getSerializable("STACK_KEY");
        if (restoredStack instanceof Collection) {
            Collection stack = (Collection) restoredStack;
            for (Object o : stack) {
                backStack.push((StackEntry) o);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_back_stack, container, false);
        View detailContainer = view.findViewById(R.id.backStackContainer);
        // Replaces the layout's id with containerId so child transactions target this instance's
        // container.
        detailContainer.setId(containerId);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Stack itself is stored; onCreate reads it back as a Collection.
        outState.putSerializable("STACK_KEY", backStack);
        outState.putInt("CONTAINER_ID_STATE_KEY", containerId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With zero or one entry there is nothing to hide, so only deeper stacks need the
        // visibility reset.
        if (backStack.size() <= 1) {
            return;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // hide all stacked fragments, then show the top one
        for (StackEntry entry : backStack) {
            BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(entry.tag);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(backStack.peek().tag);
        if (fragment != null) {
            transaction.show(fragment);
        }
        transaction.commit();
    }

    /**
     * True only when something sits above the root; the pop methods never remove the root.
     */
    public boolean hasPrevious() {
        return backStack.size() > 1;
    }

    /**
     * Removes every child and empties the stack without notifying the host.
     */
    public void clearStack() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (StackEntry entry : backStack) {
            transaction.remove(getChildFragmentManager().findFragmentByTag(entry.tag));
        }
        transaction.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();

        backStack.clear();
    }

    /**
     * Looks up the fragment by the top entry's tag; returns null for an empty stack.
     */
    public BaseFragment currentFragment() {
        if (backStack.size() == 0) {
            return null;
        }
        StackEntry entry = backStack.peek();
        return (BaseFragment) getChildFragmentManager().findFragmentByTag(entry.tag);
    }

    public void popBackStack(final boolean animated) {
        popWithPolicy(animated, PopPolicy.MAY_POP_DEPENDENCIES);
    }

    /**
     * Does nothing at depth 1 or below, so the root stays.
     */
    public void popWithPolicy(final boolean animated, PopPolicy policy) {
        if (!hasPrevious()) {
            return;
        }

        StackEntry entry = backStack.pop();

        // The entry is popped first, so the host sees the new depth and the title of the entry
        // that becomes visible.
        updateHostTitle();
        notifyHostOfPop(policy);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // At least one entry remains after the pop because hasPrevious held before it.
        StackEntry top = backStack.peek();
        transaction.show(getChildFragmentManager().findFragmentByTag(top.tag));
        transaction.remove(getChildFragmentManager().findFragmentByTag(entry.tag));
        if (animated) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        }
        transaction.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }

    /**
     * Removes the middle entries without animation, then lets popBackStack animate only the final
     * step from the top back to the root.
     */
    public void popToRoot(final boolean animated) {
        final List<StackEntry> stackCopy = new ArrayList<>();
        // Collects indices 1 to size-2, skipping the root and the top: for size 4 it takes entries
        // 1 and 2; for size 1 or 2 it takes nothing.
        for (int i = 1, j = backStack.size() - 1; i < j; i++) {
            stackCopy.add(backStack.get(i));
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (StackEntry entry : stackCopy) {
            transaction.remove(getChildFragmentManager().findFragmentByTag(entry.tag));
        }
        transaction.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();

        // After this only the root and the top remain, so the following pop lands on the root.
        backStack.removeAll(stackCopy);

        // At depth 1 this pop does nothing, because hasPrevious is false.
        popBackStack(animated);
    }

    public void pushFragment(final BaseFragment newFragment, final String title, final boolean animated) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (backStack.size() > 0) {
            StackEntry top = backStack.peek();
            Fragment fragment = getChildFragmentManager().findFragmentByTag(top.tag);
            transaction.hide(fragment);
            // Saves the outgoing fragment's current detail title into its entry, so the correct
            // title is reported when it returns to the top.
            if (fragment instanceof DetailContentFragment) {
                DetailContentFragment df = (DetailContentFragment) fragment;
                final String dfTitle = df.getDetailTitle();
                if (dfTitle != null) {
                    top.setTitle(dfTitle);
                }
            }
        }
        // The tag is derived from the fragment's hash code and is the only key used to find this
        // fragment later.
        String tag = "LAPSTACK_" + newFragment.hashCode();
        transaction.add(containerId, newFragment, tag);
        if (animated) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        transaction.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();

        // The entry is pushed after the transaction has run, then the host is told the new depth
        // and title.
        backStack.push(new StackEntry(tag, title));

        updateHostTitle();
    }
}
