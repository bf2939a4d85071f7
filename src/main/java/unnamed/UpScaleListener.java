package unnamed;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import com.torvonex.videoplayer.mxtransfer.ui.view.TargetUserView;

/**
 * End of the upper (send) circle's animation: puts the circle back as it was and opens that flow.
 */
public class UpScaleListener implements TargetUserView.ScaleListener {

    public final ActionActivity activity;
    public final TargetUserView view;

    public UpScaleListener(ActionActivity activity, TargetUserView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onScaleEnd() {
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(1f);
        view.resetRadius();
        ActionActivity.startSend(activity);
    }
}
