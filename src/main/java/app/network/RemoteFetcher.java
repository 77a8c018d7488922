package app.network;

import android.content.Context;
import android.webkit.CookieManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.config.ClientInfo;
import app.config.Logger;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okio.Buffer;

/**
 * Performs HTTP requests and wraps the replies in a {@link FetchResult}.
 */
public abstract class RemoteFetcher {

    // The one client that every request derives from, so that all share its connection pool, its
    // threads and its cache.
    private static OkHttpClient sharedClient;

    /**
     * Fetch the content of the given URL, posting the client and app ids.
     * @param context Application context.
     * @param url URL to fetch.
     * @param timeouts Network timeouts.
     * @return The fetch result.
     */
    static FetchResult fetch (Context context, String url, TimeoutConfig timeouts) {
        return fetchInternal(context, url, true, null, true, timeouts, -1, null);
    }

    /**
     * Fetch the content of the given URL with a size limit.
     * @param context Application context.
     * @param url URL to fetch.
     * @param timeouts Network timeouts.
     * @param expectedMaxContentLength Maximum body size in bytes, or 0 to skip body download.
     * @return The fetch result.
     */
    static FetchResult fetchLimited (Context context, String url, TimeoutConfig timeouts,
                                     int expectedMaxContentLength) {
        return fetchInternal(context, url, true, null, true, timeouts, expectedMaxContentLength, null);
    }

    /**
     * Perform a request to the given URL, posting the given parameters together with the
     * client and app ids.
     * @param context the calling Context.
     * @param url the URL for the request.
     * @param params the parameters for the request.
     * @param acceptCookies whether to accept cookies from the server.
     * @return the fetch result.
     */
    static FetchResult fetchWithParams(Context context, String url, Map params,
                                       boolean acceptCookies, TimeoutConfig timeouts) {
        return fetchInternal(context, url, true, params, acceptCookies, timeouts, -1, null);
    }

    /**
     * Fetch the given URL, and call the given listener's
     * {@link ProgressListener#onProgress(int)} method to report download progress.
     * @param context Application context.
     * @param url URL to fetch.
     * @param hasQuery Whether to post the client and app ids as a form body.
     * @param progressListener Progress listener.
     * @return The fetch result.
     */
    static FetchResult fetchWithListener(Context context, String url, boolean hasQuery,
                                         TimeoutConfig timeouts, ProgressListener progressListener) {
        return fetchInternal(context, url, hasQuery, null, true, timeouts, -1, progressListener);
    }

    private static FetchResult fetchInternal(Context context, String url, boolean hasQuery,
                                             Map params, boolean acceptCookies, TimeoutConfig timeouts,
                                             int expectedMaxContentLength, ProgressListener progressListener) {

        // Replacing a null listener with a no-op one lets every later progress call skip its own
        // null check.
        progressListener = orNoopListener(progressListener);
        final ResponseFetcher fetcher = new ResponseFetcher();
        
        CookieManager cookieManager = CookieManager.getInstance();
        synchronized (RemoteFetcher.class) {
            if (sharedClient == null) {
                // The 50 MB cache gets a directory of its own, as it clears its directory when
                // its journal is corrupt.
                sharedClient = new OkHttpClient.Builder()
                        .cache (new okhttp3.Cache(new File(context.getCacheDir(), "http"), 50*1024*1024)) //50 MB
                        .build ();
            }
        }
        // Each call derives a client from the shared one, with the timeouts and the cookie policy
        // of this request. Both timeouts are in milliseconds, as they are stored in TimeoutConfig.
        final OkHttpClient okHttpClient = sharedClient.newBuilder()
                .connectTimeout(timeouts.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeouts.readTimeout, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieJarImpl(cookieManager, acceptCookies))
                .build ();

        // Asking for "identity" encoding keeps the body uncompressed, so the length reported by
        // the server matches the bytes counted against the size limit.
        final Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .header("User-Agent", sanitizeHeader(NetworkUtils.getUserAgent(context)))
                .header("Accept-Encoding", "identity");
        // Without a form body the request goes out as a plain GET. With one, it always carries
        // client and app_id, plus any extra params.
        if (hasQuery) {
            requestBuilder.post(buildFormBody(context, params));
        }
        final Request request = requestBuilder.build ();

        Response response = null;
        try {
            Logger.logDebug("executing request: "+request.url().redact());
            progressListener.onProgress (0);
            response = okHttpClient.newCall(request).execute();
            Logger.logDebug("completed request: "+request.url().redact());

            final int code = response.code();
            // A non-success status returns the code with a null body and never reads the body. The
            // finally block still closes the response.
            if (!response.isSuccessful()) {
                return new FetchResult(null,code);
            }

            String error = null;

            String body = null;
            // An expectedMaxContentLength of 0 means the caller wants only the status code. A
            // value of -1 is passed by every caller except fetchLimited.
            if (expectedMaxContentLength != 0) {
                try {
                    final ResponseFetcher.FetchResult result = fetcher.fetchResponse(response, expectedMaxContentLength, progressListener);

                    body = result.getBody();
                    final long contentLength = result.getContentLength();
                    // A content length of -1 means the server sent no length header, so the logged
                    // size is the UTF-8 byte count of the decoded body.
                    Logger.logDebug ( body == null ?
                            "content length: invalid" :
                            contentLength == -1 ?
                                    "content length (estimated): " + body.getBytes ().length + " bytes" :
                                    "content length: " + contentLength + " bytes");
                } catch (ResponseFetcher.ContentLengthException e) {
                    // If the body breaks the size limit, the result keeps the status code with a
                    // null body and carries the exception message as its error.
                    error = e.getMessage ();
                    Logger.logException (e);
                }
            }
            return new FetchResult (body, code, error);
        } catch (IOException e) {
            Logger.logException(e);
            // Any I/O failure, including a failed connect, is reported as code -1 with no body, so
            // callers cannot tell a timeout from other network errors.
            return new FetchResult(null,-1);
        } finally {
            // The response is closed on every path, including the early return for a non-success
            // status, to release the connection and its body.
            if (response != null) response.close();
        }
    }

