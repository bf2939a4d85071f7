/*
 * Keeps a list of value animators, each paired with an int array, and drops the stored running
 * animator once that animator ends. addAnimator attaches the one shared end listener to every
 * animator it tracks, so the listener hears each of them end but clears runningAnimator only for
 * the one held there.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import java.util.ArrayList;

public final class AnimatorTracker {
    /**
     * Adds a tracked animator to the list
     * @param trackedProperties the tracked properties
     * @param animator the tracked animator
     */
    public void addAnimator(
            int[] trackedProperties,
            ValueAnimator animator
    ) {
        TrackedAnimator trackedAnimator = new TrackedAnimator(trackedProperties, animator);
        animator.addListener(endListener);
        trackedAnimators.add(trackedAnimator);
    }

    public static class TrackedAnimator {

        public final int[] values;
        public final ValueAnimator animator;

        public TrackedAnimator(int[] values, ValueAnimator animator) {
            this.values = values;
            this.animator = animator;
        }
    }

    public final ArrayList<TrackedAnimator> trackedAnimators = new ArrayList<>();

    public TrackedAnimator current = null;

    public ValueAnimator runningAnimator = null;
    public final Animator.AnimatorListener endListener = new AnimatorListenerAdapter()
    {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Identity check: the end of any other tracked animator leaves runningAnimator as it
            // is.
            if (runningAnimator == animation) {
                runningAnimator = null;
            }
        }
    };
}
