/*
 * Runs the show and hide animations of fast-scroll views around scrolling. onScrollStarted shows
 * the views of both animator holders at once. onScrollFinished restarts their hide animators, so
 * the views go away again after the list comes to rest. The show holder is built on first use from
 * the view of this object cast to FastScrollTarget. The hide holder stays null unless a subclass
 * sets or supplies one.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.torvonex.videoplayer.fastscroll.FastScroller;

public abstract class FastScrollDelegate {

    public FastScroller scroller;
    public AnimatorHolder showHolder;
    public AnimatorHolder hideHolder;

    /**
     * The hide animator restarts only when the holder exists, its animator has a scroller, and
     * that scroller's showEnabled is true. Cancelling first makes a hide that is already running
     * start over from the beginning.
     */
    public void updateAndStart() {
        if (getShowHolder() != null) {
            FastScrollAnimator animator = getShowHolder().animator;
            FastScroller target = animator.scroller;
            if (target != null && target.showEnabled) {
                animator.hideAnimator.cancel();
                animator.hideAnimator.start();
            }
        }
        if (getHideHolder() != null) {
            FastScrollAnimator animator = getHideHolder().animator;
            FastScroller target = animator.scroller;
            if (target != null && target.showEnabled) {
                animator.hideAnimator.cancel();
                animator.hideAnimator.start();
            }
        }
    }

    /** The list started moving: the views are shown. */
    public void onScrollStarted() {
        showAll();
    }

    /** The list came to rest: the hide animations start over. */
    public void onScrollFinished() {
        updateAndStart();
    }

    public void showAll() {
        if (getShowHolder() != null) {
            getShowHolder().animator.show();
        }
        if (getHideHolder() != null) {
            getHideHolder().animator.show();
        }
    }

    public Context getContext() {
        return scroller.getContext();
    }

    public AnimatorHolder getShowHolder() {
        if (showHolder == null) {
            // The cast makes any subclass that is not a FastScrollTarget throw ClassCastException
            // the first time a holder is needed.
            View view = ((FastScrollTarget) this).view;
            FastScrollAnimator.Builder builder = new FastScrollAnimator.DefaultBuilder(view);
            builder.startDelay = 0;
            builder.duration = 2000;
            // Built once and cached in showHolder. The animator gets duration 2000 and delay 0
            // directly, the same values written to the builder.
            FastScrollAnimator animator = new FastScrollAnimator(builder.view, builder.showAnimatorRes, builder.hideAnimatorRes,
                    builder.pivotX, builder.pivotY, 2000, 0);
            showHolder = new AnimatorHolder(animator);
        }
        return showHolder;
    }

    public AnimatorHolder getHideHolder() {
        // No hide animation is set up by default.
        if (hideHolder == null) {
            hideHolder = null;
        }
        return hideHolder;
    }
}
