package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the body of a signed payload (AppUtils.decodeSignedPayload): at most length bytes of the
 * wrapped stream. In format 2 each byte is XORed with the key bytes, taken in turn from
 * key[keyOffset, keyOffset + keyLength); other formats are read as they are.
 */
public class PayloadInputStream extends FilterInputStream {
    public final int format;
    public final byte[] key;
    public final int keyOffset, keyLength;
    private int remaining;
    private int position;

    public PayloadInputStream(InputStream in, int format, byte[] key, int keyOffset, int keyLength, int length) {
        super(in);
        this.format = format;
        this.key = key;
        this.keyOffset = keyOffset;
        this.keyLength = keyLength;
        this.remaining = length;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int n = in.read(buffer, offset, Math.min(count, remaining));
        if (n <= 0) {
            return n;
        }
        if (format == 2 && keyLength > 0) {
            for (int i = 0; i < n; i++) {
                buffer[offset + i] ^= key[keyOffset + (position + i) % keyLength];
            }
        }
        position += n;
        remaining -= n;
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        byte[] scratch = new byte[512];
        long skipped = 0;
        while (skipped < n) {
            int r = read(scratch, 0, (int) Math.min(scratch.length, n - skipped));
            if (r < 0) {
                break;
            }
            skipped += r;
        }
        return skipped;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
