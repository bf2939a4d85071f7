package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonex.videoplayer.prr.R;
import com.torvonex.videoplayer.subtitle.SubView;

import java.util.Locale;

/**
 * The player screen's subtitle speed bar: makes the subtitles run faster or slower than the
 * video in steps of 1 % (for a file timed for another frame rate); reset puts them back to 100 %.
 */
public class SubtitleSpeedBar extends FloatingBar implements View.OnClickListener {
    public static final double STEP = 0.01;
    public static final double MIN = 0.5;
    public static final double MAX = 2.0;

    public final SubView subView;
    public final TextView valueText;

    public SubtitleSpeedBar(ViewGroup parent, LayoutInflater inflater, SubView subView) {
        super(parent, inflater, R.layout.subtitle_speed_bar);
        this.subView = subView;
        valueText = (TextView) view.findViewById(ViewIds.value);
        view.findViewById(ViewIds.dec).setOnClickListener(this);
        view.findViewById(ViewIds.inc).setOnClickListener(this);
        view.findViewById(ViewIds.reset).setOnClickListener(this);
        updateText();
    }

    public void setSpeed(double speed) {
        // Rounded to whole steps so repeated clicks do not drift.
        speed = Math.round(Math.max(MIN, Math.min(MAX, speed)) / STEP) * STEP;
        subView.setSpeed((float) speed);
        updateText();
    }

    public void updateText() {
        valueText.setText(String.format(Locale.getDefault(), "%.0f%%", subView.getSpeed() * 100.0));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.reset) {
            setSpeed(1.0);
        } else {
            setSpeed(subView.getSpeed() + (id == ViewIds.inc ? STEP : -STEP));
        }
    }
}
