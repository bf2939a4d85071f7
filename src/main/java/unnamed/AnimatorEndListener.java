package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.torvonex.videoplayer.mxtransfer.ui.view.TargetUserView;

/**
 * Tells a TargetUserView's scale listener when its grow-and-fade animation ends.
 */
public class AnimatorEndListener extends AnimatorListenerAdapter {

    public final TargetUserView view;

    public AnimatorEndListener(TargetUserView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.scaleListener != null) {
            view.scaleListener.onScaleEnd();
        }
    }
}
