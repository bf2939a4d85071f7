package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvonex.cast.controller.view.GestureControllerView;
import com.torvonex.videoplayer.prr.R;
import com.torvonex.videoplayer.widget.LabelledIcon;

/**
 * The cast screen's controls over the RemotePlayer: play/pause, next, previous, the seek bar and
 * the time text. Swipe seeking is done by LocalPlayerView through seekState, startPosition and
 * seekPosition.
 */
public final class LocalPlayerController extends PlayerController
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /** The screen that steps through the playlist and hears the playback state. */
    public interface Listener {
        void playNext();

        void playPrevious();

        void onPlaybackEnded();

        void onPlaybackPaused();
    }

    /**
     * Swipe-seek state: active while a seek sent to the receiver is not yet confirmed, so a new
     * swipe waits; started from the first scroll of a gesture; moved once the gesture has moved
     * the seek position.
     */
    public static final class SeekState {
        public boolean active;
        public boolean started;
        public boolean moved;

        public static void activate(SeekState state) {
            state.started = true;
            state.moved = false;
        }

        public void setActive(boolean moved) {
            this.moved = moved;
        }
    }

    public final View controllerLayout;
    public final PlayerGestureListener gestureListener;
    public final SeekState seekState = new SeekState();
    public Listener listener;
    public GestureControllerView gestureView;
    public RemotePlayer player;
    public SeekBar seekBar;
    public ImageView playButton;
    public TextView timeText;
    /** The play and pause placeholders, each with its word under it (the icons carry no word of their own). */
    private final Drawable playIcon;
    private final Drawable pauseIcon;
    public long startPosition;
    public long seekPosition;
    public long duration;
    private int lastState = RemotePlayer.STATE_IDLE;
    /** The seek bar is being dragged. */
    private boolean tracking;

    public LocalPlayerController(View controllerLayout, PlayerGestureListener gestureListener) {
        this.controllerLayout = controllerLayout;
        this.gestureListener = gestureListener;
        playButton = controllerLayout.findViewById(ViewIds.play);
        seekBar = controllerLayout.findViewById(ViewIds.seek_bar);
        timeText = controllerLayout.findViewById(ViewIds.tv_duration);
        ImageView next = controllerLayout.findViewById(ViewIds.next);
        ImageView prev = controllerLayout.findViewById(ViewIds.prev);
        Context context = controllerLayout.getContext();
        playIcon = LabelledIcon.of(context, context.getDrawable(R.drawable.ic_button_play),
                context.getString(StringResources.play), 0xFFFFFFFF);
        pauseIcon = LabelledIcon.of(context, context.getDrawable(R.drawable.ic_button_pause),
                context.getString(StringResources.pause), 0xFFFFFFFF);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (next != null) {
            LabelledIcon.label(next, R.string.next_video, 0xFFFFFFFF);
            next.setOnClickListener(this);
        }
        if (prev != null) {
            LabelledIcon.label(prev, R.string.previous_video, 0xFFFFFFFF);
            prev.setOnClickListener(this);
        }
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onAttach() {
        player = RemotePlayer.Holder.INSTANCE;
        onPlayerChanged(player);
    }

    /** No receiver is connected: the controls are disabled. */
    public void showDisconnected() {
        if (playButton != null) {
            playButton.setEnabled(false);
        }
        if (seekBar != null) {
            seekBar.setEnabled(false);
        }
        if (timeText != null) {
            timeText.setText(StringResources.cast_disconnected);
        }
    }

    @Override
    public void onPlayerChanged(RemotePlayer player) {
        if (player == null) {
            return;
        }
        duration = player.duration;
        // A confirmed position ends a pending swipe seek.
        seekState.active = false;
        if (!tracking) {
            setProgress(player.position);
            updateTime(player.position, duration);
        }
        if (playButton != null) {
            playButton.setEnabled(true);
            playButton.setImageDrawable(player.isPlaying() ? pauseIcon : playIcon);
        }
        if (seekBar != null) {
            seekBar.setEnabled(true);
        }
        int state = player.state;
        if (listener != null && state != lastState) {
            if (state == RemotePlayer.STATE_PAUSED) {
                listener.onPlaybackPaused();
            } else if (state == RemotePlayer.STATE_IDLE && lastState == RemotePlayer.STATE_PLAYING) {
                listener.onPlaybackEnded();
            }
        }
        lastState = state;
    }

    public void setProgress(long position) {
        if (seekBar != null) {
            seekBar.setMax((int) Math.max(duration, 0));
            seekBar.setProgress((int) position);
        }
    }

    public void updateTime(Long position, Long total) {
        if (timeText != null) {
            timeText.setText(AppUtils.getTimeFormatter().format(position) + " / " + AppUtils.getTimeFormatter().format(total));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.play) {
            if (player != null) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.play();
                }
            }
        } else if (id == ViewIds.next) {
            if (listener != null) {
                listener.playNext();
            }
        } else if (id == ViewIds.prev) {
            if (listener != null) {
                listener.playPrevious();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            updateTime((long) progress, duration);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        tracking = false;
        if (player != null) {
            seekState.active = true;
            player.seekTo(bar.getProgress());
        }
    }
}
