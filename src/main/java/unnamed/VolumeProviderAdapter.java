package unnamed;

import android.media.VolumeProvider;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouter;

public final class VolumeProviderAdapter extends VolumeProvider {
    /** The media router's callbacks run on the main thread, where MediaRouter is created. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ThemedPool callback;

    public VolumeProviderAdapter(int volumeControl, int maxVolume, int currentVolume, ThemedPool c) {
        super(volumeControl, maxVolume, currentVolume);
        callback = c;
    }

    /**
     * Volume changes are posted to the route's handler instead of being applied on the calling
     * thread. callback must be a MediaRouteRow.
     */
    @Override
    public void onSetVolumeTo(int volume) {
        MediaRouteRow row = (MediaRouteRow) callback;
        handler.post(new RouteSelectTask(row, volume));
    }

    @Override
    public void onAdjustVolume(int direction) {
        MediaRouteRow row = (MediaRouteRow) callback;
        handler.post(() -> {
            MediaRouter.RouteInfo routeInfo = row.route.getSelectedRoute();
            if (routeInfo != null) {
                routeInfo.requestUpdateVolume(direction);
            }
        });
    }
}
