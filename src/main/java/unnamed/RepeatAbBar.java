package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonex.videoplayer.ActivityScreen;
import com.torvonex.videoplayer.prr.R;

/**
 * The player screen's A-B repeat bar. The A and B buttons take the current position as the start
 * and end of the loop, the reset button clears both. While both points are set and the bar is
 * shown, playback that reaches B jumps back to A.
 */
public class RepeatAbBar extends FloatingBar implements View.OnClickListener, View.OnAttachStateChangeListener, Runnable {
    /** How often the position is compared with B, in milliseconds. */
    public static final int CHECK_INTERVAL = 100;

    public final ActivityScreen screen;
    public final TextView pointsText;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Loop start and end in milliseconds; -1 when not set. */
    public int pointA = -1;
    public int pointB = -1;

    public RepeatAbBar(ViewGroup parent, LayoutInflater inflater, ActivityScreen screen) {
        super(parent, inflater, R.layout.repeat_ab_bar);
        this.screen = screen;
        pointsText = (TextView) view.findViewById(ViewIds.value);
        view.findViewById(R.id.repeat_a).setOnClickListener(this);
        view.findViewById(R.id.repeat_b).setOnClickListener(this);
        view.findViewById(ViewIds.reset).setOnClickListener(this);
        view.addOnAttachStateChangeListener(this);
        if (view.isAttachedToWindow()) {
            handler.post(this);
        }
        updateText();
    }

    public boolean isRepeating() {
        return pointA >= 0 && pointB > pointA;
    }

    @Override
    public void onClick(View v) {
        PlaybackEngine player = screen.player;
        int id = v.getId();
        if (id == ViewIds.reset) {
            pointA = pointB = -1;
        } else if (player.isPrepared()) {
            int pos = player.getCurrentPosition();
            if (id == R.id.repeat_a) {
                pointA = pos;
                // An end at or before the new start no longer makes a loop.
                if (pointB <= pointA) {
                    pointB = -1;
                }
            } else if (pos > Math.max(pointA, 0)) {
                if (pointA < 0) {
                    pointA = 0;
                }
                pointB = pos;
                // The loop starts at once from A.
                player.seekTo(pointA, player.getSeekTimeout());
            }
        }
        updateText();
    }

    public void updateText() {
        StringBuilder sb = new StringBuilder("A ");
        sb.append(pointA >= 0 ? DateUtils.formatElapsedTime(pointA / 1000) : "--:--");
        sb.append("  B ");
        sb.append(pointB >= 0 ? DateUtils.formatElapsedTime(pointB / 1000) : "--:--");
        pointsText.setText(sb);
    }

    /** The periodic check: at or past B, playback goes back to A. */
    @Override
    public void run() {
        PlaybackEngine player = screen.player;
        if (isRepeating() && player != null && player.isPrepared() && player.getCurrentPosition() >= pointB) {
            player.seekTo(pointA, player.getSeekTimeout());
            if (player.state == PlaybackEngine.STATE_COMPLETED) {
                player.start();
            }
        }
        handler.postDelayed(this, CHECK_INTERVAL);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        handler.removeCallbacks(this);
        handler.post(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        handler.removeCallbacks(this);
    }
}
