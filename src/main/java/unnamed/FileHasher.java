package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A quick fingerprint of a media file: MD5 over its size and its first and last 64 KiB, so that
 * large videos are not read whole.
 */
public final class FileHasher {
    private static final int CHUNK = 64 * 1024;

    private FileHasher() {
    }

    /** The fingerprint of file as lower-case hex. */
    public static String hash(File file) throws IOException {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            long length = in.length();
            md5.update(Long.toString(length).getBytes("US-ASCII"));
            byte[] buffer = new byte[CHUNK];
            int head = (int) Math.min(CHUNK, length);
            in.readFully(buffer, 0, head);
            md5.update(buffer, 0, head);
            if (length > CHUNK) {
                int tail = (int) Math.min(CHUNK, length - CHUNK);
                in.seek(length - tail);
                in.readFully(buffer, 0, tail);
                md5.update(buffer, 0, tail);
            }
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder(32);
        for (byte b : md5.digest()) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
