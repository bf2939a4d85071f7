/*
 * Drives the show and hide animations of a view inside a FastScroller parent. The constructor
 * inflates both animator sets from resources, with the hide set delayed by a timeout. show()
 * cancels any pending hide, makes the view and scroller visible and plays the show set, and when a
 * hide set finishes uncancelled both are set invisible. Pivots are fractions of the view's
 * measured size, reapplied before each show.
 */
package unnamed;

import com.torvonex.videoplayer.prr.R;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import com.torvonex.videoplayer.fastscroll.FastScroller;

public class FastScrollAnimator {

    public final View view;
    public final FastScroller scroller;

    public AnimatorSet showAnimator;
    public AnimatorSet hideAnimator;

    public float pivotX;
    public float pivotY;


    public FastScrollAnimator(
            View view, int showAnimatorRes, int hideAnimatorRes, float pivotX,
            float pivotY, int hideTimeout, int hideDuration) {

        this.view = view;

        // Only a FastScroller parent is kept; otherwise show() does nothing.
        if (view.getParent() instanceof FastScroller) {
            scroller = (FastScroller) view.getParent();
        } else {
            scroller = null;
        }

        this.pivotX = pivotX;
        this.pivotY = pivotY;

        hideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), hideAnimatorRes);
        hideAnimator.setStartDelay(hideTimeout);
        hideAnimator.setDuration(hideDuration);
        hideAnimator.setTarget(view);

        showAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), showAnimatorRes);
        showAnimator.setTarget(view);
        showAnimator.setDuration(hideDuration);

        // A cancelled animator still reports end, so the flag keeps a cancelled hide from hiding
        // the view; it is cleared at each end for the next run.
        hideAnimator.addListener(new AnimatorListenerAdapter() {

            public boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (!cancelled){
                    view.setVisibility(View.INVISIBLE);
                    scroller.setVisibility(View.INVISIBLE);
                }

                cancelled = false;
            }
        });

        updatePivot();
    }

    public void show()  {
        // Cancelling first stops a delayed hide from hiding the view after it is shown again.
        hideAnimator.cancel();

        if (scroller == null || !scroller.showEnabled)
            return;

        view.setVisibility(View.VISIBLE);
        scroller.setVisibility(View.VISIBLE);

        // The measured size may have changed since construction.
        updatePivot();

        showAnimator.start();
    }

    public void updatePivot() {
        // Example: width 40 and pivotX 0.5 put the pivot at 20.
        view.setPivotX(view.getMeasuredWidth() * pivotX);
        view.setPivotY(view.getMeasuredHeight() * pivotY);
    }


    public static class DefaultBuilder extends Builder<FastScrollAnimator> {

        public DefaultBuilder(View view) {
            super(view);
        }
    }


    public static abstract class Builder<T extends FastScrollAnimator> {

        public final View view;
        public int showAnimatorRes = R.animator.fastscroll__default_show;
        public int hideAnimatorRes = R.animator.fastscroll__default_hide;
        public int duration = 1000;

        public float pivotX = 0.5f;
        public float pivotY = 0.5f;
        public int startDelay = 200;

        public Builder(View view) {
            this.view = view;
        }
    }
}
