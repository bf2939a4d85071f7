/*
 * Pushes a volume description onto a platform MediaRouter user route and relays volume requests
 * coming back from that route. VolumeProvider2 keeps the RemoteControlClient and a callback.
 * MediaRouterVolumeProvider builds a user route in a new non-groupable category when it is
 * constructed, and each applyVolume copies a VolumeState onto that route. The first applyVolume
 * also installs the volume callback and attaches the RemoteControlClient, so no request can reach
 * the provider before that call.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRouter;
import android.media.RemoteControlClient;

import java.lang.ref.WeakReference;

public abstract class VolumeProvider2 {

    /**
     * Plain holder of the settings that applyVolume copies. Only stream, type and handling have
     * defaults; both volume fields start at zero.
     */
    public static final class VolumeState {
        public int maxVolume;
        public int volume;
        public int playbackStream = AudioManager.STREAM_MUSIC;
        public int playbackType = 1;
        public int volumeHandling = 0;
    }

    public final Object remoteControlClient;
    public interface Callback {}

    public Callback callback;

    public static class MediaRouterVolumeProvider extends VolumeProvider2 {

        /**
         * These are held as Object and cast back to the framework MediaRouter types at each use.
         */
        public final Object router;
        public final Object routeCategory;
        public final Object userRoute;

        public MediaRouterVolumeProvider(Context ctx, Object remoteControlClient) {
            super(ctx, remoteControlClient);
            router = ctx.getSystemService(Context.MEDIA_ROUTER_SERVICE);
            routeCategory = ((MediaRouter) router).createRouteCategory("", false);
            userRoute = ((MediaRouter) router).createUserRoute((MediaRouter.RouteCategory) routeCategory);
        }

        @Override
        public void applyVolume(VolumeState state) {
            ((MediaRouter.UserRouteInfo) userRoute).setVolume(state.volume);

            ((MediaRouter.UserRouteInfo) userRoute).setVolumeMax(state.maxVolume);

            ((MediaRouter.UserRouteInfo) userRoute).setVolumeHandling(state.volumeHandling);

            ((MediaRouter.UserRouteInfo) userRoute).setPlaybackStream(state.playbackStream);

            ((MediaRouter.UserRouteInfo) userRoute).setPlaybackType(state.playbackType);

            // remoteControlSet is false by default, so this block runs once per provider however
            // often applyVolume is called.
            if (!remoteControlSet) {
                remoteControlSet = true;
                UserRouteHelper.setVolumeCallback(userRoute, new VolumeCallbackProxy(new WeakVolumeCallback(this)));
                ((MediaRouter.UserRouteInfo) userRoute).setRemoteControlClient((RemoteControlClient) remoteControlClient);
            }
        }

        public boolean remoteControlSet;

        public static final class WeakVolumeCallback implements VolumeCallback {

            /**
             * Held weakly so the callback installed on the route does not keep the provider
             * reachable. Once the provider is collected, volume requests are ignored.
             */
            public final WeakReference<MediaRouterVolumeProvider> reference;

            public WeakVolumeCallback(MediaRouterVolumeProvider ref) {
                reference = new WeakReference<>(ref);
            }

            @Override
            public void onVolumeSet(Object activity, int value) {
                MediaRouterVolumeProvider ref = reference.get();
                // callback must be a MediaRouter.d.e, or the cast below throws. The value goes on
                // only while record.b is false and the route read from record.this$0.o is not
                // null, and then it goes to that route's b method.
                if (ref != null && ref.callback != null) {
                    androidx.mediarouter.media.MediaRouter.d.e record =
                            (androidx.mediarouter.media.MediaRouter.d.e) ref.callback;
                    if (!record.b) {
                        androidx.mediarouter.media.MediaRouter.RouteInfo selectedRoute = record.this$0.o;
                        if (selectedRoute != null) {
                            selectedRoute.b(value);
                        }
                    }
                }
            }

            @Override
            public void onVolumeUpdate(Object activity,int direction) {
                MediaRouterVolumeProvider ref = reference.get();
                // Same checks as onVolumeSet, but here the direction is passed to the route's a
                // method.
                if (ref != null && ref.callback != null) {
                    androidx.mediarouter.media.MediaRouter.d.e record =
                            (androidx.mediarouter.media.MediaRouter.d.e) ref.callback;
                    if (!record.b) {
                        androidx.mediarouter.media.MediaRouter.RouteInfo selectedRoute = record.this$0.o;
                        if (selectedRoute != null) {
                            selectedRoute.a(direction);
                        }
                    }
                }
            }
        }
    }


    public VolumeProvider2(Context ctx, Object remoteControlClient) {
        this.remoteControlClient = remoteControlClient;
    }

    public abstract void applyVolume(VolumeState state);
}
