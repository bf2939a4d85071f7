package unnamed;

import androidx.mediarouter.media.MediaRouter;

/**
 * Passes index as the volume to the owner router's selected route when run. If no route is selected by then, it does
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
        MediaRouter.RouteInfo routeInfo = owner.route.getSelectedRoute();
        if (routeInfo != null) {
            routeInfo.requestSetVolume(index);
        }
    }
}
