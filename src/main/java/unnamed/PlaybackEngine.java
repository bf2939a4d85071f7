package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;

import com.torvonex.media.FFPlayer;
import com.torvonex.subtitle.SubStationAlphaMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Plays one media at a time for the player screen (its client) or PlayService: opens a URI,
 * builds the players (SystemPlayer for the hardware decoder, FFPlayer for software) joined in a
 * JointPlayer, and runs the state machine
 * -1 error, 0 idle, 1 opened, 2 preparing, 3 prepared, 4 paused, 5 playing, 6 completed.
 * Each state change is reported to the client as onPlayerEvent(state, ...). Positions go to the
 * media's SessionHandle; next and previous move through the Playlist.
 */
public class PlaybackEngine implements JointPlayer.JointCallback {
    private static final String TAG = "MX.PlaybackEngine";

    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_OPENED = 1, STATE_PREPARING = 2,
            STATE_PREPARED = 3, STATE_PAUSED = 4, STATE_PLAYING = 5, STATE_COMPLETED = 6;
    /** Decoders (bits): 1 hardware (system), 2 software, 4 hardware+ (OMX through FFPlayer). */
    public static final byte DECODER_HW = 1, DECODER_SW = 2, DECODER_OMX = 4;

    /** What the engine reports. */
    public interface Listener {
        /** event is the new state (-1...6); for -1 arg1 is the error code. */
        void onPlayerEvent(int event, int arg1, int arg2);

        void onVideoSizeChanged(int width, int height);

        void onDurationChanged(int duration);

        void onBufferingUpdate(int percent);

        void onDecoderChanged(byte from, byte to, boolean fallback);

        /** Side reports a client may take; the screen acts on them. */
        default void onPlayerStateChanged(PlaybackEngine engine, int state) {
        }

        default void onStateChanged(int state) {
        }

        default void onPlaybackStateChanged(int state) {
        }

        default void onPlayPauseChanged(boolean playing) {
        }

        /** Subtitle fonts are being cached (true) or done (false). */
        default void onFontCacheBuilding(boolean building) {
        }

        default void onSubtitlesInvalidated() {
        }

        default void onSubtitleMediaLoaded(com.torvonex.subtitle.SubStationAlphaMedia media) {
        }

        /** The engine asks its client to open another URI. */
        default void onOpenRequested(Uri uri, byte decodeMode, int flags) {
        }

        /** The media's session is about to be saved; the client adds its own state. */
        default void populateSession(Uri uri, SessionHandle sh, List<Subtitle> subtitles) {
        }

        default void onCodecReported(JointPlayer player, int streamIndex) {
        }

        default void onThumbnailsReady(List<Subtitle> subtitles, Bitmap bitmap, Uri uri) {
        }

        /** Milliseconds between position reports while playing; 0 for none. */
        default int getUpdateInterval() {
            return 0;
        }

        /** The position (ms) while playing, every getUpdateInterval(). */
        default void update(int position) {
        }
    }

    /** Listeners of side events (audio session, subtitles), besides the client. */
    public static final class Listeners extends ArrayList<Observer> {
        public void onAudioSessionId(int audioSessionId) {
            for (Observer o : new ArrayList<>(this))
                o.onAudioSessionId(audioSessionId);
        }

        public void onSubtitleAdded(Subtitle subtitle) {
            for (Observer o : new ArrayList<>(this))
                o.onSubtitleAdded(subtitle);
        }
    }

    public interface Observer {
        void onAudioSessionId(int audioSessionId);

        void onSubtitleAdded(Subtitle subtitle);
    }

    public final Context context;
    public Listener client;
    public Object owner;
    public int state;
    public Uri uri;
    /** The local file of uri, null when it is not a file. */
    public File file;
    public Map<String, String> headers;
    public byte decoder;
    public int errorCode;
    public int duration;
    public int videoWidth, videoHeight;
    public JointPlayer jointPlayer;
    /** The joint player while an external audio source is attached to it. */
    public JointPlayer externalAudio;
    public int playerFlags;
    public SessionHandle session;
    public Playlist playlist;
    /** The listing of the place the media was opened from (its folder's entries), null when unknown. */
    public MediaListing listing;
    public final Playlist.Config playlistConfig = new Playlist.Config();
    public boolean explicitList;
    public MediaInfo mediaInfo;
    /** Playback stays on hold (no auto hide, no sleep) until this uptime. */
    public long holdUntil;
    public int canvasWidth, canvasHeight;
    public Subtitle activeSubtitle;
    public Subtitle pendingSubtitle;
    public final List<Subtitle> subtitles = new ArrayList<>();
    public final List<Subtitle> pendingSubtitles = new ArrayList<>();
    public final Listeners listeners = new Listeners();
    /** Whether playback should run once the media is prepared. */
    public boolean targetPlaying;
    public double rate = 1.0;
    public SurfaceHolder surfaceHolder;
    public Display display;
    /** Audio of a hardware-decoded video is decoded by a software FFPlayer beside it. */
    public boolean softwareAudio;
    /** External audio files attached to this media, in the order they were chosen. */
    public final Set<Uri> externalAudioUris = new LinkedHashSet<>();
    /** Subtitles loaded for the media from files beside it or chosen by the user. */
    public final List<Subtitle> loadedSubtitles = new ArrayList<>();
    /** Playback may go on in PlayService when the screen stops. */
    public boolean backgroundPlayEnabled;
    /** Whether a screen shows this engine (false while PlayService holds it). */
    public boolean inForeground = true;
    /** Display aspect ratio forced by the user, 0 for the media's own. */
    public float displayAspectX, displayAspectY;
    /** Kind of the opened media: 0 unknown, 1 video, 2 audio only. */
    public int mediaType;
    /** The position and play state kept by suspend() for refresh(). */
    public int suspendedPosition = -1;
    public boolean suspendedPlaying;
    /** Whether the audio goes out through HDMI. */
    public boolean hdmiAudioConnected;
    /** The last state the media's setup reached (as state), replayed by core to a new client. */
    public int setupStage;
    public final Core core = new Core();
    /** Duration of the last prepared media; kept after it is closed. */
    public int lastDuration;
    /** Decoders (bits) tried for the media so far. */
    public int triedDecoders;
    /** Audio stream chosen for the media, -1 none chosen, -100 audio disabled. */
    public int audioStreamIndex = -1;
    /** Orientation mode of the display the picture is shown on. */
    public int orientationMode;
    /** Whether a player reported its first video frame drawn. */
    public boolean videoRendered;
    /** Position the next opened media starts at, -1 for the session's. */
    public int pendingPosition = -1;
    /** Playback was paused by an interruption (pause reason 7) that resume() ends. */
    public boolean interrupted;

