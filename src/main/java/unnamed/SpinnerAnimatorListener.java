/*
 * Drives the repeating cycle of a MaterialSpinner through its animator callbacks. On each repeat
 * it completes the frame, saves the current trims and rotation as the next cycle's start, and
 * moves to the next colour. It then either counts one more rotation or, when the finishing flag is
 * set, restarts the animator once. The end and cancel callbacks do nothing.
 */
package unnamed;

import android.animation.Animator;

public class SpinnerAnimatorListener implements Animator.AnimatorListener {
    public final MaterialSpinner owner;
    public final MaterialSpinner.SpinnerState state;

    public SpinnerAnimatorListener(MaterialSpinner materialSpinner, MaterialSpinner.SpinnerState spinnerState) {
        this.owner = materialSpinner;
        this.state = spinnerState;
    }

    public void onAnimationStart(Animator animator) {
        // Also runs when onAnimationRepeat restarts the animator, so a finish resets the count.
        this.owner.rotationCount = 0.0f;
    }

    public void onAnimationRepeat(Animator animator) {
        // Applies full progress first so the trims saved below are the cycle's end values.
        this.owner.applyTransformation(1.0f, this.state, true);
        MaterialSpinner.SpinnerState spinnerState = this.state;
        spinnerState.startingStartTrim = spinnerState.startTrim;
        spinnerState.startingEndTrim = spinnerState.endTrim;
        spinnerState.startingRotation = spinnerState.rotation;
        // Wraps around: with 4 colours, index 3 becomes 0; an empty array throws
        // ArithmeticException.
        spinnerState.setColorIndex((spinnerState.colorIndex + 1) % spinnerState.colors.length);
        MaterialSpinner materialSpinner = this.owner;
        if (materialSpinner.finishing) {
            // A one-shot flag: it is cleared before the restart, so the next repeat counts
            // rotations again.
            materialSpinner.finishing = false;
            animator.cancel();
            animator.setDuration(1332);
            animator.start();
            this.state.setShowArrow(false);
        } else {
            materialSpinner.rotationCount += 1.0f;
        }
    }

    public void onAnimationEnd(Animator animator) {
    }

    public void onAnimationCancel(Animator animator) {
    }
}
