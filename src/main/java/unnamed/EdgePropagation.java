/*
 * Gives each view a start delay for its part of a transition from its distance to one edge of the
 * scene root plus its sideways offset from the epicenter. Appearing views get positive delays and
 * disappearing ones negative, so the two sets run in opposite order.
 */
package unnamed;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;
import androidx.transition.VisibilityPropagation;

/**
 * Transition propagation that uses the distance to the edge of the scene root
 * to calculate when the transition should start.
 */
public class EdgePropagation extends VisibilityPropagation {

    public float propagationSpeed = 3f;

    /**
     * BOTTOM measures from the root's top, TOP from its bottom, LEFT from its right and RIGHT from
     * its left.
     */
    public int gravity = Gravity.BOTTOM;

    @Override
    public long getStartDelay(ViewGroup sceneRoot, Transition transition,
             TransitionValues startValues, TransitionValues endValues) {
        // With neither state there is nothing to measure, so there is no delay.
        if (startValues == null && endValues == null) {
            return 0;
        }
        int directionMultiplier = 1;
        TransitionValues positionValues = endValues;
        // Check to see if the sense of direction is flipped
        if (endValues == null || getViewVisibility(startValues) == 0) {
            // A view that starts visible or has no end state is disappearing, so it is measured
            // where it starts and its delay is negated.
            directionMultiplier = -1;
            positionValues = startValues;
        }
        int viewCenterX = getViewX(positionValues);
        int viewCenterY = getViewY(positionValues);
        Rect epicenter = transition.getEpicenter();

        int[] loc = new int[2];
        sceneRoot.getLocationOnScreen(loc);
        int left = loc[0] + Math.round(sceneRoot.getTranslationX());
        int top = loc[1] + Math.round(sceneRoot.getTranslationY());
        int right = left + sceneRoot.getWidth();
        int bottom = top + sceneRoot.getHeight();

        int epicenterX;
        int epicenterY;
        if (epicenter != null) {
            epicenterX = epicenter.centerX();
            epicenterY = epicenter.centerY();
        } else {
            epicenterX = (left + right) / 2;
            epicenterY = (top + bottom) / 2;
        }

        int gravity = this.gravity;
        if (gravity == Gravity.START) {
            gravity =
                    ViewCompat.getLayoutDirection(sceneRoot) == View.LAYOUT_DIRECTION_RTL
                            ? Gravity.RIGHT : Gravity.LEFT;
        } else if (gravity == Gravity.END) {
            gravity =
                    ViewCompat.getLayoutDirection(sceneRoot) == View.LAYOUT_DIRECTION_RTL
                            ? Gravity.LEFT : Gravity.RIGHT;
        }

        float fraction = 0;
        // Distance from the opposite edge to the view center plus the offset from the epicenter
        // across the other axis; any other gravity leaves 0.
        switch (gravity) {
            case Gravity.LEFT:
                fraction = (right - viewCenterX) + Math.abs(epicenterY - viewCenterY);
                break;
            case Gravity.TOP:
                fraction = (bottom - viewCenterY) + Math.abs(epicenterX - viewCenterX);
                break;
            case Gravity.RIGHT:
                fraction = (viewCenterX - left) + Math.abs(epicenterY - viewCenterY);
                break;
            case Gravity.BOTTOM:
                fraction = (viewCenterY - top) + Math.abs(epicenterX - viewCenterX);
                break;
        }

        // Horizontal gravities measure against the width, all others against the height
        int edgeGravity = this.gravity;
        // Example: BOTTOM, root 1000 tall at top 0, view center y 800 level with the epicenter
        // gives 800 / 1000 = 0.8.
        fraction /= (edgeGravity == Gravity.LEFT || edgeGravity == Gravity.RIGHT
                || edgeGravity == Gravity.START || edgeGravity == Gravity.END)
                ? sceneRoot.getWidth() : sceneRoot.getHeight();

        long duration = transition.getDuration();
        if (duration < 0) {
            duration = 300;
        }

        // Continuing with 300 ms and speed 3: 300 * 1 / 3 * 0.8 = 80 ms, or -80 for a disappearing
        // view.
        return Math.round(duration * directionMultiplier / propagationSpeed
             * fraction);
    }
}
