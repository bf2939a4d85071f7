package unnamed;

import android.view.View;

import com.torvonex.videoplayer.subtitle.SubtitlePanel;

/** The subtitle panel's open button: lets the user pick a subtitle file for the panel's video. */
public class LoadSubtitleClickListener implements View.OnClickListener {
    public final SubtitlePanel panel;

    public LoadSubtitleClickListener(SubtitlePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        new SubtitleOpener(panel.subView.getContext(), panel.manager, panel.uri,
                panel.subView.getSubtitleCount() > 0, panel.listener);
    }
}
