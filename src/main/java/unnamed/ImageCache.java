package unnamed;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Bitmaps kept in memory by path, with thumbnail-sized copies.
 */
public interface ImageCache {
    /** Stores bitmap for path; false when it was stored already. */
    boolean put(String path, Bitmap bitmap);

    /** The bitmap of path scaled down to the list thumbnail size, or null. */
    Bitmap getThumbnail(String path);

    Bitmap get(String path);

    Collection<String> keys();
}
