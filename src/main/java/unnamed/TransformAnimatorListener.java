/*
 * Records or clears a view's transform tags as a ChangeTransform animation pauses, resumes or
 * ends. On pause it tags a copy of the start state's matrix, and on resume it passes the view to
 * ChangeTransform.f. On end, unless cancelled, it keeps the final matrix or removes the transform
 * and parent-matrix tags. It then always clears the animation matrix and notifies listener.a.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;
import android.view.View;

import androidx.transition.ChangeTransform;

/**
 * An animator listener that applies the transform matrix to the view and clears the
 * animation matrix when the animation finishes.
 */
public class TransformAnimatorListener extends AnimatorListenerAdapter
{
    /**
     * One matrix is reused for every tag write, so the tag points at this object, and later set
     * calls change its contents.
     */
    public Matrix tempMatrix = new Matrix();

    public final View view;

    /**
     * Set by onAnimationCancel. Because Android calls onAnimationEnd after a cancel, this flag
     * makes onAnimationEnd leave the tags untouched.
     */
    public boolean cancelled;

    public final Matrix matrix;

    public final ChangeTransform transform;

    public final ChangeTransform.e listener;

    public final ChangeTransform.d startState;

    public TransformAnimatorListener(
            final ChangeTransform transform, final boolean useTransformMatrix,
            final Matrix matrix, View view,
            ChangeTransform.e listener, ChangeTransform.d startState)
    {
        this.transform = transform;
        this.useTransformMatrix = useTransformMatrix;
        this.matrix = matrix;
        this.view = view;
        this.listener = listener;
        this.startState = startState;
    }

    public final boolean useTransformMatrix;

    @Override
    public void onAnimationCancel(final Animator animation)
    {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(final Animator animation)
    {
        if (!cancelled) {
            // The final matrix is kept only when the caller asked for it and the transition's K
            // flag is set; otherwise both tags are removed.
            if (useTransformMatrix && transform.K) {
                tempMatrix.set(matrix);
                view.setTag(R.id.transition_transform, tempMatrix);
                listener.a(view);
            } else {
                view.setTag(R.id.transition_transform, null);
                view.setTag(R.id.parent_matrix, null);
            }
        }
        // This runs whether or not the animation was cancelled, so the view keeps no animation
        // matrix once the end callback has run.
        MatrixHelper.impl.setAnimationMatrix(view, null);
        listener.a(view);
    }

    @Override
    public void onAnimationPause(final Animator animation)
    {
        Matrix currentMatrix = startState.a;
        // startState.a is copied into tempMatrix rather than used as the tag itself.
        tempMatrix.set(currentMatrix);
        view.setTag(R.id.transition_transform, tempMatrix);
        listener.a(view);
    }

    @Override
    public void onAnimationResume(final Animator animation)
    {
        ChangeTransform.f(view);
    }
}
