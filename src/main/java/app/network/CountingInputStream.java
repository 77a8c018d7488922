/*
 * Wraps a stream and adds up the bytes that pass through read and skip in bytesRead, which
 * getBytesRead reports. An end-of-stream result of -1 adds nothing.
 */
package app.network;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read through it, so a body can be checked against its declared length.
 */
class CountingInputStream extends FilterInputStream {

    private long bytesRead;

    CountingInputStream(InputStream in) {
        super(in);
    }

    long getBytesRead() {
        return bytesRead;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) bytesRead++;
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int n = super.read(buffer, offset, length);
        // A result of 0 or -1 leaves the count unchanged.
        if (n > 0) bytesRead += n;
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = super.skip(n);
        // Skipped bytes count as consumed, just like read ones.
        bytesRead += skipped;
        return skipped;
    }

    @Override
    public boolean markSupported() {
        // Mark and reset are refused, because a reset would replay bytes that were already
        // counted.
        return false;
    }
}
