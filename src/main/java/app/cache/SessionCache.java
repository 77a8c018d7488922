package app.cache;

import android.webkit.CookieManager;

/**
 * The session as the app and its web views keep it: the cookies.
 */
public abstract class SessionCache {

    /** Forgets the session: removes all cookies and writes the empty store. */
    public static void clear() {
        CookieManager cookieManager = CookieManager.getInstance();
        // The null callback removes without notification; flush then writes the emptied store.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
