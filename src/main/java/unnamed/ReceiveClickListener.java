package unnamed;

import android.view.View;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

/**
 * Click on the receive text (layout 0): opens the receiver's waiting page.
 */
public class ReceiveClickListener implements View.OnClickListener {

    public final ActionActivity activity;

    public ReceiveClickListener(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActionActivity.startReceive(activity);
    }
}
