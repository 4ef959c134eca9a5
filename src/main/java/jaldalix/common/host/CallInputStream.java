/*
 * Adapts an InputStream so that every read, skip, available and mark operation goes to a wrapped
 * stream when one was supplied, and to the base InputStream behaviour otherwise. Closing it also
 * cancels the associated SsCall, so the call lives only as long as the consumer keeps the body
 * stream open.
 */
package jaldalix.common.host;

import com.bytedance.retrofit2.client.SsCall;

import java.io.IOException;
import java.io.InputStream;

public class CallInputStream extends InputStream {
    private InputStream wrappedStream;
    private SsCall call;

    public CallInputStream(InputStream realIn, SsCall realCall) {
        super();
        wrappedStream = realIn;
        call = realCall;
    }

    /**
     * With nothing wrapped, read() yields -1, so read(b) and read(b, off, len) return -1 (0 for a
     * zero length), skip returns 0 and reset throws IOException.
     */
    public CallInputStream() {
        super();
    }

    @Override
    public int read(byte[] b) throws IOException {
        if (wrappedStream != null) {
            return wrappedStream.read(b);
        }
        return super.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (wrappedStream != null) {
            return wrappedStream.read(b, off, len);
        }
        return super.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        if (wrappedStream != null) {
            return wrappedStream.skip(n);
        }
        return super.skip(n);
    }

    @Override
    public int available() throws IOException {
        if (wrappedStream != null) {
            return wrappedStream.available();
        }
        return super.available();
    }

    @Override
    public synchronized void mark(int readlimit) {
        if (wrappedStream != null) {
            wrappedStream.mark(readlimit);
        } else {
            super.mark(readlimit);
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        if (wrappedStream != null) {
            wrappedStream.reset();
        } else {
            super.reset();
        }
    }

    @Override
    public boolean markSupported() {
        if (wrappedStream != null) {
            return wrappedStream.markSupported();
        }
        return super.markSupported();
    }

    @Override
    public int read() throws IOException {
        if (wrappedStream != null) {
            return wrappedStream.read();
        }
        // Needed because InputStream.read() is abstract; reporting end of stream at once keeps the
        // inherited bulk reads and skip working.
        return -1;
    }

    @Override
    public void close() throws IOException {
        // Cancel follows close in one try, so if the wrapped close throws, the call is not
        // cancelled; any Throwable is printed and swallowed so super.close() still runs.
        try {
            if (wrappedStream != null) {
                wrappedStream.close();
            }
            if (call != null) {
                call.cancel();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.close();
    }
}
