package app.network;

import static app.config.Logger.logDebug;
import static app.config.ServerConfig.buildUrl;
import static app.network.TimeoutConfig.forTrigger;
import static app.network.TimeoutConfig.resolve;

import android.content.Context;
import android.util.Base64;
import android.webkit.CookieManager;

import app.config.ServerConfig;
import app.config.ServerConfig.UrlPath;
import app.core.AppRegistry;
import app.network.TimeoutConfig.TimeoutLevel;
import app.network.TimeoutConfig.TimeoutTrigger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * High-level server communication helper for the app.
 *
 * <p>Wraps {@link RemoteFetcher} with domain-specific return types. Each method
 * maps server HTTP response codes to a dedicated status enum.</p>
 *
 * <h4>Threading</h4>
 * <p>All methods are blocking -- call from a background thread.</p>
 *
 * @see RemoteFetcher
 */
public abstract class ServerClient {

    // -------------------------------------------------------------------------

    /**
     * Sends a logout request and returns the HTTP response code.
     *
     * @param context the application context
     * @return the HTTP response code
     */
    public static int logoutCode(Context context) {
        // The code is returned unmapped.
        RemoteFetcher.FetchResult fetchResult = RemoteFetcher.fetch(
                context,
                buildUrl(UrlPath.LOGOUT_URL),
                forTrigger(context, TimeoutTrigger.DEFAULT));
        return fetchResult.getCode();
    }

    /**
     * Checks the version via a limited fetch (bodyLength=0).
     *
     * <p>Falls back to {@link #checkSessionCookies(Context)} for the codes 0 and -1.</p>
     *
     * @param context the application context
     * @return the version status
     */
    public static VersionStatus checkVersion(Context context) {
        // A limit of 0 turns off the body length check in ResponseFetcher.
        RemoteFetcher.FetchResult fetchResult = RemoteFetcher.fetchLimited(context, buildUrl(UrlPath.VERSION_URL),
                resolve(context, TimeoutTrigger.DEFAULT, TimeoutLevel.SHORT), 0);
        int code = fetchResult.getCode();

        VersionStatus result;
        if (code == 200) {
            result = VersionStatus.OK;
        } else if (code == 401) {
            result = VersionStatus.UNAUTHENTICATED;
        } else if (code == 503) {
            result = VersionStatus.MAINTENANCE;
        } else if (code != 0 && code != -1) {
            result = VersionStatus.ERROR_UNREACHABLE;
        } else {
            // Codes 0 and -1 fall back to cookie presence.
            result = checkSessionCookies(context);
        }
        return result;
    }

    /**
     * Checks whether cookies exist for the version URL.
     *
     * <p>Removes the session cookies from {@link android.webkit.CookieManager} first
     * and then checks whether any cookie is still set for the version URL.</p>
     *
     * @param context the application context
     * @return {@link VersionStatus#OK} if cookies exist,
     *         {@link VersionStatus#UNAUTHENTICATED} if not
     */
    public static VersionStatus checkSessionCookies(Context context) {
        String versionUrl = buildUrl(UrlPath.VERSION_URL);
        // Session cookies are removed first, so only persistent cookies count as a login.
        CookieManager.getInstance().removeSessionCookies(null);

        String value = CookieManager.getInstance().getCookie(versionUrl);
        return value != null ? VersionStatus.OK : VersionStatus.UNAUTHENTICATED;
    }

    /**
     * Fetches the server configuration.
     *
     * @param context the application context
     * @param isLaunchJob true to use the launch timeout settings
     * @return the result with status and optional response body
     */
    public static StatusResult fetchConfig(Context context, boolean isLaunchJob) {
        TimeoutConfig config =
                resolve(context, isLaunchJob ? TimeoutTrigger.LAUNCH : TimeoutTrigger.DEFAULT, TimeoutLevel.LONG);
        // Bodies are limited to 5000 bytes, and a response without a declared length fails the
        // check.
        return fetchAndClassify(context, buildUrl(UrlPath.CONFIG_URL), config, 5000);
    }

    /**
     * Fetches the server update data.
     *
     * @param context the application context
     * @return the result with status and optional response body
     */
    public static StatusResult fetchUpdate(Context context) {
        TimeoutConfig config = forTrigger(context, TimeoutTrigger.DEFAULT);
        // Update data may be up to 100000 bytes.
        return fetchAndClassify(context, buildUrl(UrlPath.UPDATE_URL), config, 100000);
    }

    /**
     * Fetches the current version string from the server.
     *
     * @param context the application context
     * @param isRenew if true, appends {@code ?renew=1} to the URL
     * @return the result with status and optional response body
     */
    public static StatusResult fetchVersion(Context context, boolean isRenew) {
        String url = buildUrl(UrlPath.VERSION_URL);
        if (isRenew) {
            url += "?renew=1";
        }
        // The same URL as checkVersion, with a body limited to 10000 bytes.
        return fetchAndClassify(context, url, forTrigger(context, TimeoutTrigger.DEFAULT), 10000);
    }

