package unnamed;

import android.view.View;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;

/**
 * Click on the send text (layout 0): opens the file chooser.
 */
public class SendClickListener implements View.OnClickListener {

    public final ActionActivity activity;

    public SendClickListener(ActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActionActivity.startSend(activity);
    }
}
