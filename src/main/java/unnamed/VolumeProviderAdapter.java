package unnamed;

import android.media.VolumeProvider;

public final class VolumeProviderAdapter extends VolumeProvider {
    public final VolumeCallback callback;

    public VolumeProviderAdapter(int volumeControl, int maxVolume, int currentVolume, VolumeCallback c) {
        super(volumeControl, maxVolume, currentVolume);
        callback = c;
    }

    /**
     * Volume changes are posted to the route's handler instead of being applied on the calling
     * thread. callback must be a VolumeControl.Delegate whose outer is a MediaRouteRow.
     */
    @Override
    public void onSetVolumeTo(int volume) {
        MediaRouteRow row = (MediaRouteRow) ((VolumeControl.Delegate) callback).outer;
        row.route.outer.handler.post(new SetVolumeTask(row, volume));
    }

    @Override
    public void onAdjustVolume(int direction) {
        MediaRouteRow row = (MediaRouteRow) ((VolumeControl.Delegate) callback).outer;
        row.route.outer.handler.post(new AdjustVolumeTask(row, direction));
    }
}
