package com.torvonex.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;

import com.torvonex.videoplayer.audio.IBassBoost;
import com.torvonex.videoplayer.audio.IEqualizer;
import com.torvonex.videoplayer.audio.IPresetReverb;
import com.torvonex.videoplayer.audio.IVirtualizer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppContext;
import unnamed.AudioEffects;
import unnamed.MediaInfo;
import unnamed.PlayerBase;
import unnamed.PlayerRegistry;
import unnamed.StreamInfo;
import unnamed.Subtitle;

/**
 * The software player. Its decoder and renderer are a STAND-IN (FFDecoderStandIn): it opens the
 * file, reports what it can read of it (size, duration and video size when known, stream kinds)
 * and advances the position on a clock at the playback rate; it draws and sounds nothing. What
 * were native methods are plain Java here.
 */
public final class FFPlayer implements PlayerBase {
    private static final String TAG = "MX.Player.FF";

    /** onError what: no decoder for the stream given as extra. */
    public static final int ERROR_CODEC_UNSUPPORTED = -1010;
    /** onError what: the source holds no audio track. */
    public static final int ERROR_NO_AUDIO_TRACK = -1011;
    /** onError what of a file that can't be opened (MediaPlayer.MEDIA_ERROR_IO). */
    public static final int ERROR_IO = -1004;
    /** flags: the video is decoded by the hardware (OMX) decoder through this player. */
    public static final int FLAG_OMX_VIDEO = 4;
    /** Video codecs the hardware (OMX) decoder takes, as the container names them. */
    private static final List<String> OMX_VIDEO_CODECS = Arrays.asList(
            "avc1", "avc3", "h264", "hev1", "hvc1", "hevc", "mp4v", "vp08", "vp8", "vp09", "vp9", "av01");

    /** Subtitle format names by subtitle type bit (24 types), null where none. */
    public static final String[] SUBTITLE_FORMAT_NAMES = {
            "SRT", "SSA", "ASS", "SubViewer", "MicroDVD", "SAMI", "MPL2", "PowerDivX", "TMPlayer",
            "WebVTT", "TTML", "VobSub", "PGSSub", "DVBSub", "MOV Text", "LRC", "JSS", "PJS", "RealText",
            null, null, null, null, null};

    /** Audio encodings the output device takes as is, and its channel count (HDMI). */
    public static int[] audioEncodings = new int[0];
    public static int audioMaxChannels = 2;

