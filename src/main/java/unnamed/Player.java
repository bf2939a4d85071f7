package unnamed;

import android.graphics.Bitmap;
import android.view.Display;
import android.view.SurfaceHolder;

import com.torvonex.videoplayer.audio.IBassBoost;
import com.torvonex.videoplayer.audio.IEqualizer;
import com.torvonex.videoplayer.audio.IPresetReverb;
import com.torvonex.videoplayer.audio.IVirtualizer;

/**
 * A media player as PlaybackEngine and JointPlayer drive it: SystemPlayer (android.media.MediaPlayer)
 * or FFPlayer (the software player). Times are in milliseconds. Stream types: 0 video, 1 audio,
 * 2 other, 3 subtitle.
 */
public interface Player {
    /** getMediaFlags(): the audio track can be chosen. */
    int FLAG_AUDIO_TRACK = 1;
    /** getMediaFlags(): the playback rate can be changed (the bit the player screen's speed item and keys read). */
    int FLAG_RATE = 8;
    /** getMediaFlags(): volume modifier and audio offset are honoured. */
    int FLAG_AUDIO_PROCESSING = 0x30;

    void setListener(PlayerListener listener);

    void prepare();

    /** Whether prepare() still has to run before the player can play. */
    boolean needsPrepare();

    boolean isPrepared();

    void start();

    void pause();

    /** Whether the player is started (playing, or about to). */
    boolean isStarted();

    /** Whether playback reached the end. */
    boolean isEnded();

    /**
     * Moves to pos. seekMode 2 is an exact seek, others may snap to a key frame; flags are a
     * timeout (ms) or option bits of the caller and may be ignored.
     */
    void setPlayerOptions(int pos, int seekMode, int flags);

    int getPosition();

    /** Duration, 0 when unknown. */
    int duration();

    /** Duration of one video frame, 0 when unknown. */
    int frameTime();

    void setDisplay(SurfaceHolder sh, Display display);

    int getVideoWidth();

    int getVideoHeight();

    boolean hasVideoTrack();

    Bitmap[] getCovers();

    void setVolume(float left, float right);

    void setVolumeModifier(float value);

    void setAudioOffset(int offset);

    void setAudioStreamType(int type);

    void setStereoMode(int mode);

    void setProcessing(int flags);

    int getProcessing();

    int getMediaFlags();

    StreamInfo getTrackInfo(int track);

    boolean isTrackSelected(int track);

    int getTrackOffset(int type);

    int[] getStreamTypes();

    int getStreamCount();

    int getSelectedTrack();

    /** The audio stream in use, -1 for none. */
    int getAudioStream();

    /** Selects a track; returns it, or a negative value when it can't be selected. */
    int selectTrack(int track, int flags);

    void reconfigAudioDevice();

    IPresetReverb getPresetReverb();

    IBassBoost getBassBoost();

    IVirtualizer getVirtualizer();

    IEqualizer getEqualizer();

    boolean isStreaming();

    double getPlaybackRate();

    void setPlaybackRate(double rate);

    MediaInfo getMediaInfo();

    boolean isAudioPassthrough();

    boolean hasEmbeddedSubtitle();

    void close();

    /** Events of a player. The player passes itself as the first argument. */
    interface PlayerListener {
        void onPrepared(Player player);

        /** The player settled at a new position after a seek and can play. */
        void onReady(Player player);

        void onStarted(Player player);

        void onPositionChanged(Player player, int pos);

        void onSeekComplete(Player player);

        void onCompletion(Player player);

        boolean onInfo(Player player, int type, int value);

        boolean onError(Player player, int what, int extra);

        void onAudioSessionId(Player player, int audioSessionId);

        void onVideoSizeChanged(Player player, int width, int height);

        void onSubtitleAdded(Player player, Subtitle subtitle);
    }
}