    /**
     * Downloads a file from the server.
     *
     * @param context           the application context
     * @param url               the URL to download from
     * @param progressListener  listener for download progress
     * @return the downloaded body (String), or null on error
     */
    public static String downloadFile(Context context, String url, ProgressListener progressListener) {
        TimeoutConfig timeoutConfig = forTrigger(context, TimeoutTrigger.DEFAULT);
        RemoteFetcher.FetchResult fetchResult = RemoteFetcher.fetchWithListener(
                context, url, false, timeoutConfig,
                new RemoteFetcher.ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        progressListener.onProgress(progress);
                    }
                });

        final String result;
        int statusCode = fetchResult.getCode();
        // Any status other than 200 gives null, and the code goes only to the debug log.
        if (statusCode == 200) {
            result = fetchResult.getBody();
        } else {
            logDebug("status: " + statusCode);
            result = null;
        }
        return result;
    }

    /**
     * Extracts the host from a URL string.
     *
     * @param urlString the URL to parse
     * @return the host string, or null if the URL is malformed or null
     */
    public static String extractHost(String urlString) {
        String host = null;
        if (urlString != null) {
            try {
                URL url = new URL(urlString);
                host = url.getHost();
            } catch (MalformedURLException ex) {
                // keine nötige Aktion
            }
        }
        return host;
    }

    /**
     * Checks whether the login URL is reachable.
     *
     * @param context the application context
     * @return the login status (OK, UNREACHABLE, or MAINTENANCE)
     */
    public static LoginStatus checkLogin(Context context) {
        RemoteFetcher.FetchResult fetchResult = RemoteFetcher.fetchLimited(
                context, buildUrl(UrlPath.LOGIN_URL), resolve(context, TimeoutTrigger.DEFAULT, TimeoutLevel.SHORT), 0);
        return fetchResult.getCode() == 200 ? LoginStatus.OK :
                fetchResult.getCode() == 503 ? LoginStatus.MAINTENANCE : LoginStatus.UNREACHABLE;
    }

    /**
     * Compares a host string against the default app host from {@link ServerConfig#getHost()}.
     *
     * @param host the host to check
     * @return true if the host matches the default app host
     */
    public static boolean isDefaultHost(String host) {
        // Compares exactly and is case sensitive.
        return (host != null && host.equals(ServerConfig.getHost()));
    }

    /**
     * Sends an FCM registration or unregistration request.
     *
     * @param context   the application context
     * @param fcmToken  the FCM token string to register or unregister, or null
     * @param unregister true to unregister, false to register
     * @return the FCM registration status (OK, INVALID, UNAUTHENTICATED, or ERROR_UNKNOWN)
     */
    public static FcmStatus updateFcmRegistration(Context context, String fcmToken, boolean unregister) {
        FcmStatus result;
        // An empty or null token makes no request.
        if (fcmToken == null || fcmToken.length() == 0) {
            result = FcmStatus.ERROR_UNKNOWN;
        } else {
            // The token bytes use the platform default charset, and are encoded URL-safe without
            // line breaks.
            String fcmTokenBase64 = Base64.encodeToString(fcmToken.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            Map<String, String> params = new HashMap<>();
            params.put("fcm", "1");
            params.put("registration", fcmTokenBase64);
            params.put("unregister", (unregister ? "1" : "0"));
            RemoteFetcher.FetchResult fetchResult = RemoteFetcher.fetchWithParams(
                    context, buildUrl(UrlPath.UPDATE_FCM_REGISTRATION_URL), params, false,
                    TimeoutLevel.fallback.config);

            int code = fetchResult.getCode();
            if (code == 200) {
                result = FcmStatus.OK;
            } else if (code == 400) {
                result = FcmStatus.INVALID;
            } else if (code == 401) {
                result = FcmStatus.UNAUTHENTICATED;
            } else {
                result = FcmStatus.ERROR_UNKNOWN;
            }
        }
        return result;
    }

    // -------------------------------------------------------------------------
    // private helpers
    // -------------------------------------------------------------------------

    /**
     * Fetches a URL and maps the HTTP response code to a {@link ConnectionStatus}.
     *
     * <p>Checks offline mode and connectivity before issuing the request.
     * Bounds the response body size to {@code maxLength} bytes.</p>
     *
     * @param context      the application context
     * @param url          the URL to fetch
     * @param config       the timeout configuration
     * @param maxLength    maximum number of body bytes to read
     * @return the status result containing the connection status and body
     */
    private static StatusResult fetchAndClassify(Context context, String url, TimeoutConfig config, int maxLength) {
        final StatusResult statusResult;
        // Offline mode counts as OK with a null body, so callers must accept a missing body with
        // OK.
        if (AppRegistry.isOfflineMode()) {
            statusResult = new StatusResult(ConnectionStatus.OK, null);
        } else if (!NetworkUtils.isConnected(context)) {
            statusResult = new StatusResult(ConnectionStatus.ERROR_INTERNET, null);
        } else {
            // perform request
            RemoteFetcher.FetchResult fetchResult = RemoteFetcher.fetchLimited(
                    context, url, config, maxLength);

            // Any fetch error is reported as a content length error, whatever its cause.
            if (fetchResult.getError() != null) {
                statusResult = new StatusResult(
                        ConnectionStatus.ERROR_CONTENTLENGTH, null, fetchResult.getError());
            } else {
                // process result
                int code = fetchResult.getCode();
                String body = fetchResult.getBody();
                final ConnectionStatus status;
                if (code == 401) {
                    status = ConnectionStatus.UNAUTHENTICATED;
                } else if (code == 404) {
                    status = ConnectionStatus.INVALID_URL;
                } else if (code == 503) {
                    status = ConnectionStatus.MAINTENANCE;
                } else if (code == 200 && body != null) {
                    status = ConnectionStatus.OK;
                } else {
                    status = ConnectionStatus.ERROR_UNKNOWN;
                }
                statusResult = new StatusResult(status, body);
            }
        }
        return statusResult;
    }

    // -------------------------------------------------------------------------
    // public types
    // -------------------------------------------------------------------------

    /**
     * Progress callback for long-running operations such as file downloads.
     */
    public interface ProgressListener {

        /**
         * Called with the current download progress.
         *
         * @param percent the download progress
         */
        public void onProgress(int percent);
    }

    // -------------------------------------------------------------------------

    /**
     * Login status values.
     *
     * <ul>
     *   <li>{@code OK} -- 200</li>
     *   <li>{@code UNREACHABLE} -- all other response codes</li>
     *   <li>{@code MAINTENANCE} -- server returned 503 (maintenance mode)</li>
     * </ul>
     */
    enum LoginStatus {
        OK,
        UNREACHABLE,
        MAINTENANCE
    }

    // -------------------------------------------------------------------------

    /**
     * Version check status values.
     *
     * <ul>
     *   <li>{@code OK} -- version check passed (200) or cookies present</li>
     *   <li>{@code ERROR_UNREACHABLE} -- other response codes than 0 and -1</li>
     *   <li>{@code UNAUTHENTICATED} -- 401 or cookie missing</li>
     *   <li>{@code MAINTENANCE} -- 503 (maintenance mode)</li>
     * </ul>
     */
    enum VersionStatus {
        OK,
        ERROR_UNREACHABLE,
        UNAUTHENTICATED,
        MAINTENANCE,
        ERROR_UNKNOWN
    }

    // -------------------------------------------------------------------------

    /**
     * Connection status from {@link #fetchAndClassify}.
     *
     * <ul>
     *   <li>{@code OK} -- 200 with body, or offline mode</li>
     *   <li>{@code INVALID_URL} -- 404</li>
     *   <li>{@code ERROR_INTERNET} -- no network connectivity</li>
     *   <li>{@code UNAUTHENTICATED} -- 401</li>
     *   <li>{@code MAINTENANCE} -- 503</li>
     *   <li>{@code ERROR_CONTENTLENGTH} -- content length mismatch or exceeded</li>
     *   <li>{@code ERROR_UNKNOWN} -- all other response codes</li>
     * </ul>
     */
    enum ConnectionStatus {
        OK,
        INVALID_URL,
        ERROR_INTERNET,
        ERROR_UNREACHABLE,
        UNAUTHENTICATED,
        MAINTENANCE,
        ERROR_CONTENTLENGTH,
        ERROR_UNKNOWN
    }

    // -------------------------------------------------------------------------

    /**
     * Immutable result of a status check with status code and optional body.
     *
     * <p>Returned by {@link #fetchConfig}, {@link #fetchUpdate}
     * and {@link #fetchVersion}.</p>
     */
    static class StatusResult {

        /** Connection status code */
        public final ConnectionStatus status;

        /** Response body or null */
        public final String body;

        /** Error message if status is ERROR_CONTENTLENGTH, or null */
        public final String errorMessage;

        private StatusResult(ConnectionStatus status, String body) {
            this(status, body, null);
        }

        private StatusResult(ConnectionStatus status, String body, String errorMessage) {
            this.status = status;
            this.body = body;
            this.errorMessage = errorMessage;
        }
    }

    // -------------------------------------------------------------------------

    /**
     * FCM registration status values.
     *
     * <ul>
     *   <li>{@code OK} -- 200</li>
     *   <li>{@code INVALID} -- 400</li>
     *   <li>{@code UNAUTHENTICATED} -- 401</li>
     *   <li>{@code ERROR_UNKNOWN} -- other responses or no token</li>
     * </ul>
     */
    enum FcmStatus {
        OK,
        INVALID,
        UNAUTHENTICATED,
        ERROR_UNREACHABLE,
        ERROR_UNKNOWN
    }
}
