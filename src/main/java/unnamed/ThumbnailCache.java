package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;

import com.torvonex.media.directory.MediaFile;

import java.util.HashSet;
import java.util.Set;

/**
 * Thumbnails of media files, kept in memory by uri (and cover file).
 */
public class ThumbnailCache {
    public final Context context;
    public final LruCache<String, ThumbnailDrawable> cache = new LruCache<String, ThumbnailDrawable>(200);
    public final Set<String> failed = new HashSet<String>();

    public ThumbnailCache(Context context) {
        this.context = context;
    }

    private static String key(Uri uri, MediaFile cover) {
        return cover != null ? uri + "|" + cover.path : uri.toString();
    }

    /** The thumbnail of uri, or null when none was made yet. */
    public synchronized ThumbnailDrawable getThumbnail(Uri uri, MediaFile cover) {
        String key = key(uri, cover);
        ThumbnailDrawable drawable = cache.get(key);
        if (drawable == null && failed.contains(key)) {
            return new ThumbnailDrawable(context.getResources(), null, null, true, true);
        }
        return drawable;
    }

    public synchronized void put(Uri uri, MediaFile cover, Bitmap bitmap) {
        String key = key(uri, cover);
        failed.remove(key);
        cache.put(key, new ThumbnailDrawable(context.getResources(), bitmap, null, true, false));
    }

    public synchronized void putFailed(Uri uri, MediaFile cover) {
        failed.add(key(uri, cover));
    }

    /** Forgets the thumbnails of uri. */
    public synchronized void invalidate(Uri uri) {
        String prefix = uri.toString();
        for (String key : cache.snapshot().keySet()) {
            if (key.equals(prefix) || key.startsWith(prefix + "|")) {
                cache.remove(key);
            }
        }
        failed.remove(prefix);
    }
}