    private static RequestBody buildFormBody (Context context,Map params) {
        final String clientId = ClientInfo.getClientId(context);
        final String appId = ClientInfo.getAppId(context);

        final FormBody.Builder builder = new FormBody.Builder()
                .add ("client",clientId)
                .add ("app_id",appId);
        if (params != null) {
            for (Object o : params.entrySet ()) {
                final Map.Entry entry = (Map.Entry) o;
                // Keys and values are cast to String, so a map holding other types fails here with
                // a ClassCastException.
                builder.add ((String) entry.getKey (), (String) entry.getValue ());
            }
        }
        return builder.build ();
    }

    private static ProgressListener orNoopListener (ProgressListener listener) {
        return listener != null ? listener : new ProgressListener () {
            @Override public void onProgress (int progress) {
            }
        };
    }

    static interface ProgressListener {
        void onProgress (int progress);
    }

    /**
     * Response of a fetch.
     */
    static class FetchResult {

        /**
         * HTTP response code, or -1 if the request failed.
         */
        public int getCode() {
            return code;
        }

        /**
         * Response body as a string.
         */
        public String getBody() {
            return body;
        }

        private final String body;

        private final int code;

        public String getError() {
            return error;
        }

        /**
         * Optional error message from reading the body.
         */
        private final String error;

        private FetchResult(String body, int code) {
            this(body, code, null);
        }

        private FetchResult(String body, int code, String error) {
            this.body = body;
            this.code = code;
            this.error = error;
        }
    }

    /**
     * Replace control characters and characters outside of the visible ASCII range in
     * header values with question marks.
     *
     * @param headerValue The header value.
     * @return Header value with non-ASCII characters replaced by question marks.
     * */
    private static String sanitizeHeader(String headerValue) {
        int length = headerValue.length();
        int index = 0;
        // This scan finds the first character that is not allowed. If there is none, the original
        // string is returned without any copy. Code points are used so that a surrogate pair
        // becomes a single '?' rather than two.
        for (; index < length; ) {
            final int codepoint = headerValue.codePointAt(index);
            if (codepoint <= 0x1F || codepoint >= 0x7F)
                break;
            index += Character.charCount(codepoint);
        }
        if (index < length) {
            Buffer sanitized = new Buffer();
            // The valid prefix is copied as it is, and only the rest of the string is checked one
            // character at a time.
            sanitized.writeUtf8(headerValue, 0, index);
            while (index < length) {
                final int codePoint = headerValue.codePointAt(index);

                sanitized.writeUtf8CodePoint((codePoint <= 0x1F || codePoint >= 0x7F) ? '?' : codePoint);
                index += Character.charCount(codePoint);
            }
            headerValue = sanitized.readUtf8();
        }
        return headerValue;
    }
}
