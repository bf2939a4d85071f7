/*
 * A Cast remote-player request that, when zzb runs, seeks through the player's member b. It passes
 * the inherited value a and a MediaSeekOptions built from the stored position, resume state and
 * custom data.
 */
package unnamed;

import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.cast.zzct;

import org.json.JSONObject;

public final class SeekRequest extends RemoteMediaPlayer.zzb {
    public final RemoteMediaPlayer player;
    public final long position;
    public final int resumeState;
    public final JSONObject customData;

    public SeekRequest(RemoteMediaPlayer player, GoogleApiClient client, long pos, int resumeState,
            JSONObject customData) {
        // The outer-instance super call binds this request to the player and the client before the
        // fields are set.
        player.super(client);
        this.player = player;
        position = pos;
        this.resumeState = resumeState;
        this.customData = customData;
    }

    @Override
    public final void zzb(zzct clientImpl) {
        this.player.b.zza(this.a, new MediaSeekOptions.Builder().setPosition(this.position)
                .setResumeState(this.resumeState).setCustomData(this.customData).build());
    }
}
