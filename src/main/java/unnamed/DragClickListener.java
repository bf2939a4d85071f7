package unnamed;

import android.view.View;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

/**
 * Click on the "drag down to receive" hint (layout 0): same as tapping receive.
 */
public class DragClickListener implements View.OnClickListener {

    public final ActionActivity activity;

    public DragClickListener(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActionActivity.startReceive(activity);
    }
}
