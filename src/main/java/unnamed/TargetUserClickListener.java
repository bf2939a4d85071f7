/*
 * On a click, asks ActionActivity to check the save-path permission. It passes a Runnable that
 * starts the target view's animation, and null as the third argument. Whether that Runnable runs,
 * and when, is decided by checkSavePathPermission.
 */
package unnamed;

import android.view.View;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import com.torvonex.videoplayer.mxtransfer.ui.view.TargetUserView;

public class TargetUserClickListener implements View.OnClickListener {

    public final ActionActivity activity;
    public final TargetUserView targetView;

    public TargetUserClickListener(ActionActivity activity, TargetUserView targetUserView) {
        this.activity = activity;
        this.targetView = targetUserView;
    }

    @Override
    public void onClick(View v) {
        ActionActivity.checkSavePathPermission(activity, new Runnable() {
            @Override
            public void run() {
                targetView.startAnimation();
            }
        }, null);
    }
}
