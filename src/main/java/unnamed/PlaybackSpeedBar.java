package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvonex.videoplayer.ActivityScreen;
import com.torvonex.videoplayer.prr.R;

/**
 * The player screen's playback speed bar: a slider over 0.25x ... 4x in steps of 0.05 with a
 * step down and a step up button. A change is applied through the screen, which reports the
 * speed the player really took back through setSpeed.
 */
public class PlaybackSpeedBar extends FloatingBar implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /** One slider step. */
    public static final double STEP = 0.05;

    public final ActivityScreen screen;
    public final SeekBar seekBar;
    public final TextView valueText;
    public double speed;

    public PlaybackSpeedBar(ViewGroup parent, LayoutInflater inflater, ActivityScreen screen) {
        super(parent, inflater, R.layout.playback_speed_bar);
        this.screen = screen;
        seekBar = (SeekBar) view.findViewById(ViewIds.playback_speed);
        valueText = (TextView) view.findViewById(ViewIds.value);
        seekBar.setMax(toProgress(PlaybackSpeed.MAX));
        seekBar.setOnSeekBarChangeListener(this);
        view.findViewById(ViewIds.dec).setOnClickListener(this);
        view.findViewById(ViewIds.inc).setOnClickListener(this);
        setSpeed(screen.player.getSpeed());
    }

    /** Shows the given speed without applying it. */
    public void setSpeed(double speed) {
        this.speed = PlaybackSpeed.normalize(speed);
        seekBar.setProgress(toProgress(this.speed));
        valueText.setText(screen.formatPlaybackSpeed(this.speed));
    }

    public static int toProgress(double speed) {
        return (int) Math.round((speed - PlaybackSpeed.MIN) / STEP);
    }

    public static double fromProgress(int progress) {
        return PlaybackSpeed.normalize(PlaybackSpeed.MIN + progress * STEP);
    }

    private void apply(double newSpeed) {
        newSpeed = PlaybackSpeed.normalize(newSpeed);
        if (newSpeed != speed) {
            // setPlaybackSpeed calls back setSpeed with the rate the player took.
            screen.setPlaybackSpeed(newSpeed);
        }
    }

    @Override
    public void onClick(View v) {
        apply(speed + (v.getId() == ViewIds.inc ? STEP : -STEP));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            apply(fromProgress(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
