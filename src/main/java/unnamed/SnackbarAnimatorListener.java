/*
 * Animator callbacks for a BaseTransientBottomBar: when the animation starts, it calls b(0, 180)
 * on the bar's d field, and when it ends, it calls the bar's b with the duration given at
 * construction.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.snackbar.BaseTransientBottomBar;

public class SnackbarAnimatorListener extends AnimatorListenerAdapter {
    public final BaseTransientBottomBar bar;
    public final int duration;

    public SnackbarAnimatorListener(BaseTransientBottomBar bar, int duration) {
        super();
        this.bar = bar;
        this.duration = duration;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        bar.b(duration);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        bar.d.b(0, 180);
    }
}
