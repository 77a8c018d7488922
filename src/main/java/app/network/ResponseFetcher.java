package app.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads and decodes an HTTP response body from a {@link Response} object.
 *
 * <p>Handles gzip decompression, Content-Length validation, and progress reporting.</p>
 */
class ResponseFetcher {

    // -------------------------------------------------------------------------

    /**
     * Reads the HTTP response body from the given response, with optional
     * gzip decompression and Content-Length enforcement.
     *
     * @param response        the completed HTTP response
     * @param maxContentLength the maximum content length; 0 or less skips the check
     * @param listener        progress listener
     * @return the result with body string and the declared content length
     * @throws ContentLengthException if the body length mismatches the expected length
     * @throws IOException            on I/O errors or response codes of 300 and above
     */
    FetchResult fetchResponse(Response response, long maxContentLength, RemoteFetcher.ProgressListener listener) throws ContentLengthException, IOException {
        int code = response.code();
        // The body is closed before throwing so the connection is released.
        if (code >= 300) {
            ResponseBody body = response.body();
            if (body != null) {
                body.close();
            }
            throw new IOException(response.message() + " (" + code + ")");
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            // A missing body gives a null body with length -1.
            return new FetchResult(null, -1);
        }
        long contentLength = responseBody.contentLength();

        boolean shouldCheckContentLength = maxContentLength > 0;
        // With a limit set, an unknown (-1) or zero declared length fails too, so only bodies with
        // a declared length within the limit are read.
        if (shouldCheckContentLength && (contentLength <= 0 || contentLength > maxContentLength)) {
            throw new ContentLengthException("max content length (" + maxContentLength + ") mismatch: " + contentLength);
        }

        InputStream httpStream = responseBody.byteStream();
        // Bytes are counted before gzip decoding, so the check applies to the transferred size
        // that Content-Length declares.
        CountingInputStream countingContentStream = shouldCheckContentLength ? new CountingInputStream(httpStream) : null;
        InputStream responseStream = (countingContentStream != null) ? countingContentStream : httpStream;
        if (responseBody.contentType() != null && responseBody.contentType().toString().equals("application/x-gzip")) {
            responseStream = new GZIPInputStream(responseStream);
        }

        listener.onProgress(50);

        float totalLength = contentLength;
        String result = readBody(responseStream, countingContentStream, contentLength, shouldCheckContentLength, new RemoteFetcher.ProgressListener() {
            @Override
            public void onProgress(int i) {
                if (totalLength > 0) {
                    // i is twice the characters read, and progress is i / contentLength capped at
                    // 1, e.g. length 1000 and i 250 gives 25.
                    listener.onProgress(Math.round(Math.min(i / totalLength, 1) * 100));
                }
            }
        });

        listener.onProgress(100);

        return new FetchResult(result, contentLength);
    }

    // -------------------------------------------------------------------------
    // private methods
    // -------------------------------------------------------------------------

    /**
     * Reads the response body into a String, optionally validating the byte length.
     *
     * @param stream               the input stream to read from
     * @param countingStream       counting stream for length validation (null if not counting)
     * @param contentLength        expected content length (-1 if unknown)
     * @param shouldCheckContentLength whether to validate the content length
     * @param listener             receives twice the number of characters read so far
     * @return the body as a String
     * @throws ContentLengthException if the body length mismatches the expected length
     * @throws IOException            on I/O errors
     */
    private String readBody(InputStream stream,
                            CountingInputStream countingStream, long contentLength,
                            boolean shouldCheckContentLength, RemoteFetcher.ProgressListener listener) throws ContentLengthException, IOException {
        // StringBuilder capacity is an int, so larger declared lengths are rejected.
        if (contentLength > Integer.MAX_VALUE) {
            throw new ContentLengthException("invalid content length: " + contentLength);
        }
        // Unknown length starts with 4096 chars.
        StringBuilder result = new StringBuilder((int)(contentLength > 0 ? contentLength : 1024 * 4));
        char[] contentBuffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            int ready;
            int i = 0;
            while ((ready = reader.read(contentBuffer)) != -1) {
                // Reports the count from before this chunk, doubled, so the first call gets 0.
                listener.onProgress(i * 2);
                result.append(contentBuffer, 0, ready);
                i += ready;
                // Stops as soon as more bytes arrive than declared, before the rest is read.
                if (shouldCheckContentLength && countingStream.getBytesRead() > contentLength) {
                    throw new ContentLengthException("expected content length (" + contentLength + ") exceeded: " + countingStream.getBytesRead());
                }
            }
        } finally {
            // Closing the outer stream also closes the wrapped gzip, counting and HTTP streams.
            stream.close();
        }

        // Also catches truncated bodies shorter than the declared length.
        if (shouldCheckContentLength && countingStream.getBytesRead() != contentLength) {
            throw new ContentLengthException("expected content length (" + contentLength + ") mismatch: " + countingStream.getBytesRead());
        }

        return result.toString();
    }

    // -------------------------------------------------------------------------

    /**
     * Exception thrown when the response body length does not match the expected
     * length as declared by the Content-Length header.
     */
    static class ContentLengthException extends Exception {

        public ContentLengthException(String message) {
            super(message);
        }
    }

    // -------------------------------------------------------------------------
    // FetchResult
    // -------------------------------------------------------------------------

    /**
     * Immutable result of a fetch operation.
     *
     * <p>Holds the response body string and the declared content length.
     * Obtain via {@link #getBody()} and {@link #getContentLength()}.</p>
     */
    static class FetchResult {

        private final String body;
        private final long contentLength;

        private FetchResult(String body, long contentLength) {
            this.body = body;
            this.contentLength = contentLength;
        }

        /**
         * Returns the declared content length.
         *
         * @return the content length, or -1 if no body was present
         */
        public long getContentLength() {
            return contentLength;
        }

        /**
         * Returns the response body as a String.
         *
         * @return the body string, or null if no body was present
         */
        public String getBody() {
            return body;
        }
    }
}
