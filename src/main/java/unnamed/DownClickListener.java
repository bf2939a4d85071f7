package unnamed;

import android.view.View;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import com.torvonex.videoplayer.mxtransfer.ui.view.TargetUserView;

/**
 * Tap on the lower (receive) circle: once the save path is writable it plays the circle's
 * animation, whose end starts receiving; otherwise the circle goes back to its size.
 */
public class DownClickListener implements View.OnClickListener {

    public final ActionActivity activity;
    public final TargetUserView view;

    public DownClickListener(ActionActivity activity, TargetUserView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ActionActivity.checkSavePathPermission(activity, new Runnable() {
            @Override
            public void run() {
                view.startAnimation();
            }
        }, new Runnable() {
            @Override
            public void run() {
                view.resetRadius();
            }
        });
    }
}
