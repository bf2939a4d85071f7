/*
 * RemoteMediaPlayer request that, when run against the cast client, forwards its JSON payload to
 * the player's field b via zza.
 */
package unnamed;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.cast.zzct;

import org.json.JSONObject;

public final class RemotePlayerRequest extends RemoteMediaPlayer.zzb {
    public final JSONObject requestData;
    public final RemoteMediaPlayer player;

    public RemotePlayerRequest(RemoteMediaPlayer player, GoogleApiClient googleApiClient, JSONObject data) {
        // Qualified super call ties the zzb base to this player.
        player.super(googleApiClient);
        this.player = player;
        this.requestData = data;
    }

    @Override
    public final void zzb(zzct clientImpl) {
        // The inherited field a goes first, then the stored JSON.
        this.player.b.zza(this.a, this.requestData);
    }
}
