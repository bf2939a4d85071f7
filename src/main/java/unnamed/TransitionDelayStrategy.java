package unnamed;

import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

/**
 * Strategy that decides the start delay of a transition.
 */
public abstract class TransitionDelayStrategy {
    /**
     * Computes the delay of a target of the transition.
     *
     * @param sceneRoot The root view of the scene.
     * @param transition The transition to play.
     * @param startValues The values of the target in the start scene.
     * @param endValues The values of the target in the end scene.
     * @return The delay.
     */
    public abstract long computeDelay(ViewGroup sceneRoot, Transition transition,
            TransitionValues startValues, TransitionValues endValues);
}
