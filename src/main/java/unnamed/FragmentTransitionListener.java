/*
 * Finishes a fragment's animated exit. When the animator ends, it tells the container that the
 * view transition is over and removes itself from the animator. It then hides the fragment's
 * current view if there is one.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentTransitionListener extends AnimatorListenerAdapter {

    public final View fragmentView;
    public final ViewGroup container;
    public final Fragment fragment;

    public FragmentTransitionListener(FragmentManager fm, ViewGroup container, View view, Fragment fragment) {
        super();
        this.container = container;
        fragmentView = view;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        container.endViewTransition(fragmentView);
        animator.removeListener(this);
        View view = fragment.getView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
