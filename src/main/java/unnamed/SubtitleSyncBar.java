package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvonex.videoplayer.prr.R;
import com.torvonex.videoplayer.subtitle.SubView;

import java.util.Locale;

/**
 * The player screen's subtitle sync bar: shifts the subtitles against the video in steps of
 * 100 ms (a positive shift shows the lines later); reset puts them back.
 */
public class SubtitleSyncBar extends FloatingBar implements View.OnClickListener {
    /** One button step in milliseconds. */
    public static final int STEP = 100;
    /** The largest shift either way, in milliseconds. */
    public static final int LIMIT = 600000;

    public final SubView subView;
    public final TextView valueText;

    public SubtitleSyncBar(ViewGroup parent, LayoutInflater inflater, SubView subView) {
        super(parent, inflater, R.layout.subtitle_sync_bar);
        this.subView = subView;
        valueText = (TextView) view.findViewById(ViewIds.value);
        view.findViewById(ViewIds.dec).setOnClickListener(this);
        view.findViewById(ViewIds.inc).setOnClickListener(this);
        view.findViewById(ViewIds.reset).setOnClickListener(this);
        updateText();
    }

    public void setSync(int sync) {
        subView.setSync(Math.max(-LIMIT, Math.min(LIMIT, sync)));
        updateText();
    }

    public void updateText() {
        // Shown in seconds with a sign, e.g. "+2.0s".
        valueText.setText(String.format(Locale.getDefault(), "%+.1fs", subView.getSync() / 1000.0));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.reset) {
            setSync(0);
        } else {
            setSync(subView.getSync() + (id == ViewIds.inc ? STEP : -STEP));
        }
    }
}
