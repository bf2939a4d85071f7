package unnamed;

import androidx.mediarouter.media.MediaRouter;

/**
 * Pairs a route with the three int values passed to ThemedPool.
 */
public class MediaRouteRow extends ThemedPool {
    public final MediaRouter.d.c route;

    public MediaRouteRow(MediaRouter.d.c route, int i, int i2, int i3) {
        super(i, i2, i3);
        this.route = route;
    }
}
