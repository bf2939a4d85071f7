package unnamed;

import android.view.View;

import com.torvonex.videoplayer.mxtransfer.ui.ActionActivity;
import com.torvonex.videoplayer.mxtransfer.ui.view.TargetUserView;

/**
 * Tap on the upper (send) circle: plays its grow-and-fade animation, whose end starts sending.
 */
public class UpClickListener implements View.OnClickListener {

    public final ActionActivity activity;
    public final TargetUserView view;

    public UpClickListener(ActionActivity activity, TargetUserView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.startAnimation();
    }
}
