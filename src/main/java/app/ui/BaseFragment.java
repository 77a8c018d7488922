package app.ui;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.base.BaseActivity;
import app.core.AppRegistry;
import menuutil.MenuDecorator;
import navigation.NavigationController;

/**
 * Base for app fragments: registers with the host's navigation controller and applies the
 * configured options menu.
 */
public abstract class BaseFragment extends Fragment implements NavigationController.Client {
    private boolean registered;

    /**
     * @return ID > 0 meldet das Fragment beim Host an, sonst keine Anmeldung
     */
    @Override
    public int getNavigationItemId() {
        return 0;
    }

    /**
     * @return false
     */
    protected boolean handleBackPressed() {
        return false;
    }

    @Override
    public final boolean onBackPressed() {
        boolean consumed = true;
        // Returns true only when isStateSaved() is false and handleBackPressed() consumes the press;
        // otherwise the host handles back.
        if (isStateSaved()) {
            consumed = false;
        } else {
            if (!handleBackPressed()) {
                consumed = false;
            }
        }
        return consumed;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only fragments with a positive navigation id register, and the flag makes onDetach remove only
        // what was added.
        if (getNavigationItemId() > 0) {
            registered = true;
            FragmentActivity host = getActivity();
            if (host instanceof BaseActivity) {
                ((BaseActivity) host).getNavigationController().addClient(this);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        FragmentActivity host = getActivity();
        AppRegistry app = AppRegistry.get(host);

        // The icon colour depends on night mode, so a theme switch tints the icons anew.
        int iconColor = app.getConfigManager().getStore().getMenuSettings().getIconColor(app.isNightMode());

        MenuDecorator.from(menu)
                .setIconColor(iconColor)
                .applyTo(host);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Mirrors onAttach: unregisters only if registration happened, even if the id has changed
        // since.
        if (registered) {
            FragmentActivity host = getActivity();
            if (host instanceof BaseActivity) {
                ((BaseActivity) host).getNavigationController().removeClient(this);
            }
        }
    }

    /**
     * Calls the callback only when the host is an instance of the target class; returns false for
     * a null host, null class or mismatch.
     */
    protected boolean dispatchToHost(TargetCallback callback) {
        boolean ok = false;
        FragmentActivity host = getActivity();
        Class targetClass = callback.getTargetClass();
        if (host == null || targetClass == null) return ok;

        if (targetClass.isAssignableFrom(host.getClass())) {
            callback.onTargetFound(host);
            ok = true;
        }
        return ok;
    }

    /**
     * Names a host type and receives the host once dispatchToHost matches it.
     */
    public static abstract class TargetCallback {
        protected TargetCallback() {
        }

        protected abstract void onTargetFound(Object target);

        protected abstract Class getTargetClass();
    }
}
