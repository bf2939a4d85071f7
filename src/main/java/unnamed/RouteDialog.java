package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices the media router finds for a selector; a tap on a row selects that route
 * (RouteClickListener) and the dialog closes once the router reports the selection.
 */
public class RouteDialog extends AppCompatDialog {
    public final MediaRouter router;
    public final MediaRouteSelector selector;
    public final RouteAdapter adapter = new RouteAdapter();

    public final MediaRouter.Callback callback = new MediaRouter.Callback() {
        @Override
        public void onRouteAdded(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route) {
            refreshRoutes();
        }

        @Override
        public void onRouteRemoved(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route) {
            refreshRoutes();
        }

        @Override
        public void onRouteChanged(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route) {
            refreshRoutes();
        }

        @Override
        public void onRouteSelected(@NonNull MediaRouter router, @NonNull MediaRouter.RouteInfo route, int reason) {
            dismiss();
        }
    };

    public RouteDialog(Context context, MediaRouteSelector selector) {
        super(context);
        this.router = MediaRouter.getInstance(context);
        this.selector = selector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        router.addCallback(selector, callback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
        refreshRoutes();
    }

    @Override
    public void onDetachedFromWindow() {
        router.removeCallback(callback);
        super.onDetachedFromWindow();
    }

    /** The enabled, non-default routes that match the selector. */
    public void refreshRoutes() {
        List<MediaRouter.RouteInfo> routes = new ArrayList<>();
        for (MediaRouter.RouteInfo route : router.getRoutes()) {
            if (!route.isDefaultOrBluetooth() && route.isEnabled() && route.matchesSelector(selector)) {
                routes.add(route);
            }
        }
        adapter.routes = routes;
        adapter.notifyDataSetChanged();
    }

    /** One row per route, showing its name and description. */
    public class RouteAdapter extends RecyclerView.Adapter<RouteAdapter.RouteItem> {
        public List<MediaRouter.RouteInfo> routes = new ArrayList<>();

        public class RouteItem extends RecyclerView.ViewHolder {
            public final TextView nameView;

            public RouteItem(TextView nameView) {
                super(nameView);
                this.nameView = nameView;
            }

            public void bind(MediaRouter.RouteInfo route) {
                String description = route.getDescription();
                nameView.setText(description == null ? route.getName() : route.getName() + "\n" + description);
                nameView.setOnClickListener(new RouteClickListener(this, route));
            }
        }

        @NonNull
        @Override
        public RouteItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            int pad = (int) (16 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RouteItem(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RouteItem holder, int position) {
            holder.bind(routes.get(position));
        }

        @Override
        public int getItemCount() {
            return routes.size();
        }
    }
}
