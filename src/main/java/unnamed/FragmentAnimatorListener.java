/*
 * Finishes a fragment's animated view change. When the animator ends it closes the container's
 * view transition, clears the animator stored on the fragment, and, if the view has left the
 * container, asks the state mover to move the fragment to its awaited state.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class FragmentAnimatorListener extends AnimatorListenerAdapter {

    public final FragmentStateMover manager;
    public final ViewGroup container;
    public final View view;
    public final Fragment fragment;

    public FragmentAnimatorListener(FragmentStateMover manager, ViewGroup container, View view,
                                    Fragment fragment) {
        this.manager = manager;
        this.container = container;
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Ends the pending transition first so a view kept only for the animation is detached
        // before indexOfChild is checked.
        container.endViewTransition(view);
        Animator animator1 = fragment.getAnimator();
        // Clearing it makes a second end callback see null and skip the state move.
        fragment.setAnimator(null);
        if ((animator1 != null) && (container.indexOfChild(view) < 0)) {
            manager.moveToState(fragment, fragment.getStateAfterAnimating(), 0, 0, false);
        }
    }
}
