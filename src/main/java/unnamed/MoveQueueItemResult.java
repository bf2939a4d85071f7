/*
 * Cast request that moves one queue item, identified by id, to newIndex. zzb returns success
 * without a request when the item is not in the queue or is already at newIndex. It returns status
 * 2001 when newIndex is negative. Otherwise it finds the id of the queue item at the target slot
 * and sends one move request through player.b with the item id and custom data.
 */
package unnamed;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.zzbs;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.cast.zzct;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Moves a queue item to a new index inside the queue.
 */
public final class MoveQueueItemResult extends RemoteMediaPlayer.zzb {
	public final  RemoteMediaPlayer player;
    public final int               itemId;
    public final int               newIndex;
    public final JSONObject        customData;

    public MoveQueueItemResult(RemoteMediaPlayer player2, GoogleApiClient googleApiClient, int itemId, int newIndex, JSONObject customData) {
        // The superclass is an inner class of RemoteMediaPlayer, so the player must be given as
        // its enclosing instance.
        player2.super(googleApiClient);
		this.player = player2;
        this.itemId = itemId;
        this.newIndex = newIndex;
        this.customData = customData;
    }

    @Override
    public final void zzb(zzct castClient) {
        // A result of -1 means the id is not in the current queue.
        int currentIndex = RemoteMediaPlayer.a(player, this.itemId);
        if (currentIndex == -1) {
            setResult(new zzbs(new Status(0)));
        } else if (this.newIndex < 0) {
            setResult(new zzbs(new Status(2001, String.format(Locale.ROOT, "Invalid request: Invalid newIndex %d.", new Object[]{Integer.valueOf(this.newIndex)}))));
        } else if (currentIndex == this.newIndex) {
            setResult(new zzbs(new Status(0)));
        } else {
            // Moving later skips one slot because the item leaves its earlier position. For
            // example, moving from 0 to 2 reads the item at 3, while moving from 2 to 0 reads the
            // item at 0.
            int i = this.newIndex > currentIndex ? this.newIndex + 1 : this.newIndex;
            MediaQueueItem queueItem = player.getMediaStatus().getQueueItem(i);
            // Past the end of the queue there is no item, so id 0 is sent.
            int itemId = queueItem != null ? queueItem.getItemId() : 0;
            // this.a is inherited from the superclass and passed unchanged.
            player.b.zza(this.a, new int[]{this.itemId}, itemId, this.customData);
        }
    }
}
