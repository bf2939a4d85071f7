/*
 * When the animation ends, sets the target widget's reveal radius to Float.MAX_VALUE, a radius
 * larger than any widget. The reveal info is read, changed and set back, and the behavior argument
 * is not kept.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.transformation.FabTransformationBehavior;

public class RevealEndListener extends AnimatorListenerAdapter {
    public final CircularRevealWidget target;
    public RevealEndListener(FabTransformationBehavior fabTransformationBehavior, CircularRevealWidget target) {
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        CircularRevealWidget.RevealInfo revealInfo = target.getRevealInfo();
        revealInfo.radius = Float.MAX_VALUE;
        target.setRevealInfo(revealInfo);
    }
}
