package app.network;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * CookieJar implementation that reads and writes cookies through the Android
 * {@link CookieManager}.
 *
 * <p>Cookies from responses are only stored if {@code acceptCookies} is set.</p>
 *
 * @see CookieJar
 */
public class CookieJarImpl implements CookieJar {

    private final CookieManager cookieManager;
    private final boolean acceptCookies;

    CookieJarImpl(CookieManager cookieManager, boolean acceptCookies) {
        this.cookieManager = cookieManager;
        this.acceptCookies = acceptCookies;
    }

    @Override
    public List loadForRequest(HttpUrl url) {
        String urlString = url.toString();
        String cookie = cookieManager.getCookie(urlString);
        
        final List cookies;
        if (cookie != null && !cookie.isEmpty()) {
            String[] cookieHeaders = cookie.split(";");
            List<Cookie> cookieList = new ArrayList<>(cookieHeaders.length);
            for (String header : cookieHeaders) {
                // Cookie.parse returns null for a malformed part, which is left out.
                Cookie parsed = Cookie.parse(url, header);
                if (parsed != null) cookieList.add(parsed);
            }
            cookies = cookieList;
        } else {
            cookies = Collections.emptyList();
        }
        return cookies;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List cookies) {
        // When acceptCookies is false, response cookies are dropped, but stored cookies are still
        // sent.
        if (!acceptCookies) {
            return;
        }

        String urlString = url.toString();
        for (Cookie cookie : (List<Cookie>)cookies) {
            // Cookies go under the full request URL, with attributes from Cookie.toString.
            cookieManager.setCookie(urlString, cookie.toString());
        }
    }
}
