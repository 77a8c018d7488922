package login;

import app.network.SessionManager;

/**
 * Follows the pages of the login: reaching the login's success page tells the listener that the
 * login is valid.
 */
public class LoginController {

    public interface Listener {
        void onLoginStateChanged(boolean isUpdate, boolean isValid);
    }

    private final Listener listener;

    public LoginController(Listener listener) {
        this.listener = listener;
    }

    /**
     * @return true when the page ends the login
     */
    public boolean onPageOpened(String url) {
        // Pages other than the success page leave the listener uninformed.
        if (!SessionManager.isLoginSuccessUrl(url)) {
            return false;
        }
        // Always reported as a valid new login, with isUpdate false.
        listener.onLoginStateChanged(false, true);
        return true;
    }
}
