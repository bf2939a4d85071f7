package unnamed;

import androidx.mediarouter.media.MediaRouter;

/**
 * Pairs the media router with the three int values passed to ThemedPool.
 */
public class MediaRouteRow extends ThemedPool {
    public final MediaRouter route;

    public MediaRouteRow(MediaRouter route, int i, int i2, int i3) {
        super(i, i2, i3);
        this.route = route;
    }
}
