package unnamed;

import android.view.View;

import com.torvonex.videoplayer.mxtransfer.ui.view.ShareSelectedView;

/**
 * The selected-files dialog's clear button: reports a click on no item, which clears the whole
 * selection.
 */
public class ClearClickListener implements View.OnClickListener {
    public final ShareSelectedView view;

    public ClearClickListener(ShareSelectedView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.listener != null) {
            view.listener.onItemClick(null, -1);
        }
    }
}
