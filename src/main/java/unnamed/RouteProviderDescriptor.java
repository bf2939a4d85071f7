/*
 * Holds a route provider's Bundle and lazily turns its "routes" list of Bundles into
 * MediaRouteDescriptor objects. isValid and toString both call ensureRoutes first, so routes is
 * filled before either one reads it.
 */
package unnamed;

import android.os.Bundle;

import androidx.mediarouter.media.MediaRouteDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Describes the properties of a route provider.
 */
public final class RouteProviderDescriptor {
    public final Bundle bundle;
    
    /**
     * Stays null until ensureRoutes runs unless the constructor was given a list; a list passed in
     * is used as is, without reading the bundle.
     */
    public List<MediaRouteDescriptor> routes;

    public RouteProviderDescriptor(Bundle bundle, List<MediaRouteDescriptor> routes) {
        this.bundle = bundle;
        this.routes = routes;
    }

    public void ensureRoutes() {
        if (routes == null) {
            List<Bundle> routeBundles = bundle.getParcelableArrayList("routes");
            int count;
            if (routeBundles == null || routeBundles.isEmpty()) {
                // A missing or empty "routes" entry yields an empty list, for which isValid
                // returns true.
                routes = Collections.emptyList();
            } else {
                count = routeBundles.size();
                routes = new ArrayList<MediaRouteDescriptor>(count);
                for (int i = 0; i < count; i++) {
                    Bundle routeBundle = routeBundles.get(i);
                    // A null Bundle becomes a null entry rather than being skipped, so the
                    // position is kept and isValid reports false.
                    routes.add(routeBundle != null ? MediaRouteDescriptor.fromBundle(routeBundle) : null);
                }
            }
        }
    }

    /**
     * Returns true if every route of the provider is present and valid.
     * 
     * @return true if the provider descriptor is valid.
     */
    public boolean isValid() {
        ensureRoutes();
        int count = routes.size();
        for (int i = 0; i < count; i++) {
            MediaRouteDescriptor route = routes.get(i);
            if (route == null || !route.isValid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        ensureRoutes();
        StringBuilder result = new StringBuilder();
        result.append("MediaRouteProviderDescriptor{ ");
        result.append("routes=").append(Arrays.toString(routes.toArray()));
        // isValid calls ensureRoutes again, which does nothing once routes is set.
        result.append(", isValid=").append(isValid());
        result.append(" }");
        return result.toString();
    }
}
