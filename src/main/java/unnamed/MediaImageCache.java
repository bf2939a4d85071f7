/*
 * Maps string-keyed ImageCache calls onto the Uri-keyed L.imageCache. Each path is converted with
 * Uri.parse on the way in, and each Uri is turned back into a string with toString on the way out.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.torvonex.videoplayer.L;

import java.util.Collection;
import java.util.HashSet;

/**
 * Adapts the player's Uri keyed image cache to our {@link ImageCache}.
 */
public class MediaImageCache implements ImageCache {

    @Override
    public boolean put(String path, Bitmap bitmap) {
        return L.imageCache.put(Uri.parse(path), bitmap);
    }

    @Override
    public Bitmap getThumbnail(String path) {
        return L.imageCache.getThumbnail(Uri.parse(path));
    }

    @Override
    public Bitmap get(String path) {
        return L.imageCache.get(Uri.parse(path));
    }

    @Override
    public Collection<String> keys() {
        Collection<Uri> uris = L.imageCache.keys();
        // A new HashSet is filled, so Uris with the same string form yield one path, and callers
        // get a set separate from the source key collection.
        HashSet<String> paths = new HashSet<>();
        for (Uri uri : uris) {
            paths.add(uri.toString());
        }
        return paths;
    }
}