    public PlaybackEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The decoder for uri among allowed: software for files the system can't open (smb://). */
    public static byte chooseDecoder(Uri uri, boolean isMediaFile, byte allowed) {
        if (uri != null && "smb".equals(uri.getScheme()) && (allowed & DECODER_SW) != 0)
            return DECODER_SW;
        if ((allowed & DECODER_HW) != 0)
            return DECODER_HW;
        if ((allowed & DECODER_SW) != 0)
            return DECODER_SW;
        return (allowed & DECODER_OMX) != 0 ? DECODER_OMX : DECODER_SW;
    }

    public void setState(int newState) {
        setState(newState, 0, 0);
    }

    public void setState(int newState, int arg1, int arg2) {
        if (state == newState && newState != STATE_ERROR)
            return;
        Log.v(TAG, "state " + state + " -> " + newState);
        state = newState;
        setupStage = newState;
        if (client != null)
            tell(newState, arg1, arg2);
        handler.removeCallbacks(ticker);
        if (newState == STATE_PLAYING)
            handler.post(ticker);
    }

    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    /** Reports the position to the client while playing. */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            int interval = client != null ? client.getUpdateInterval() : 0;
            if (state != STATE_PLAYING || interval <= 0)
                return;
            client.update(getCurrentPosition());
            handler.postDelayed(this, interval);
        }
    };

    /**
     * Opens uri; with resumeFlags bit 256 the saved session is taken (its resume position),
     * otherwise a fresh one. decoder 0 takes the session's or the default decoder.
     */
    public void open(Uri uri, byte decoder, int flags, int resumeFlags, Map<String, String> headers) {
        if (state != STATE_IDLE)
            close(0);
        // A new media has tried no decoder yet.
        if (uri == null || !uri.equals(this.uri))
            triedDecoders = 0;
        this.uri = uri;
        this.headers = headers;
        this.file = uri != null && ("file".equals(uri.getScheme()) || uri.getScheme() == null) && uri.getPath() != null
                ? new File(uri.getPath()) : null;
        session = uri != null && (resumeFlags & 256) != 0 ? SessionHandle.load(context, uri) : uri != null ? new SessionHandle(uri) : null;
        if (session != null && pendingPosition >= 0)
            session.resumePosition = pendingPosition;
        pendingPosition = -1;
        if (decoder == 0)
            decoder = session != null && session.decodeMode != 0 ? session.decodeMode : chooseDecoder(uri, file != null, (byte) 7);
        this.decoder = decoder;
        if (session != null)
            session.decodeMode = decoder;
        errorCode = 0;
        targetPlaying = true;
        if (playlist == null || Playlist.indexOf(playlist.uris, uri) < 0)
            playlist = Playlist.build(playlist, uri, null, playlistConfig());
        setState(STATE_OPENED);
    }

    /** Builds the players for the opened media, joins the display and prepares. */
    public void attach(SurfaceHolder holder, Display display, int flags) {
        surfaceHolder = holder;
        this.display = display;
        if (state != STATE_OPENED || uri == null)
            return;
        Player primary;
        FFPlayer ff = null;
        try {
            if (decoder == DECODER_HW) {
                primary = new SystemPlayer(context, uri, headers);
            } else {
                ff = new FFPlayer(null, decoder == DECODER_OMX ? FFPlayer.FLAG_OMX_VIDEO : 0, decoder == DECODER_OMX);
                ff.setDataSource(uri, headers);
                primary = ff;
            }
        } catch (Exception e) {
            if (ff != null)
                ff.close();
            Log.e(TAG, "Can't open " + uri, e);
            reportError(-1004, 0);
            return;
        }
        FFPlayer secondary = null;
        if (softwareAudio && decoder == DECODER_HW) {
            try {
                secondary = new FFPlayer(null, 0, false);
                secondary.setDataSource(uri, headers);
            } catch (Exception e) {
                Log.w(TAG, "No software audio for " + uri, e);
                if (secondary != null)
                    secondary.close();
                secondary = null;
            }
        }
        jointPlayer = new JointPlayer(primary, secondary, 0);
        jointPlayer.callback = this;
        if (holder != null)
            jointPlayer.setDisplay(holder, display);
        setState(STATE_PREPARING);
        jointPlayer.prepare();
    }

    public void setDisplay(SurfaceHolder holder, int mode, int flags) {
        surfaceHolder = holder;
        if (jointPlayer != null)
            jointPlayer.setDisplay(holder, display);
    }

    public boolean isPrepared() {
        return state >= STATE_PREPARED;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean hasVideo() {
        return jointPlayer != null && isPrepared() && jointPlayer.hasVideoTrack();
    }

    public boolean hasAudio() {
        if (jointPlayer == null || !isPrepared())
            return false;
        for (int type : jointPlayer.getStreamTypes())
            if (type == 1)
                return true;
        return false;
    }

    public FFPlayer getFFPlayer() {
        return jointPlayer != null ? jointPlayer.getFFPlayer() : null;
    }

    public Player getPrimaryPlayer() {
        return jointPlayer != null ? jointPlayer.primaryPlayer : null;
    }

    public Bitmap getCoverArt() {
        Bitmap[] covers = jointPlayer != null && isPrepared() ? jointPlayer.getCovers() : null;
        return covers != null && covers.length > 0 ? covers[0] : null;
    }

    public int getCurrentPosition() {
        if (jointPlayer == null || !isPrepared())
            return session != null ? session.resumePosition : 0;
        return state == STATE_COMPLETED ? duration : jointPlayer.getPosition();
    }

    /** Starts, or marks playback to start once prepared. */
    public void start() {
        targetPlaying = true;
        if (!isPrepared())
            return;
        if (state == STATE_COMPLETED)
            seekTo(0, 0);
        jointPlayer.start();
        setState(STATE_PLAYING);
        if (backgroundPlayEnabled)
            com.torvonex.videoplayer.service.PlayService.start(context);
    }

    /** Pauses; reason is the caller's code (0 user, 4 key, 7 interruption: a dialog, a seek). */
    public void pause(int reason) {
        // An interruption of playback that runs (or is to run once prepared) is taken up by resume().
        interrupted = reason == 7 ? interrupted || state == STATE_PLAYING || targetPlaying : false;
        targetPlaying = false;
        if (state != STATE_PLAYING)
            return;
        jointPlayer.pause();
        setState(STATE_PAUSED);
    }

    /** Plays again after an interruption; a media still being opened plays once prepared. */
    public void resume() {
        if (!interrupted)
            return;
        interrupted = false;
        if (state == STATE_PAUSED || state == STATE_PREPARED)
            start();
        else if (state == STATE_OPENED || state == STATE_PREPARING)
            targetPlaying = true;
    }

    /** Playing → paused, otherwise starts. */
    public void togglePlayback(boolean userRequested) {
        if (state == STATE_PLAYING)
            pause(0);
        else
            start();
    }

    public void setPlaying(boolean playing) {
        if (playing)
            start();
        else
            pause(0);
    }

    /** Seeks to pos; timeout is how long (ms) a precise seek may take, ignored by the players. */
    public void seekTo(int pos, int timeout) {
        if (jointPlayer == null || !isPrepared())
            return;
        if (duration > 0 && pos > duration)
            pos = duration;
        if (pos < 0)
            pos = 0;
        jointPlayer.setPlayerOptions(pos, 2, timeout);
        if (state == STATE_COMPLETED)
            setState(STATE_PAUSED);
    }

    public int getSeekTimeout() {
        return 0;
    }

    public double getSpeed() {
        return rate;
    }

    /** Sets the playback rate, clamped to 0.25 ... 4. */
    public void setRate(double rate) {
        rate = Math.max(0.25, Math.min(4.0, rate));
        this.rate = rate;
        if (jointPlayer != null && isPrepared()) {
            jointPlayer.setPlaybackRate(rate);
            double real = jointPlayer.getPlaybackRate();
            if (real > 0)
                this.rate = real;
        }
    }

    public void setStreamSelection(int stream, int flags) {
        if (jointPlayer != null && stream >= 0)
            jointPlayer.selectTrack(stream, flags);
        if (session != null) {
            session.streamSelection = stream;
            session.streamSelectionFlags = flags;
        }
    }

    /** Saves the current position into the session (0 once playback completed). */
    public void savePosition() {
        if (session == null || !isPrepared())
            return;
        int pos = state == STATE_COMPLETED ? 0 : getCurrentPosition();
        session.save(context, pos);
    }

    /** Stops: the players are closed, the media stays opened (state 1). */
    public void stop(int reason) {
        if (state == STATE_IDLE)
            return;
        savePosition();
        closePlayers();
        if (uri != null)
            setState(STATE_OPENED);
    }

    public void stop() {
        stop(0);
    }

    /** Closes the media; the engine goes back to idle. */
    public void close(int flags) {
        if (state == STATE_IDLE)
            return;
        savePosition();
        closePlayers();
        subtitles.clear();
        pendingSubtitles.clear();
        loadedSubtitles.clear();
        sources.clear();
        subtitleQueue.clear();
        subtitleState = null;
        subtitlesLoaded = false;
        subtitleMedia = null;
        externalAudioUris.clear();
        mediaType = 0;
        activeSubtitle = pendingSubtitle = null;
        mediaInfo = null;
        duration = videoWidth = videoHeight = 0;
        setState(STATE_IDLE);
    }

    public void close() {
        close(0);
    }

    /** Closes and forgets the client and owner. */
    public void release() {
        close(0);
        client = null;
        owner = null;
    }

    public void reset(int flags) {
        close(flags);
        uri = null;
        file = null;
        session = null;
    }

    public void reset() {
        reset(0);
    }

    private void closePlayers() {
        JointPlayer jp = jointPlayer;
        videoRendered = false;
        jointPlayer = null;
        externalAudio = null;
        if (jp != null)
            jp.close();
    }

    /** The loop and shuffle the user chose (AppConfig), as a playlist is built and moved with them. */
    public Playlist.Config playlistConfig() {
        playlistConfig.loopMode = AppConfig.loopMode;
        playlistConfig.shuffle = AppConfig.shuffle;
        return playlistConfig;
    }

    /** The playlist, with the loop and shuffle the user chose (AppConfig); null when none. */
    private Playlist playlist() {
        playlistConfig();
        return playlist;
    }

    /** The next uri of the playlist without moving, null when none. */
    public Uri nextUri() {
        return playlist() != null ? playlist.peekNext(true) : null;
    }

    /** Whether a media follows the current one when it ends (loop one replays it). */
    public boolean hasNext() {
        return playlist() != null && playlist.peekNext(false) != null;
    }

    /** Opens the next media of the playlist; returns it, or null when there is none. */
    public Uri next() {
        return next(true);
    }

    /** As next(); not userRequested (the media ended), loop one opens the same media again. */
    public Uri next(boolean userRequested) {
        if (playlist() == null)
            return null;
        Uri next = playlist.moveNext(userRequested);
        if (next != null)
            reopen(next);
        return next;
    }

    /** Opens the previous media of the playlist; returns it, or null when there is none. */
    public Uri previous() {
        if (playlist() == null)
            return null;
        Uri previous = playlist.movePrevious();
        if (previous != null)
            reopen(previous);
        return previous;
    }

    private void reopen(Uri target) {
        byte decoder = this.decoder;
        close(0);
        open(target, decoder, 0, 256, headers);
        attach(surfaceHolder, display, 0);
    }

    public void reportError(int what, int extra) {
        if (fallBack())
            return;
        errorCode = what;
        targetPlaying = false;
        closePlayers();
        setState(STATE_ERROR, what, extra);
    }

    /**
     * The hardware player failed: the media stays opened (state 1) with the software decoder and
     * the client is told (onDecoderChanged with fallback) so it attaches again. Once per media;
     * false when the software decoder was tried already or the file is not there (no decoder
     * opens it).
     */
    private boolean fallBack() {
        if (decoder != DECODER_HW || (triedDecoders & DECODER_SW) != 0 || uri == null || client == null
                || (file != null && !file.isFile()))
            return false;
        stop(0);
        triedDecoders |= DECODER_HW | DECODER_SW;
        decoder = DECODER_SW;
        if (session != null)
            session.decodeMode = DECODER_SW;
        // Reported from the looper, not from inside the failing attach or player callback.
        handler.post(() -> {
            if (client != null && state == STATE_OPENED && decoder == DECODER_SW)
                client.onDecoderChanged(DECODER_HW, DECODER_SW, true);
        });
        return true;
    }

    /** Re-selects the audio stream after the external audio source was replaced. */
    public void reapplyAudio() {
        if (jointPlayer != null && session != null && session.streamSelection >= 0)
            jointPlayer.selectTrack(session.streamSelection, session.streamSelectionFlags);
    }

    /** A player started feeding audio. */
    public void onStart(Player player) {
        holdUntil = 0;
    }

    @Override
    public void onPrepared(Player player) {
        if (player != jointPlayer)
            return;
        duration = jointPlayer.duration();
        lastDuration = duration;
        videoWidth = jointPlayer.getVideoWidth();
        videoHeight = jointPlayer.getVideoHeight();
        mediaInfo = jointPlayer.getMediaInfo();
        if (rate != 1.0)
            jointPlayer.setPlaybackRate(rate);
        // Known before the prepared event: the screen's handler of it asks (auto-rotation by video).
        mediaType = jointPlayer.hasVideoTrack() ? 1 : 2;
        setState(STATE_PREPARED);
        if (client != null)
            client.onDurationChanged(duration);
        if (session != null && session.resumePosition > 0 && (duration == 0 || session.resumePosition < duration))
            jointPlayer.setPlayerOptions(session.resumePosition, 2, 0);
        reapplyAudio();
        if (!externalAudioUris.isEmpty()) {
            Uri last = null;
            for (Uri u : externalAudioUris)
                last = u;
            attachExternalAudio(last);
        }
        if (targetPlaying)
            start();
    }

    @Override
    public void onReady(Player player) {
    }

    @Override
    public void onStarted(Player player) {
    }

    @Override
    public void onPositionChanged(Player player, int pos) {
    }

    @Override
    public void onSeekComplete(Player player) {
        // The client shows the new position (and its subtitle line) even while paused.
        if (client != null && isPrepared())
            client.update(getCurrentPosition());
    }

    @Override
    public void onCompletion(Player player) {
        if (state != STATE_PLAYING && state != STATE_PAUSED)
            return;
        setState(STATE_COMPLETED);
        if (session != null)
            session.save(context, 0);
        SleepTimer.onMediaEnded();
    }

    @Override
    public boolean onInfo(Player player, int type, int value) {
        if (type == 3)  // MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START
            videoRendered = true;
        if (type == 703 && client != null)  // MediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH
            client.onBufferingUpdate(value);
        return true;
    }

    @Override
    public boolean onError(Player player, int what, int extra) {
        reportError(what, extra);
        return true;
    }

    @Override
    public void onAudioSessionId(Player player, int audioSessionId) {
        listeners.onAudioSessionId(audioSessionId);
    }

    @Override
    public void onVideoSizeChanged(Player player, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (client != null)
            client.onVideoSizeChanged(width, height);
    }

    @Override
    public void onSubtitleAdded(Player player, Subtitle subtitle) {
        subtitles.add(subtitle);
        listeners.onSubtitleAdded(subtitle);
    }

    /** Plays the audio of file with the video instead of the media's own; null detaches it. */
    public void setExternalAudio(File file) {
        if (file == null) {
            externalAudioUris.clear();
            if (jointPlayer != null)
                jointPlayer.setExternalAudioSource(null);
            externalAudio = null;
            reapplyAudio();
            return;
        }
        Uri audio = Uri.fromFile(file);
        externalAudioUris.remove(audio);
        externalAudioUris.add(audio);
        if (jointPlayer != null && isPrepared())
            attachExternalAudio(audio);
        resumeIfStopped();
    }

    /** Opens the players again after a stop() made to switch the audio. */
    private void resumeIfStopped() {
        if (jointPlayer == null && canAttachDisplay())
            attach(surfaceHolder, display, 0);
    }

    private void attachExternalAudio(Uri audio) {
        FFPlayer source = null;
        try {
            source = new FFPlayer(null, 0, false);
            source.setDataSource(audio, null);
            jointPlayer.setExternalAudioSource(source);
            externalAudio = jointPlayer;
        } catch (Exception e) {
            if (source != null)
                source.close();
            Log.w(TAG, "Can't open external audio " + audio, e);
            externalAudioUris.remove(audio);
        }
    }

    /** Decodes the audio in software (or not) from now on; an open media is reloaded. */
    public void setSoftwareAudio(boolean softwareAudio) {
        if (this.softwareAudio == softwareAudio)
            return;
        this.softwareAudio = softwareAudio;
        if (jointPlayer != null && decoder == DECODER_HW)
            reload();
    }

    /** Selects audio stream track (flags as selectTrack); kept in the session for the next open. */
    public int selectAudioTrack(int track, int flags) {
        if (!externalAudioUris.isEmpty())
            setExternalAudio(null);
        int selected = jointPlayer != null && isPrepared() ? jointPlayer.selectTrack(track, flags) : -1;
        audioStreamIndex = track;
        if (session != null && (selected >= 0 || jointPlayer == null)) {
            session.streamSelection = track;
            session.streamSelectionFlags = flags;
        }
        resumeIfStopped();
        return selected;
    }

    /** The audio stream in use, -1 for none. */
    public int getAudioStream() {
        return jointPlayer != null && isPrepared() ? jointPlayer.getAudioStream() : -1;
    }

    /** Reopens the media at the current position, keeping the play state. */
    public void reload() {
        if (uri == null)
            return;
        int pos = getCurrentPosition();
        boolean playing = targetPlaying || state == STATE_PLAYING;
        Uri target = uri;
        byte decoder = this.decoder;
        Set<Uri> audio = new LinkedHashSet<>(externalAudioUris);
        close(0);
        open(target, decoder, 0, 256, headers);
        externalAudioUris.addAll(audio);
        if (session != null)
            session.resumePosition = pos;
        targetPlaying = playing;
        attach(surfaceHolder, display, 0);
    }

    public void addSubtitles(List<Subtitle> list) {
        for (Subtitle subtitle : list)
            if (findSubtitle(subtitle.uri()) == null)
                loadedSubtitles.add(subtitle);
    }

    /**
     * A subtitle the player may fetch from elsewhere (http, https, smb) for the media: its address,
     * the name to list it under, the video's file name (for the language) and a priority
     * (higher first; 0 for a guessed address beside the media).
     */
    public static final class SubtitleSource {
        public final Uri uri;
        public final String name;
        public final String filename;
        public final int priority;

        public SubtitleSource(Uri uri, String name, String filename, int priority) {
            this.uri = uri;
            this.name = name;
            this.filename = filename;
            this.priority = priority;
        }

        public static SubtitleSource create(Uri uri, String name, String filename, int priority) {
            return new SubtitleSource(uri, name, filename, priority);
        }
    }

    /** Subtitles loaded after the media was prepared, waiting for the screen (loadPendingSubtitles). */
    public final List<Subtitle> subtitleQueue = new ArrayList<>();
    /** The session whose saved choice applies to subtitleQueue. */
    public SessionHandle subtitleState;
    /** Whether the subtitles of the intent or beside the media were looked for (once per media). */
    public boolean subtitlesLoaded;
    /** The SubStationAlpha renderer state of the media, null until an SSA track needs one. */
    public SubStationAlphaMedia subtitleMedia;
    /** How to read again the subtitles whose path is not a local file, by that path's uri. */
    public final Map<Uri, unnamed.SubtitleSource> sources = new java.util.HashMap<>();
    /** Set while the subtitle renderer caches its fonts; the screen waits before closing. */
    public boolean buildingFontCache;

    public boolean isBuildingFontCache() {
        return buildingFontCache;
    }
    public boolean subtitleBackground;
    public int subtitleBackgroundColor;
    /** The font family SSA tracks are drawn with, null for their own. */
    public String subtitleTypeface;
    public boolean subtitleOverride;
    public int subtitleOverrideValue;
    public int subtitleTextBackgroundColor;
    public String[] ignoredFonts;
    /** The subtitle the user set to load with every media, null for none. */
    public Uri defaultSubtitleUri;

    /**
     * Loads the subtitles the intent gives: files at once, other addresses in the background.
     * names and filenames (each may be null) go along by index; with deferred, only the sources
     * filterSources keeps are fetched. options are the intent's options for the media (unused by
     * the loader).
     */
    public void addSubtitles(Uri[] uris, String[] names, String[] filenames, boolean deferred, Map options) {
        List<SubtitleSource> sources = null;
        for (int i = 0; i < uris.length; i++) {
            Uri uri = uris[i];
            String name = names != null ? names[i] : null;
            String filename = filenames != null ? filenames[i] : this.uri != null ? this.uri.getLastPathSegment() : null;
            if (uri == null || findSubtitle(uri) != null)
                continue;
            if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
                try {
                    for (Subtitle subtitle : SubtitleFactory.load(new File(uri.getPath()), name, this, filename))
                        addLoadedSubtitle(subtitle);
                } catch (Throwable e) {
                    Log.e(TAG, "", e);
                }
            } else if (!containsSource(sources, uri.toString())) {
                if (sources == null)
                    sources = new ArrayList<>();
                sources.add(SubtitleSource.create(uri, name, filename, 300));
            }
        }
        if (deferred)
            sources = filterSources(sources);
        if (sources != null && sources.size() > 0)
            addSubtitleSources(sources.toArray(new SubtitleSource[0]));
    }

    /** Adds a loaded subtitle; once the media is prepared it also waits in subtitleQueue. */
    public void addLoadedSubtitle(Subtitle subtitle) {
        if (findSubtitle(subtitle.uri()) != null)
            return;
        loadedSubtitles.add(subtitle);
        if (isPrepared()) {
            subtitleQueue.add(subtitle);
            subtitleState = session;
        }
    }

    /** Whether list (may be null) holds a source at location. */
    public boolean containsSource(List list, String location) {
        if (list == null)
            return false;
        for (Object o : list)
            if (((SubtitleSource) o).uri.toString().equals(location))
                return true;
        return false;
    }

    /** The sources worth fetching before the media's kind is known: no guessed ones; null when none. */
    public List filterSources(List list) {
        if (list == null)
            return null;
        List<SubtitleSource> kept = new ArrayList<>();
        for (Object o : list)
            if (((SubtitleSource) o).priority > 0)
                kept.add((SubtitleSource) o);
        return kept.isEmpty() ? null : kept;
    }

    /**
     * Fetches sources (highest priority first) into the cache in the background and adds what
     * parses; each loaded subtitle is told to the listeners on the main thread. A source that
     * fails (missing, not a subtitle) is skipped.
     */
    public void addSubtitleSources(final SubtitleSource[] sources) {
        final Uri media = uri;
        final SubtitleSource[] sorted = sources.clone();
        java.util.Arrays.sort(sorted, (a, b) -> b.priority - a.priority);
        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        new Thread("subtitle-sources") {
            @Override
            public void run() {
                for (SubtitleSource source : sorted) {
                    final Subtitle[] loaded = fetch(source);
                    if (loaded == null)
                        continue;
                    handler.post(() -> {
                        if (media != uri)
                            return;
                        for (Subtitle subtitle : loaded) {
                            if (findSubtitle(subtitle.uri()) == null) {
                                addLoadedSubtitle(subtitle);
                                listeners.onSubtitleAdded(subtitle);
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /** Downloads source into the cache and parses it; null when it can't be read. */
    public Subtitle[] fetch(SubtitleSource source) {
        String scheme = source.uri.getScheme();
        boolean smb = "smb".equals(scheme);
        if (!smb && !"http".equals(scheme) && !"https".equals(scheme))
            return null;
        File dir = new File(context.getCacheDir(), "subtitles");
        String name = source.uri.getLastPathSegment();
        if (name != null)
            name = new File(name).getName();
        if (name == null || !SubtitleFormats.isSubtitle(name))
            return null;
        java.net.HttpURLConnection connection = null;
        try {
            dir.mkdirs();
            File file = new File(dir, name);
            java.io.InputStream input;
            if (smb) {
                // a subtitle on an SMB share is read with the SMB client and login the media is read with
                input = new com.torvonex.media.FFDecoderStandIn.SmbInputStream(
                        "smb://" + source.uri.getAuthority() + source.uri.getPath(), headers);
            } else {
                connection = (java.net.HttpURLConnection) new java.net.URL(source.uri.toString()).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() != 200)
                    return null;
                input = connection.getInputStream();
            }
            try (java.io.InputStream in = input;
                 java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
            }
            return SubtitleFactory.load(file, source.name != null ? source.name : name, this,
                    source.filename != null ? source.filename : uri != null ? uri.getLastPathSegment() : null);
        } catch (Throwable e) {
            Log.w(TAG, "Subtitle " + source.uri + " not loaded: " + e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /** The subtitle track the player shows itself, null when none. */
    public Subtitle getSubtitleTrack() {
        return activeSubtitle;
    }

    /**
     * The SSA renderer state; with flags bit 2 it is made when missing (owner is the FFPlayer
     * that renders it, may be null), else null is returned while there is none.
     */
    public SubStationAlphaMedia getSsaMedia(int flags, FFPlayer owner) {
        if (subtitleMedia == null && (flags & 2) != 0) {
            subtitleMedia = new SubStationAlphaMedia();
            subtitleMedia.setCanvasSize(canvasWidth, canvasHeight);
            applySubtitleBackground();
        }
        return subtitleMedia;
    }

    /** The user's background colour for SSA boxes, while enabled. */
    public void setSubtitleBackground(boolean enabled, int color) {
        subtitleBackground = enabled;
        subtitleBackgroundColor = color;
        applySubtitleBackground();
    }

    private void applySubtitleBackground() {
        if (subtitleMedia == null)
            return;
        if (subtitleBackground)
            subtitleMedia.overrideBackColor(subtitleBackgroundColor);
        else
            subtitleMedia.restoreBackColor();
    }

    /** Whether the user's text style overrides the SSA styles, and how far (the override level). */
    public void setSubtitleOverride(boolean override, int value) {
        subtitleOverride = override;
        subtitleOverrideValue = override ? value : 0;
        if (isPrepared())
            notifyChanged();
    }

    /** The user's colour behind each SSA line (0 when disabled). */
    public void setSubtitleTextBackground(boolean enabled, int color) {
        subtitleTextBackgroundColor = enabled ? color : 0;
        if (isPrepared())
            notifyChanged();
    }

    /** Font families SSA tracks may not use (null: all allowed); refresh redraws now. */
    public void setIgnoredFonts(String[] fonts, boolean refresh) {
        ignoredFonts = fonts;
        if (refresh && isPrepared())
            notifyChanged();
    }

    /** The subtitle loaded for every media (null for none); load adds it to the open media now. */
    public void setSubtitleUri(Uri uri, boolean load) {
        defaultSubtitleUri = uri;
        if (uri != null && load && this.uri != null)
            addSubtitles(new Uri[]{uri}, null, null, false, null);
    }

    /** The font family SSA tracks are drawn with (null for their own); refresh redraws now. */
    public void setSubtitleTypeface(String font, boolean refresh) {
        subtitleTypeface = font;
        if (refresh && client != null && isPrepared())
            notifyChanged();
    }

    /** The loaded subtitle of uri, null when none. */
    public Subtitle findSubtitle(Uri uri) {
        for (Subtitle subtitle : loadedSubtitles)
            if (TextFormat.sameUri(subtitle.uri(), uri))
                return subtitle;
        return null;
    }

    /** Forces the display aspect ratio (0, 0 for the media's own); notify tells the client. */
    public void setDisplayAspectRatio(float x, float y, boolean notify) {
        displayAspectX = x;
        displayAspectY = y;
        if (notify && client != null)
            client.onVideoSizeChanged(videoWidth, videoHeight);
    }

    /** Whether a surface can be joined now: a media is opened and no player runs yet. */
    public boolean canAttachDisplay() {
        return state == STATE_OPENED && uri != null;
    }

    /** Whether the media can be opened again (after an error or a stop). */
    public boolean canReopen() {
        return uri != null && (state == STATE_ERROR || state == STATE_OPENED || state == STATE_COMPLETED);
    }

    /** Stops the players keeping the position and play state, for refresh() to take up. */
    public void suspend() {
        if (jointPlayer == null || !isPrepared())
            return;
        suspendedPosition = getCurrentPosition();
        suspendedPlaying = state == STATE_PLAYING;
        if (session != null)
            session.resumePosition = suspendedPosition;
        stop(0);
    }

    /** Opens the players again after suspend(), at the kept position. */
    public void refresh() {
        if (state != STATE_OPENED || suspendedPosition < 0)
            return;
        targetPlaying = suspendedPlaying;
        if (session != null)
            session.resumePosition = suspendedPosition;
        suspendedPosition = -1;
        attach(surfaceHolder, display, 0);
    }

    /** Closes the media and forgets it. */
    public void unload() {
        reset(0);
    }

    /** Saves the position and settings of the media into its session. */
    public void saveState() {
        saveState(0);
    }

    /** As saveState(); flags name the parts to keep (the screen passes all of them). */
    public void saveState(int flags) {
        if (session == null)
            return;
        savePosition();
    }

    /** The client is being told of an event: notifyChanged from its handler does not tell it again. */
    private boolean telling;

    private void tell(int event, int arg1, int arg2) {
        boolean outer = !telling;
        telling = true;
        try {
            client.onPlayerEvent(event, arg1, arg2);
        } finally {
            if (outer)
                telling = false;
        }
    }

    /** Tells the client the current state again; a playing engine reports its position to it again. */
    public void notifyChanged() {
        if (client != null && !telling)
            tell(state, 0, 0);
        handler.removeCallbacks(ticker);
        if (state == STATE_PLAYING)
            handler.post(ticker);
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    /** Takes the surface off the players; playback goes on without picture. */
    public void detachDisplay() {
        surfaceHolder = null;
        if (jointPlayer != null)
            jointPlayer.setDisplay(null, display);
    }

    public void clearDisplay() {
        detachDisplay();
    }

    /** Replays the engine's events to its client, as a client that joins late needs them. */
    public final class Core {
        /** Sends event (a state, -1...6) with its arguments to the client. */
        public void sendCommand(int event, int arg1, int arg2) {
            if (client != null)
                tell(event, arg1, arg2);
            // the prepared event comes with the media's duration, as at the prepare
            if (client != null && event == STATE_PREPARED)
                client.onDurationChanged(duration);
        }

        /** Selects the audio stream again, with the flags kept in the session. */
        public void selectAudioStream(int stream) {
            selectAudioTrack(stream, session != null ? session.streamSelectionFlags : 0);
        }
    }

    /** Opens uri (of the playlist) with the current decoder and joins the display. */
    public void open(Uri uri, int flags) {
        byte decoder = this.decoder;
        close(0);
        open(uri, decoder, flags, 256, headers);
        attach(surfaceHolder, display, flags);
    }

    /** Builds the video decoding again at the current position, keeping the play state. */
    public void restartVideo() {
        suspend();
        refresh();
    }

    /** After a client replayed the setup: playback runs again when it was meant to. */
    public void restart(boolean resume) {
        if (resume && targetPlaying && (state == STATE_PAUSED || state == STATE_PREPARED))
            start();
        else
            notifyChanged();
    }

    /** Takes width x height as the video size (as the players report it) and tells the client. */
    public void updateVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (client != null)
            client.onVideoSizeChanged(width, height);
    }

    /** Starts playback as the user asked for it. */
    public void play() {
        start();
    }

    public void setDisplay(SurfaceHolder holder, Display display, int flags) {
        this.display = display;
        setDisplay(holder, 0, flags);
    }

    /** The cover of the media, or null; the same cover whatever the orientation. */
    public Bitmap getCoverArt(int orientation) {
        return getCoverArt();
    }

    /** Decoder for the next open; 0 lets the session or the default choose. */
    public void setDecoder(int decoder) {
        this.decoder = (byte) decoder;
        if (session != null)
            session.decodeMode = (byte) decoder;
    }

    /** Where the media starts: seeks a prepared media, else the next open starts there. */
    public void setPosition(int pos) {
        if (isPrepared())
            seekTo(pos, 0);
        else
            pendingPosition = pos;
    }

    public void setOrientationMode(int mode) {
        orientationMode = mode;
    }

    /** Applies soft volume, boost and mute to the players. */
    public void updateVolume() {
        syncSystemVolume();
        applyVolumeBoost();
    }

    /** The players' level: full when the system volume is used, else the soft volume; 0 muted. */
    public void syncSystemVolume() {
        if (jointPlayer == null)
            return;
        int max = Math.max(1, com.torvonex.videoplayer.Config.maxLevel * com.torvonex.videoplayer.Config.volumeStep);
        float level = AppConfig.muted ? 0f : AppConfig.systemVolumeEnabled ? 1f : Math.min(1f, AppConfig.softVolume / (float) max);
        jointPlayer.setVolume(level, level);
    }

    /** The volume modifier: 1, raised by the extra volume while volume boost is on. */
    public void applyVolumeBoost() {
        if (jointPlayer == null)
            return;
        int max = Math.max(1, com.torvonex.videoplayer.Config.maxLevel * com.torvonex.videoplayer.Config.volumeStep);
        jointPlayer.setVolumeModifier(AppConfig.volumeBoost ? 1f + AppConfig.extraVolume / (float) max : 1f);
    }

    public FFPlayer getPlayer() {
        return getFFPlayer();
    }

    public boolean hasPlayer() {
        return jointPlayer != null;
    }

    /** Whether a media is opened. */
    public boolean hasMedia() {
        return uri != null && state != STATE_IDLE;
    }

    public boolean hasPlaylist() {
        return playlist != null;
    }

    /** Whether the media was opened without a playlist. */
    public boolean isStandalone() {
        return !hasPlaylist();
    }

    public boolean isLocalFile() {
        return file != null;
    }

    /** Whether the screen's work waits for the engine: a media is being prepared or held. */
    public boolean isBusy() {
        return state == STATE_PREPARING || holdUntil > now();
    }

    /** Whether the players are being built and prepared now. */
    public boolean isActive() {
        return state == STATE_PREPARING;
    }

    /** Whether nothing plays or is about to. */
    public boolean isPlaybackIdle() {
        return state != STATE_PLAYING && state != STATE_PREPARING;
    }

    /** Whether the engine is held outside the screen (by PlayService). */
    public boolean isExternal() {
        return !inForeground;
    }

    public boolean hasVideoTrack() {
        return hasVideo();
    }

    public boolean isVideoMode() {
        return mediaType == 1;
    }

    public boolean isAudioMode() {
        return mediaType == 2;
    }

    public boolean isAudioOnly() {
        return isPrepared() && mediaType == 2;
    }

    public boolean hasVideoSize() {
        return videoWidth > 0 && videoHeight > 0;
    }

    /** Whether the screen may turn to the video's orientation: a prepared video. */
    public boolean isAutoRotateAllowed() {
        return isPrepared() && mediaType == 1;
    }

    /** Whether the picture of the media was drawn at least once. */
    public boolean hasFrame() {
        return videoRendered;
    }

    public boolean hasVideoFrame() {
        return hasFrame();
    }

    /** Milliseconds a video frame lasts, 0 when unknown or no player. */
    public int frameTime() {
        return jointPlayer != null && isPrepared() ? jointPlayer.frameTime() : 0;
    }

    /** The screen was locked: the hold on playback ends, so auto hide and sleep run again. */
    public void onLocked() {
        holdUntil = 0;
    }

    /** Uptime now, for holdUntil. */
    public static long now() {
        return SystemClock.uptimeMillis();
    }
}
