package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;

import com.torvonex.videoplayer.audio.IBassBoost;
import com.torvonex.videoplayer.audio.IEqualizer;
import com.torvonex.videoplayer.audio.IPresetReverb;
import com.torvonex.videoplayer.audio.IVirtualizer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Player over Android's own android.media.MediaPlayer (the hardware decoder).
 */
public final class SystemPlayer implements PlayerBase, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "MX.Player.System";

    public final MediaPlayer mediaPlayer = new MediaPlayer();
    public final Uri uri;
    private final Context context;
    public PlayerListener listener;
    /** Track that is passed to selectTrack as is (the one already selected when prepared). */
    public int trackOffset = -1;
    public boolean preparing;
    public boolean prepared;
    public boolean started;
    public boolean ended;
    public int videoWidth, videoHeight;
    public double rate = 1.0;
    public int processing;
    public float volumeModifier = 1.0f;
    public float volumeLeft = 1.0f, volumeRight = 1.0f;
    private MediaPlayer.TrackInfo[] trackInfos;
    /** Effects on this player's audio session, made once prepared. */
    public AudioEffects effects;
    /** The picture embedded in the media, read once; empty when it has none. */
    private Bitmap[] covers;

    public SystemPlayer(Context context, Uri uri, Map<String, String> headers) throws java.io.IOException {
        this.uri = uri;
        this.context = context;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        try {
            mediaPlayer.setDataSource(context, uri, headers != null ? headers : Collections.<String, String>emptyMap());
        } catch (java.io.IOException | RuntimeException e) {
            mediaPlayer.release();
            throw e;
        }
    }

    /** Maps a MediaPlayer.TrackInfo track type to a stream type of Player. */
    public static int streamTypeOf(int trackType) {
        switch (trackType) {
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                return 0;
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                return 1;
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
            case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                return 3;
            default:
                return 2;
        }
    }

    /** The tracks MediaPlayer reports; empty before preparation or when it reports none. */
    public MediaPlayer.TrackInfo[] getTrackInfos() {
        if (trackInfos == null) {
            if (!prepared)
                return new MediaPlayer.TrackInfo[0];
            try {
                trackInfos = mediaPlayer.getTrackInfo();
            } catch (RuntimeException e) {
                Log.w(TAG, "No track info", e);
            }
            if (trackInfos == null)
                trackInfos = new MediaPlayer.TrackInfo[0];
        }
        return trackInfos;
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void prepare() {
        if (preparing || prepared)
            return;
        preparing = true;
        mediaPlayer.prepareAsync();
    }

    @Override
    public boolean needsPrepare() {
        return !preparing && !prepared;
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void start() {
        if (!prepared)
            return;
        ended = false;
        mediaPlayer.start();
        started = true;
        if (listener != null)
            listener.onStarted(this);
    }

    @Override
    public void pause() {
        if (prepared && mediaPlayer.isPlaying())
            mediaPlayer.pause();
        started = false;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isEnded() {
        return ended;
    }

    @Override
    public void setPlayerOptions(int pos, int seekMode, int flags) {
        if (!prepared)
            return;
        ended = false;
        if (Build.VERSION.SDK_INT >= 26)
            mediaPlayer.seekTo(pos, seekMode == 2 ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
        else
            mediaPlayer.seekTo(pos);
    }

    @Override
    public int getPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int duration() {
        if (!prepared)
            return 0;
        int duration = mediaPlayer.getDuration();
        return duration > 0 ? duration : 0;
    }

    @Override
    public int frameTime() {
        return 0;
    }

    @Override
    public void setDisplay(SurfaceHolder sh, Display display) {
        mediaPlayer.setDisplay(sh);
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public boolean hasVideoTrack() {
        for (MediaPlayer.TrackInfo info : getTrackInfos())
            if (info != null && info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO)
                return true;
        return videoWidth > 0 && videoHeight > 0;
    }

    @Override
    public Bitmap[] getCovers() {
        if (covers == null) {
            byte[] picture = new SystemMediaInfo().picture;
            Bitmap cover = picture != null ? BitmapFactory.decodeByteArray(picture, 0, picture.length) : null;
            covers = cover != null ? new Bitmap[]{cover} : new Bitmap[0];
        }
        return covers.length > 0 ? covers : null;
    }

    @Override
    public void setVolume(float left, float right) {
        volumeLeft = left;
        volumeRight = right;
        mediaPlayer.setVolume(left * volumeModifier, right * volumeModifier);
    }

    @Override
    public void setVolumeModifier(float value) {
        volumeModifier = Math.min(value, 1.0f);
        setVolume(volumeLeft, volumeRight);
    }

    @Override
    public void setAudioOffset(int offset) {
    }

    @Override
    public void setAudioStreamType(int type) {
        if (!prepared && !preparing)
            mediaPlayer.setAudioStreamType(type);
    }

    @Override
    public void setStereoMode(int mode) {
    }

    @Override
    public void setProcessing(int flags) {
        processing = flags;
    }

    @Override
    public int getProcessing() {
        return processing;
    }

    @Override
    public int getMediaFlags() {
        int flags = Player.FLAG_AUDIO_TRACK;
        if (Build.VERSION.SDK_INT >= 23)
            flags |= Player.FLAG_RATE;
        return flags;
    }

    @Override
    public StreamInfo getTrackInfo(int track) {
        MediaPlayer.TrackInfo[] infos = getTrackInfos();
        if (track < 0 || track >= infos.length || infos[track] == null)
            return null;
        final MediaPlayer.TrackInfo info = infos[track];
        return new StreamInfo() {
            @Override
            public int type() {
                return streamTypeOf(info.getTrackType());
            }

            @Override
            public String codec() {
                return null;
            }

            @Override
            public String title() {
                return null;
            }

            @Override
            public String language() {
                String language = info.getLanguage();
                return "und".equals(language) ? null : language;
            }
        };
    }

    @Override
    public boolean isTrackSelected(int track) {
        return getSelectedTrack() == track;
    }

    @Override
    public int getTrackOffset(int type) {
        return 0;
    }

    @Override
    public int[] getStreamTypes() {
        MediaPlayer.TrackInfo[] infos = getTrackInfos();
        int[] types = new int[infos.length];
        for (int i = 0; i < infos.length; ++i)
            types[i] = infos[i] != null ? streamTypeOf(infos[i].getTrackType()) : 2;
        return types;
    }

    @Override
    public int getStreamCount() {
        return getTrackInfos().length;
    }

    @Override
    public int getSelectedTrack() {
        return getAudioStream();
    }

    @Override
    public int getAudioStream() {
        if (!prepared || getTrackInfos().length == 0)
            return -1;
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                return mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
            } catch (RuntimeException e) {
                Log.w(TAG, "Can't read the selected track", e);
            }
        }
        return trackOffset;
    }

    @Override
    public int selectTrack(int track, int flags) {
        MediaPlayer.TrackInfo[] infos = getTrackInfos();
        if (track < 0 || track >= infos.length)
            return -1;
        try {
            mediaPlayer.selectTrack(track);
            return track;
        } catch (RuntimeException e) {
            Log.w(TAG, "Can't select track " + track, e);
            return -2;
        }
    }

    @Override
    public void reconfigAudioDevice() {
    }

    @Override
    public IPresetReverb getPresetReverb() {
        return effects != null ? effects.getPresetReverb() : null;
    }

    @Override
    public IBassBoost getBassBoost() {
        return effects != null ? effects.getBassBoost() : null;
    }

    @Override
    public IVirtualizer getVirtualizer() {
        return effects != null ? effects.getVirtualizer() : null;
    }

    @Override
    public IEqualizer getEqualizer() {
        return effects != null ? effects.getEqualizer() : null;
    }

    @Override
    public boolean isStreaming() {
        String scheme = uri.getScheme();
        return scheme != null && (scheme.startsWith("http") || scheme.startsWith("rtsp"));
    }

    @Override
    public double getPlaybackRate() {
        return rate;
    }

    @Override
    public void setPlaybackRate(double rate) {
        if (Build.VERSION.SDK_INT < 23 || !prepared)
            return;
        try {
            boolean playing = mediaPlayer.isPlaying();
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed((float) rate));
            // Setting a speed starts MediaPlayer; a paused player stays paused.
            if (!playing && mediaPlayer.isPlaying())
                mediaPlayer.pause();
            this.rate = rate;
        } catch (RuntimeException e) {
            Log.w(TAG, "Can't change playback rate to " + rate, e);
        }
    }

    @Override
    public MediaInfo getMediaInfo() {
        return new SystemMediaInfo();
    }

    @Override
    public boolean isAudioPassthrough() {
        return false;
    }

    @Override
    public boolean hasEmbeddedSubtitle() {
        for (int type : getStreamTypes())
            if (type == 3)
                return true;
        return false;
    }

    @Override
    public void close() {
        listener = null;
        prepared = started = preparing = false;
        if (effects != null)
            effects.release();
        effects = null;
        mediaPlayer.release();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
        trackInfos = null;
        trackOffset = getAudioStream();
        if (effects == null)
            effects = new AudioEffects(mp.getAudioSessionId());
        if (listener != null) {
            listener.onAudioSessionId(this, mp.getAudioSessionId());
            listener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        started = false;
        ended = true;
        if (listener != null)
            listener.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        preparing = false;
        started = false;
        Log.e(TAG, "error what=" + what + " extra=" + extra);
        // MediaPlayer reports the cause in extra (MEDIA_ERROR_IO and the like); what is mostly
        // MEDIA_ERROR_UNKNOWN.
        return listener != null && listener.onError(this, extra != 0 ? extra : what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return listener != null && listener.onInfo(this, what, extra);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener != null) {
            listener.onSeekComplete(this);
            listener.onReady(this);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (listener != null)
            listener.onVideoSizeChanged(this, width, height);
    }

    @Override
    public String toString() {
        return "SystemPlayer(" + uri + ")";
    }

    /**
     * What the platform knows of the media (MediaMetadataRetriever): duration, picture size,
     * title, type and embedded picture, read when built.
     */
    private final class SystemMediaInfo implements MediaInfo {
        int duration, width, height;
        String title, mimeType;
        byte[] picture;

        SystemMediaInfo() {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                duration = (int) BasicMediaInfo.parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                width = (int) BasicMediaInfo.parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = (int) BasicMediaInfo.parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                picture = retriever.getEmbeddedPicture();
            } catch (RuntimeException e) {
                Log.w(TAG, "No metadata of " + uri, e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                }
            }
        }

        @Override
        public String format() {
            return null;
        }

        @Override
        public String mimeType() {
            return mimeType;
        }

        @Override
        public String encoder() {
            return null;
        }

        @Override
        public int duration() {
            return duration;
        }

        @Override
        public int width() {
            return width;
        }

        @Override
        public int height() {
            return height;
        }

        @Override
        public int displayWidth() {
            return width;
        }

        @Override
        public int displayHeight() {
            return height;
        }

        @Override
        public Map<String, String> getMetadata() {
            Map<String, String> tags = new HashMap<>();
            if (title != null)
                tags.put("title", title);
            return tags;
        }

        @Override
        public int getStreamCount() {
            return SystemPlayer.this.getStreamCount();
        }

        @Override
        public StreamInfo getStream(int index) {
            return getTrackInfo(index);
        }

        @Override
        public void close() {
        }
    }
}
