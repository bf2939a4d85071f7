package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonex.videoplayer.ActivityScreen;
import com.torvonex.videoplayer.prr.R;

/**
 * The player screen's audio sync bar: moves the audio against the picture in steps of 50 ms (a
 * positive offset plays the sound later), and the reset button puts it back in step.
 */
public class AudioSyncBar extends FloatingBar implements View.OnClickListener {
    /** One button step in milliseconds. */
    public static final int STEP = 50;
    /** The largest offset either way, in milliseconds. */
    public static final int LIMIT = 10000;

    public final ActivityScreen screen;
    public final TextView valueText;

    public AudioSyncBar(ViewGroup parent, LayoutInflater inflater, ActivityScreen screen) {
        super(parent, inflater, R.layout.audio_sync_bar);
        this.screen = screen;
        valueText = (TextView) view.findViewById(ViewIds.value);
        view.findViewById(ViewIds.dec).setOnClickListener(this);
        view.findViewById(ViewIds.inc).setOnClickListener(this);
        view.findViewById(ViewIds.reset).setOnClickListener(this);
        updateText(getOffset());
    }

    /** The offset the player plays with now, or 0 when nothing is open. */
    public int getOffset() {
        JointPlayer joint = screen.player.jointPlayer;
        return joint != null ? joint.audioOffset : 0;
    }

    public void setOffset(int offset) {
        offset = Math.max(-LIMIT, Math.min(LIMIT, offset));
        JointPlayer joint = screen.player.jointPlayer;
        if (joint != null) {
            joint.setAudioOffset(offset);
        }
        updateText(getOffset());
    }

    public void updateText(int offset) {
        // Shown in seconds with a sign, e.g. "+0.15s" or "-1.00s".
        valueText.setText(String.format(java.util.Locale.getDefault(), "%+.2fs", offset / 1000.0));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.reset) {
            setOffset(0);
        } else {
            setOffset(getOffset() + (id == ViewIds.inc ? STEP : -STEP));
        }
    }
}
