package unnamed;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.cast.zzct;

/**
 * Api call that sets the text track style used to render timed text tracks in the media player.
 */
public final class SetTextTrackStyleCall extends RemoteMediaPlayer.zzb {
  public final RemoteMediaPlayer player;
  public final TextTrackStyle style;

  public SetTextTrackStyleCall(final RemoteMediaPlayer remoteMediaPlayer,
      final GoogleApiClient apiClient, final TextTrackStyle style) {
    // The qualified super call is required because the superclass is an inner class of
    // RemoteMediaPlayer.
    remoteMediaPlayer.super(apiClient);
    this.player = remoteMediaPlayer;
    this.style = style;
  }

  @Override
  public final void zzb(final zzct service) {
    this.player.b.zza(this.a, this.style);
  }
}
