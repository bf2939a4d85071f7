package unnamed;

import androidx.mediarouter.media.MediaRouter;

/**
 * Passes index to the owner's pending route when run. If no route is pending by then, it does
 * nothing.
 */
public class RouteSelectTask implements Runnable {
    public final MediaRouteRow owner;
    public final int index;
    
    public RouteSelectTask(MediaRouteRow owner1, int index1) {
        owner = owner1;
        index = index1;
    }
    
    @Override
    public void run() {
        MediaRouter.RouteInfo routeInfo = owner.route.outer.pendingRoute;
        if (routeInfo != null) {
            routeInfo.a(index);
        }
    }
}
