/*
 * Keeps a media queue, a start index and custom JSON for the player and hands them on when zzb
 * runs.
 */
package unnamed;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.cast.zzct;

import org.json.JSONObject;

public final class QueueLoadCallback
        extends RemoteMediaPlayer
        .zzb {

    public final MediaQueueItem[] items;
    public final int             startIndex;
    public final JSONObject      customData;

    public final RemoteMediaPlayer player;

    public QueueLoadCallback(
            RemoteMediaPlayer remoteMediaPlayer, GoogleApiClient googleApiClient,
            MediaQueueItem[] items, int startIndex, JSONObject props) {
        // This callback is an inner class, so the player is bound as its enclosing instance here.
        remoteMediaPlayer.super(googleApiClient);
        player = remoteMediaPlayer;

        this.items = items;
        this.startIndex = startIndex;
        customData = props;
    }

    @Override
    public final void zzb(zzct clientImpl) {
        // Only the stored items, index and data vary; the other arguments are fixed.
        this.player.b.zza(a, items, startIndex, 0, -1, -1L, customData);
    }
}