    public PlayerListener listener;
    /** Listener of JointPlayer when this player is the secondary one. */
    public FFPlayerListener joinListener;
    public final int flags;
    public final boolean omxAudio;
    public boolean subtitleOnly;
    public boolean preparing;
    public int stereoMode;
    public int avSyncMode;
    public int audioStreamIndex = -1;
    public Uri uri;
    public Map<String, String> headers;
    public FFDecoderStandIn decoder;
    /** The external audio file whose sound this player's media plays with, null for its own. */
    public Uri audioUri;
    /** Names of the codecs no decoder exists for (error -1600), null when none is missing. */
    public String missingCodecs;
    /** The picture embedded in the media, as its decoder read it; null until read or when none. */
    private Bitmap[] covers;
    /** Subtitles added from outside the media, drawn by this player. */
    public final List<Subtitle> subtitles = new ArrayList<>();
    public boolean fixBrokenAudio;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The effects of the audio session the decoded sound is played on (made when prepared). */
    private AudioEffects effects;
    public boolean prepared;
    private boolean started;
    private boolean ended;
    private int basePosition;
    private long startTime;
    private double rate = 1.0;
    private int processing;
    private int audioOffset;
    private float volumeModifier = 1.0f;
    /** Track selection made by a caller before it was applied (applyPending). */
    private int pendingTrack = -1;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            onEnd();
        }
    };

    public FFPlayer(PlayerListener listener, int flags, boolean omxAudio) {
        this.listener = listener;
        this.flags = flags;
        this.omxAudio = omxAudio;
        PlayerRegistry.instance.activePlayer = this;
    }

    /** Debug text for error reports. */
    public static String getDebugInfo() {
        return "FFPlayer: software decoder stand-in (no native library)\naudio encodings="
                + java.util.Arrays.toString(audioEncodings) + " channels=" + audioMaxChannels + "\n";
    }

    /** Records what the audio output (HDMI) accepts. */
    public static void updateAudioCapabilities(int[] encodings, int maxChannels) {
        audioEncodings = encodings != null ? encodings : new int[0];
        audioMaxChannels = maxChannels;
    }

    public void setDataSource(Uri uri, Map<String, String> headers) {
        this.uri = uri;
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
    }

    /** Opens the source; onPrepared or onError follows from the main looper. */
    public void prepareAsync() {
        preparing = true;
        File file = "file".equals(uri.getScheme()) || uri.getScheme() == null ? new File(uri.getPath()) : null;
        try {
            if (file != null)
                decoder = FFDecoderStandIn.open(file);
            else if ("smb".equals(uri.getScheme()))
                decoder = FFDecoderStandIn.open(uri, headers);
            else
                throw new IOException("Only local and SMB files can be opened: " + uri);
            audioStreamIndex = getDefaultAudioStream();
        } catch (IOException e) {
            Log.e(TAG, "Can't open " + uri, e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    preparing = false;
                    if (listener != null)
                        listener.onError(FFPlayer.this, ERROR_IO, 0);
                }
            });
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                int session = ((AudioManager) AppContext.instance.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
                effects = new AudioEffects(session);
                if (listener != null) {
                    listener.onAudioSessionId(FFPlayer.this, session);
                    if (decoder.width > 0 && decoder.height > 0)
                        listener.onVideoSizeChanged(FFPlayer.this, decoder.width, decoder.height);
                    listener.onPrepared(FFPlayer.this);
                }
            }
        });
    }

    /**
     * Applies a track selection made while unprepared. Returns whether one was pending.
     */
    public boolean applyPending() {
        if (pendingTrack < 0 || !prepared)
            return false;
        audioStreamIndex = pendingTrack;
        pendingTrack = -1;
        return true;
    }

    public void setAVSyncMode(int mode) {
        avSyncMode = mode;
    }

    /** Moves the clock to an outside clock (the primary player's position). */
    public void updateClock(int pos) {
        basePosition = pos;
        startTime = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    /** Codec flags of the video stream; 0, as the stand-in knows no codec flags. */
    public long getVideoCodec() {
        return 0;
    }

    public boolean supportsCodec(long codecFlag) {
        return false;
    }

    /** Whether a decoder exists for the stream; the stand-in "decodes" every stream it lists. */
    public boolean isDecoderSupported(int stream) {
        return decoder != null && stream >= 0 && stream < decoder.streamTypes.size();
    }

    /** Codec name of a stream of the given type, null when unknown. */
    public String getStreamCodec(int stream, int type) {
        if (decoder == null || stream < 0 || stream >= decoder.streamTypes.size() || decoder.streamTypes.get(stream) != type)
            return null;
        return decoder.streamCodecs.get(stream);
    }

    public boolean isOMXAudioDecoderUsed() {
        return omxAudio;
    }

    /** The first audio stream, -1 when none. */
    public int getDefaultAudioStream() {
        int[] types = getStreamTypes();
        for (int i = 0; i < types.length; ++i)
            if (types[i] == 1)
                return i;
        return -1;
    }

    /** Codec name of stream, null when it is unknown. */
    public String getCodecName(int stream) {
        if (decoder == null || stream < 0 || stream >= decoder.streamCodecs.size())
            return null;
        return decoder.streamCodecs.get(stream);
    }

    /** Channel count of an audio stream, 0 when unknown. */
    public int getChannelCount(int stream) {
        if (decoder == null || stream < 0 || stream >= decoder.streamChannels.size())
            return 0;
        return decoder.streamChannels.get(stream);
    }

    /** Profile of stream's codec; the stand-in reads no profiles, so always null. */
    public String getStreamProfile(int stream) {
        return null;
    }

    /** The first video stream, -1 when none. */
    public int getVideoStreamIndex() {
        int[] types = getStreamTypes();
        for (int i = 0; i < types.length; ++i)
            if (types[i] == 0)
                return i;
        return -1;
    }

    public boolean hasVideoStream() {
        return getVideoStreamIndex() >= 0;
    }

    public boolean isOMXVideoDecoderUsed() {
        return (flags & FLAG_OMX_VIDEO) != 0;
    }

    /** Whether the hardware (OMX) decoder takes the video stream's codec. */
    public boolean canSwitchToOMXDecoder() {
        String codec = getCodecName(getVideoStreamIndex());
        return codec != null && OMX_VIDEO_CODECS.contains(codec.toLowerCase(Locale.ROOT));
    }

    /** The audio stream in use, -1 for none. */
    public int getSelectedAudioStream() {
        return audioStreamIndex;
    }

    /** Container name (which 0) or MIME type (else) of the media, null before it is opened. */
    public String getFormat(int which) {
        if (decoder == null)
            return null;
        return which == 0 ? decoder.format : decoder.mimeType;
    }

    /** How the source is reached: 1 local file, 0 over the network, -1 nothing opened. */
    public int getConnectivity() {
        if (uri == null)
            return -1;
        String scheme = uri.getScheme();
        return scheme == null || "file".equals(scheme) || "content".equals(scheme) ? 1 : 0;
    }

    /**
     * Whether the selected audio stream is one the decoder could not read the codec of, so the
     * broken-audio fix applies.
     */
    public boolean isFixBrokenAudioNeeded() {
        return prepared && audioStreamIndex >= 0 && getCodecName(audioStreamIndex) == null;
    }

    public void enableFixBrokenAudio(boolean enable) {
        fixBrokenAudio = enable;
    }

    /** Whether this player draws subtitle's format. */
    public boolean supportsSubtitle(Subtitle subtitle) {
        return subtitle.isSupported() && Arrays.asList(SUBTITLE_FORMAT_NAMES).contains(subtitle.typeName());
    }

    /** Adds a subtitle from outside the media for this player to draw. */
    public void addSubtitle(Subtitle subtitle) {
        if (!subtitles.contains(subtitle))
            subtitles.add(subtitle);
    }

    private void onEnd() {
        if (!started)
            return;
        basePosition = duration();
        started = false;
        ended = true;
        if (listener != null)
            listener.onCompletion(this);
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        int duration = duration();
        if (started && duration > 0)
            handler.postDelayed(completion, (long) Math.max(0, (duration - basePosition) / rate));
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void prepare() {
        prepareAsync();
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
        if (!prepared || started)
            return;
        if (ended) {
            ended = false;
            basePosition = 0;
        }
        started = true;
        startTime = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (listener != null)
            listener.onStarted(this);
    }

    @Override
    public void pause() {
        if (!started)
            return;
        basePosition = getPosition();
        started = false;
        handler.removeCallbacks(completion);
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
        int duration = duration();
        basePosition = Math.max(0, duration > 0 ? Math.min(pos, duration) : pos);
        startTime = SystemClock.uptimeMillis();
        ended = false;
        scheduleCompletion();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSeekComplete(FFPlayer.this);
                    listener.onReady(FFPlayer.this);
                }
            }
        });
    }

    @Override
    public int getPosition() {
        if (!started)
            return basePosition;
        long pos = basePosition + (long) ((SystemClock.uptimeMillis() - startTime) * rate);
        int duration = duration();
        return (int) (duration > 0 ? Math.min(pos, duration) : pos);
    }

    @Override
    public int duration() {
        return decoder != null ? decoder.duration : 0;
    }

    @Override
    public int frameTime() {
        return hasVideoTrack() ? 40 : 0;
    }

    @Override
    public void setDisplay(SurfaceHolder sh, Display display) {
        // Nothing is drawn.
    }

    @Override
    public int getVideoWidth() {
        return decoder != null ? decoder.width : 0;
    }

    @Override
    public int getVideoHeight() {
        return decoder != null ? decoder.height : 0;
    }

    @Override
    public boolean hasVideoTrack() {
        return decoder != null && decoder.streamTypes.contains(0);
    }

    @Override
    public Bitmap[] getCovers() {
        if (covers == null && decoder != null && decoder.cover != null) {
            Bitmap cover = BitmapFactory.decodeByteArray(decoder.cover, 0, decoder.cover.length);
            if (cover != null)
                covers = new Bitmap[]{cover};
        }
        return covers;
    }

    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setVolumeModifier(float value) {
        volumeModifier = value;
    }

    @Override
    public void setAudioOffset(int offset) {
        audioOffset = offset;
    }

    @Override
    public void setAudioStreamType(int type) {
    }

    @Override
    public void setStereoMode(int mode) {
        stereoMode = mode;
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
        return 0x37 | FLAG_RATE;
    }

    @Override
    public StreamInfo getTrackInfo(final int track) {
        if (decoder == null || track < 0 || track >= decoder.streamTypes.size())
            return null;
        return new StreamInfo() {
            @Override
            public int type() {
                return decoder.streamTypes.get(track);
            }

            @Override
            public String codec() {
                return decoder.streamCodecs.get(track);
            }

            @Override
            public String title() {
                return null;
            }

            @Override
            public String language() {
                return null;
            }
        };
    }

    @Override
    public boolean isTrackSelected(int track) {
        return track == audioStreamIndex;
    }

    @Override
    public int getTrackOffset(int type) {
        return 0;
    }

    @Override
    public int[] getStreamTypes() {
        if (decoder == null)
            return new int[0];
        int[] types = new int[decoder.streamTypes.size()];
        for (int i = 0; i < types.length; ++i)
            types[i] = decoder.streamTypes.get(i);
        return types;
    }

    @Override
    public int getStreamCount() {
        return decoder != null ? decoder.streamTypes.size() : 0;
    }

    @Override
    public int getSelectedTrack() {
        return audioStreamIndex;
    }

    @Override
    public int getAudioStream() {
        return audioStreamIndex;
    }

    @Override
    public int selectTrack(int track, int flags) {
        if (!prepared) {
            pendingTrack = track;
            return 0;
        }
        int[] types = getStreamTypes();
        if (track < 0 || track >= types.length || types[track] != 1)
            return -1;
        audioStreamIndex = track;
        return track;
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
        return false;
    }

    @Override
    public double getPlaybackRate() {
        return rate;
    }

    @Override
    public void setPlaybackRate(double rate) {
        if (rate <= 0)
            return;
        int pos = getPosition();
        this.rate = rate;
        basePosition = pos;
        startTime = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public MediaInfo getMediaInfo() {
        return decoder != null ? new FFPlayerMediaInfo(this) : null;
    }

    @Override
    public boolean isAudioPassthrough() {
        return false;
    }

    @Override
    public boolean hasEmbeddedSubtitle() {
        return decoder != null && decoder.streamTypes.contains(3);
    }

    @Override
    public void close() {
        handler.removeCallbacksAndMessages(null);
        started = prepared = preparing = false;
        listener = null;
        joinListener = null;
        decoder = null;
        subtitles.clear();
        if (effects != null)
            effects.release();
        effects = null;
        PlayerRegistry.instance.release(this);
    }

    @Override
    public String toString() {
        return "FFPlayer(" + uri + ")";
    }

    /** Events of an FFPlayer working as JointPlayer's secondary player. */
    public interface FFPlayerListener extends PlayerListener {
    }

    /** MediaInfo of an FFPlayer, read from what its decoder found. */
    public static class FFPlayerMediaInfo implements MediaInfo {
        private final FFDecoderStandIn decoder;

        public FFPlayerMediaInfo(FFPlayer player) {
            decoder = player.decoder;
        }

        @Override
        public String format() {
            return decoder != null ? decoder.format : null;
        }

        @Override
        public String mimeType() {
            return decoder != null ? decoder.mimeType : null;
        }

        @Override
        public String encoder() {
            return null;
        }

        @Override
        public int duration() {
            return decoder != null ? decoder.duration : 0;
        }

        @Override
        public int width() {
            return decoder != null ? decoder.width : 0;
        }

        @Override
        public int height() {
            return decoder != null ? decoder.height : 0;
        }

        @Override
        public int displayWidth() {
            return width();
        }

        @Override
        public int displayHeight() {
            return height();
        }

        @Override
        public Map<String, String> getMetadata() {
            Map<String, String> tags = new HashMap<>();
            if (decoder != null)
                tags.put("size", Long.toString(decoder.size));
            return tags;
        }

        @Override
        public int getStreamCount() {
            return decoder != null ? decoder.streamTypes.size() : 0;
        }

        @Override
        public StreamInfo getStream(final int index) {
            if (decoder == null || index < 0 || index >= decoder.streamTypes.size())
                return null;
            return new StreamInfo() {
                @Override
                public int type() {
                    return decoder.streamTypes.get(index);
                }

                @Override
                public String codec() {
                    return decoder.streamCodecs.get(index);
                }

                @Override
                public String title() {
                    return null;
                }

                @Override
                public String language() {
                    return null;
                }
            };
        }

        @Override
        public void close() {
        }
    }
}
