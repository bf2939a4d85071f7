package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The one player of cast media: loads the current CastMediaEntity on the receiver and relays play,
 * pause and seek. With a Cast session it drives the session's RemoteMediaClient; otherwise the
 * stand-in receiver (CastUtils.standIn), whose state a timer polls. State changes reach the
 * controller shown on screen (controllerRef) on the main thread.
 */
public final class RemotePlayer extends RemoteMediaClient.Callback
        implements RemoteMediaClient.ProgressListener, MediaCastPlayer {
    public static final String TAG = "MX.RemotePlayer";
    public static final int STATE_IDLE = 0;
    public static final int STATE_BUFFERING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    public static final class Holder {
        public static final RemotePlayer INSTANCE = new RemotePlayer();
    }

    public WeakReference<PlayerController> controllerRef;
    public MediaCastPlayer.Callback callback;
    public CastMediaEntity media;
    public CastSessionHolder sessionHolder;
    public RemoteMediaClient remoteMediaClient;
    public Timer timer;
    public boolean released;
    /** Playback position and media duration, in ms. */
    public long position;
    public long duration;
    public int state = STATE_IDLE;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Forgets the receiver's last state before another item loads. */
    public void resetState() {
        state = STATE_IDLE;
        duration = 0;
        position = 0;
    }

    /** Media is loaded on the receiver and not idle. */
    public boolean isActive() {
        return media != null && state != STATE_IDLE;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING || state == STATE_BUFFERING;
    }

    /** Loads the current media on the receiver and plays it from the current position. */
    public void startPlayback() {
        final CastMediaEntity entity = media;
        if (entity == null) {
            return;
        }
        released = false;
        final MediaInfo info = new MediaInfoFactory().toMediaInfo(entity);
        if (remoteMediaClient != null) {
            remoteMediaClient.unregisterCallback(this);
            remoteMediaClient.removeProgressListener(this);
            remoteMediaClient = null;
        }
        CastSession session = CastUtils.getCastSession();
        if (session != null && session.isConnected() && info != null) {
            sessionHolder = new CastSessionHolder(session);
            remoteMediaClient = session.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.registerCallback(this);
                remoteMediaClient.addProgressListener(this, 1000L);
                remoteMediaClient.load(info, true, position);
                state = STATE_BUFFERING;
                refresh();
            }
            return;
        }
        final CastReceiverClient client = CastUtils.standIn;
        if (client == null) {
            return;
        }
        final long startAt = position;
        state = STATE_BUFFERING;
        refresh();
        send(new Command() {
            @Override
            public JSONObject run() throws IOException {
                return client.load(entity.getEncodedPlayUrl(), entity.getFileName(),
                        info != null ? info.getContentType() : entity.mimeType, startAt);
            }
        });
        startPolling(client);
    }

    public void play() {
        if (remoteMediaClient != null) {
            remoteMediaClient.play();
            return;
        }
        final CastReceiverClient client = CastUtils.standIn;
        if (client != null) {
            send(new Command() {
                @Override
                public JSONObject run() throws IOException {
                    return client.play();
                }
            });
        }
    }

    public void pause() {
        if (remoteMediaClient != null) {
            remoteMediaClient.pause();
            return;
        }
        final CastReceiverClient client = CastUtils.standIn;
        if (client != null) {
            send(new Command() {
                @Override
                public JSONObject run() throws IOException {
                    return client.pause();
                }
            });
        }
    }

    public void seekTo(final long to) {
        position = to;
        if (remoteMediaClient != null) {
            remoteMediaClient.seek(to);
            refresh();
            return;
        }
        final CastReceiverClient client = CastUtils.standIn;
        if (client != null) {
            send(new Command() {
                @Override
                public JSONObject run() throws IOException {
                    return client.seek(to);
                }
            });
        }
        refresh();
    }

    /** Hands the current state to the controller on screen, on the main thread. */
    public void refresh() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
            return;
        }
        PlayerController controller = controllerRef != null ? controllerRef.get() : null;
        if (controller != null) {
            controller.onPlayerChanged(this);
        }
    }

    // Cast framework callbacks

    @Override
    public void onStatusUpdated() {
        RemoteMediaClient client = remoteMediaClient;
        if (client == null) {
            return;
        }
        MediaStatus status = client.getMediaStatus();
        int playerState = status == null ? MediaStatus.PLAYER_STATE_IDLE : status.getPlayerState();
        switch (playerState) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                state = STATE_PLAYING;
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                state = STATE_PAUSED;
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
            case MediaStatus.PLAYER_STATE_LOADING:
                state = STATE_BUFFERING;
                break;
            default:
                state = STATE_IDLE;
        }
        refresh();
    }

    @Override
    public void onProgressUpdated(long progress, long total) {
        position = progress;
        duration = total;
        refresh();
    }

    // Stand-in receiver

    private interface Command {
        JSONObject run() throws IOException;
    }

    /** Runs a receiver request off the main thread and takes the state it answers with. */
    private void send(final Command command) {
        new Thread("RemotePlayer") {
            @Override
            public void run() {
                try {
                    apply(command.run());
                } catch (IOException e) {
                    CastReceiverClient.log("receiver request failed", e);
                }
            }
        }.start();
    }

    private void startPolling(final CastReceiverClient client) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer("RemotePlayerPoll", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (released) {
                    cancel();
                    return;
                }
                try {
                    apply(client.status());
                } catch (IOException e) {
                    CastReceiverClient.log("receiver status failed", e);
                }
            }
        }, 1000L, 1000L);
    }

    /** Takes the state the stand-in reports: state, position and duration in ms. */
    synchronized void apply(JSONObject status) {
        if (status == null || !status.has("state")) {
            return;
        }
        String name = status.optString("state");
        if ("PLAYING".equals(name)) {
            state = STATE_PLAYING;
        } else if ("PAUSED".equals(name)) {
            state = STATE_PAUSED;
        } else if ("BUFFERING".equals(name)) {
            state = STATE_BUFFERING;
        } else {
            state = STATE_IDLE;
        }
        position = status.optLong("position", position);
        duration = status.optLong("duration", duration);
        refresh();
    }
}
