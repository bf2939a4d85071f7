package unnamed;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.cast.zzct;

import org.json.JSONObject;

/**
 * Subclass of RemoteMediaPlayer.zzb carrying JSON data; when zzb(zzct) runs, it hands a and
 * requestData to zzc on the player's field b.
 */
public final class MediaLoadRequest extends RemoteMediaPlayer.zzb {
	public final JSONObject requestData;
	public final RemoteMediaPlayer player;

	public MediaLoadRequest(RemoteMediaPlayer player, GoogleApiClient googleApiClient, JSONObject jSONObject) {
		player.super(googleApiClient);
		this.player = player;
		this.requestData = jSONObject;
	}

	@Override
	public final void zzb(zzct zzct) {
		player.b.zzc(a, requestData);
	}
}
