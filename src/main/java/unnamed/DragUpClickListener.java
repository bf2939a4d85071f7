package unnamed;

import android.view.View;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

/**
 * Click on the "drag up to send" hint (layout 0): same as tapping send.
 */
public class DragUpClickListener implements View.OnClickListener {

    public final ActionActivity activity;

    public DragUpClickListener(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActionActivity.startSend(activity);
    }
}
