/*
 * Click listener that selects its MediaRouter route.
 */
package unnamed;

import android.view.View;

import androidx.mediarouter.media.MediaRouter;

public class RouteClickListener implements View.OnClickListener {
    public final MediaRouter.RouteInfo routeInfo;

    public RouteClickListener(RouteDialog.RouteAdapter.RouteItem parent, MediaRouter.RouteInfo routeInfo) {
        this.routeInfo = routeInfo;
    }

    @Override
    public void onClick(View v) {
        this.routeInfo.select();
    }
}
