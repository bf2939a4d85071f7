package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.torvonex.media.directory.MediaFile;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Thumbnails of media files, kept in memory by uri (and cover file).
 */
public class ThumbnailCache implements Runnable {
    public final Context context;
    public final LruCache<String, ThumbnailDrawable> cache = new LruCache<String, ThumbnailDrawable>(200);
    public final Set<String> failed = new HashSet<String>();
    /** The bitmap a failed thumbnail shows, made on first need. */
    public Bitmap placeholder;

    /** Runs this cache's release of the idle frame reader. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The frame reader kept open between thumbnails, and whether a handle uses it now. */
    public MediaMetadataRetriever retriever;
    public boolean retrieverInUse;

    public ThumbnailCache(Context context) {
        this.context = context;
    }

    /**
     * Opens the frame reader on the file of uriString (a path or a file uri); when it is busy and create is
     * set, a reader of its own. Throws when the file can't be read.
     */
    public ThumbnailHandle acquire(String uriString, boolean create) {
        String path = uriString.startsWith("file:") ? Uri.parse(uriString).getPath() : uriString;
        MediaMetadataRetriever reader;
        synchronized (this) {
            handler.removeCallbacks(this);
            if (retriever != null && !retrieverInUse) {
                reader = retriever;
            } else if (retriever == null || create) {
                reader = new MediaMetadataRetriever();
                if (retriever == null) {
                    retriever = reader;
                }
            } else {
                throw new IllegalStateException("thumbnail reader busy");
            }
            if (reader == retriever) {
                retrieverInUse = true;
            }
        }
        try {
            reader.setDataSource(path);
        } catch (RuntimeException e) {
            releaseHandle(new ThumbnailHandle(this, reader));
            throw e;
        }
        return new ThumbnailHandle(this, reader);
    }

    /** Gives the reader of handle back; a reader of its own is released at once. */
    public synchronized void releaseHandle(ThumbnailHandle handle) {
        if (handle.retriever == retriever) {
            retrieverInUse = false;
        } else {
            release(handle.retriever);
        }
    }

    /** Releases the kept frame reader unless a handle uses it; posted after each thumbnail. */
    @Override
    public synchronized void run() {
        if (retriever != null && !retrieverInUse) {
            release(retriever);
            retriever = null;
        }
    }

    private static void release(MediaMetadataRetriever reader) {
        try {
            reader.release();
        } catch (java.io.IOException e) {
            android.util.Log.w("MX.ThumbnailCache", "Can't release the frame reader", e);
        }
    }

    private static String key(Uri uri, MediaFile cover) {
        return cover != null ? uri + "|" + cover.path : uri.toString();
    }

    /** The thumbnail of uri, or null when none was made yet. */
    public synchronized ThumbnailDrawable getThumbnail(Uri uri, MediaFile cover) {
        String key = key(uri, cover);
        ThumbnailDrawable drawable = cache.get(key);
        if (drawable == null && failed.contains(key)) {
            // A failed load shows the placeholder; a drawable without a bitmap shows the card's white.
            if (placeholder == null) {
                placeholder = new ThumbShaper().createPlaceholder(null, null);
            }
            return new ThumbnailDrawable(context.getResources(), placeholder, null, true, true);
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
        for (Iterator<String> it = failed.iterator(); it.hasNext(); ) {
            if (it.next().startsWith(prefix + "|")) {
                it.remove();
            }
        }
    }
}
