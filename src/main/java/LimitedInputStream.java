/*
 * Wraps a stream so that reads and skips stop after a fixed number of bytes, counting only the
 * bytes that actually came through.
 */
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream wrapper that limits reading to a specified byte count.
 */
final class LimitedInputStream extends InputStream {

    private final InputStream source;
    private int bytesRead;
    private final int length;

    public LimitedInputStream(InputStream is, long maxBytes) {
        source = is;
        // The limit is cast to int, so limits above the int range do not keep their value.
        length = (int) maxBytes;
    }

    public final int read() throws IOException {
        if (bytesRead >= length) {
            return -1;
        }
        int b = source.read();
        if (b >= 0) {
            bytesRead++;
        }
        return b;
    }

    public final int read(byte[] buf, int off, int len) throws IOException {
        if (bytesRead >= length) {
            return -1;
        }
        // The requested length is cut to what is left: with limit 10, 8 bytes read and 5 asked
        // for, only 2 are requested.
        if ((bytesRead + len) >= length) {
            len = length - bytesRead;
        }
        int n = source.read(buf, off, len);
        // A -1 from the source is end of stream, not a count.
        if (n > 0) {
            bytesRead += n;
        }
        return n;
    }

    public final long skip(long n) throws IOException {
        // Skips are clamped the same way, and the count grows by what the source reports as
        // skipped.
        if ((n + bytesRead) > length) {
            n = length - bytesRead;
        }
        long skipped = source.skip(n);
        bytesRead = (int) (bytesRead + skipped);
        return skipped;
    }

    public final int getBytesRead() {
        return bytesRead;
    }
}
