package app.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import app.cache.SessionCache;
import app.config.AppEvent;
import app.config.ClientInfo;
import app.config.ServerConfig;
import app.core.AppRegistry;
import app.res.Strings;
import app.ui.DialogHelper;

/**
 * Session handling: authentication checks, logout and navigation to the login screen.
 *
 */
public abstract class SessionManager {

    /**
     * Perform a login status check and report the result.
     * The callback is always invoked from the main thread.
     * @param offline whether to skip the online login check and treat the server as unreachable.
     */
    public static void checkAuthentication (final Context context, final boolean offline,
                                            final AuthCallback callback) {
        new AsyncTask<Void, Void, AuthState> () {
            @Override protected AuthState doInBackground (Void... params) {
                // When authentication is skipped, every network check is bypassed and the result
                // is always AUTHENTICATED.
                if (AppRegistry.isAuthenticationSkipped()) {
                    return AuthState.AUTHENTICATED;
                }

                final ServerClient.LoginStatus loginStatus = offline ?
                        ServerClient.LoginStatus.UNREACHABLE :
                        ServerClient.checkLogin(context);

                if (loginStatus == ServerClient.LoginStatus.OK) {
                    // A successful login still needs a supported version. Without one, the state
                    // is UNAUTHENTICATED.
                    final ServerClient.VersionStatus versionStatus = ServerClient.checkVersion(context);
                    return versionStatus == ServerClient.VersionStatus.OK ?
                            AuthState.AUTHENTICATED :
                            AuthState.UNAUTHENTICATED;
                }

                // If the login check fails or is skipped because the app is offline, valid session
                // cookies are enough to count as authenticated.
                final ServerClient.VersionStatus sessionCookieStatus = ServerClient.checkSessionCookies(context);
                if (sessionCookieStatus == ServerClient.VersionStatus.OK) {
                    return AuthState.AUTHENTICATED;
                }

                // MAINTENANCE is reported only when the server said so and the cookie check also
                // failed. Every other outcome is UNREACHABLE.
                return loginStatus == ServerClient.LoginStatus.MAINTENANCE ?
                        AuthState.MAINTENANCE :
                        AuthState.UNREACHABLE;
            }

            @Override protected void onPostExecute (AuthState authState) {
                callback.onAuthResult (authState);
            }
        }.execute ();
    }

    /**
     * Auth result for callbacks.
     */
    public enum AuthState {
        AUTHENTICATED,
        UNAUTHENTICATED,
        UNREACHABLE,
        MAINTENANCE
    }

    /**
     * Callback for auth checks.
     */
    public interface AuthCallback {
        void onAuthResult (AuthState state);
    }

    /**
     * Test whether the given URL is the login-success URL.
     */
    public static boolean isLoginSuccessUrl (String url) {
        final String loginSuccessUrl = ServerConfig.buildUrl(ServerConfig.UrlPath.LOGIN_SUCCESS_URL);
        return url != null && url.equals(loginSuccessUrl);
    }

    /**
     * Logout the user from the server and clear the local session state.
     * The callback is always invoked from the main thread.
     */
    public static void logout (final Context context, final LogoutCallback callback) {
        new AsyncTask<Void, Void, LogoutResult> () {
            @Override protected LogoutResult doInBackground (Void... params) {
                // The logout event is broadcast before the server call, so listeners react even if
                // the server cannot be reached.
                AppEvent.LOGOUT_REQUESTED.broadcast (context);
                final int logoutCode = ServerClient.logoutCode(context);

                // Clear the user's session cookies always, whatever the server replied.
                final CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookies (null);
                ClientInfo.flushCookies ();
                ClientInfo.clearCache (context);
                PushRegistration.disable (context);

                // A 401 also counts as success, because the server already considers the session
                // ended.
                if (logoutCode == 200 || logoutCode == 401) return LogoutResult.SUCCESS;
                return LogoutResult.UNREACHABLE;
            }

            @Override protected void onPostExecute (LogoutResult result) {
                // The callback is optional here, unlike the other async methods in this class,
                // which call theirs without a null check.
                if (callback != null) callback.onLogout (result);
            }
        }.execute ();
    }

    /**
     * Result of a logout for callbacks.
     * SUCCESS: server acknowledged the logout, too.
     *
     * UNREACHABLE: only the session cookies were cleared by the application and
     * the server did not acknowledge the logout.
     */
    public enum LogoutResult {
        SUCCESS,
        UNREACHABLE
    }

    /**
     * Callback for logout.
     */
    public interface LogoutCallback {
        void onLogout (LogoutResult result);
    }

    /**
     * Reset the session.
     * The callback is always invoked from the main thread and always reports UNAUTHENTICATED.
     */
    public static void resetSession (final Context context, final String packageName, final String serverDomain, final StatusCallback callback) {
        // Create an asynchronous task object local to this method:
        new AsyncTask<Void, Void, AuthState> () {

            @Override protected AuthState doInBackground (Void... params) {
                // packageName and serverDomain are not used. Only the session cache is cleared.
                SessionCache.clear ();
                return AuthState.UNAUTHENTICATED;
            }

            @Override protected void onPostExecute (AuthState state) {
                callback.onStatus (state);
            }
        }.execute ();
    }

    /**
     * Callback for resetSession.
     */
    public interface StatusCallback {
        void onStatus (AuthState status);
    }

    /**
     * Launch the login activity and finish the current activity.
     */
    public static void launchLoginScreen (Activity activity) {
        final Intent loginIntent = new Intent(activity, AppRegistry.get(activity).getClassRegistry().getLoginActivityClass());

        // CLEAR_TOP removes any activities above an existing login activity, so Back cannot return
        // to screens from the logged-in session.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        activity.startActivity(loginIntent);
        activity.finish();
    }

    /**
     * Start the login activity with logout-related extras, then finish the current activity.
     */
    public static void launchLoginScreenWithOptions (Activity activity, String packageName,
                                                     String serverDomain, boolean clearPrefs) {
        final Intent loginIntent = new Intent(activity, AppRegistry.get(activity).getClassRegistry().getLoginActivityClass());
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The extras tell the login screen to log out. Null package and domain values are left out
        // entirely rather than sent as null.
        loginIntent.putExtra("lap_logout", true);
        if (packageName != null) {
            loginIntent.putExtra("lap_set_package_name", packageName);
        }
        if (serverDomain != null) {
            loginIntent.putExtra("lap_set_server_domain", serverDomain);
        }
        loginIntent.putExtra("lap_clear_prefs", clearPrefs);
        activity.startActivity(loginIntent);
        activity.finish();
    }

    /**
     * Log out the user, optionally after a confirmation dialog.
     */
    public static void logoutWithConfirmation (final Activity activity, boolean showDialog) {
        final Runnable logoutAction = new Runnable() {
            @Override public void run() {
                // No server logout happens here. The login screen is started with the lap_logout
                // extra and clearPrefs set to false.
                launchLoginScreenWithOptions (activity, null, null, false);
            }
        };

        if (!showDialog) {
            logoutAction.run();
            return;
        }

        DialogHelper.showConfirmDialog(
                Strings.logout_confirm_title, Strings.logout_confirm_message, activity,
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onResult(boolean isPositiveButtonClicked) {
                        // Cancelling the dialog leaves the session and the current activity as
                        // they are.
                        if (!isPositiveButtonClicked) return;

                        logoutAction.run();
                    }
                });
    }
}
