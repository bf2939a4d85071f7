/*
 * Fluent wrapper over a View's ViewPropertyAnimator that holds the view only through a
 * WeakReference. Once the view has been collected, each setter and cancel2 does nothing, and the
 * setters still return this so chains keep working. The listener methods adapt framework Animator
 * callbacks to the androidx ViewPropertyAnimatorListener and update-listener interfaces, passing
 * the view instead of the animator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import java.lang.ref.WeakReference;

public final class ViewAnimatorHelper {
    public Runnable startAction = null;
    public Runnable endAction = null;
    /**
     * Weak so that a helper kept alive elsewhere does not keep the view from being collected.
     */
    public WeakReference<View> viewRef;
    public int oldLayerType = -1;

    public ViewAnimatorHelper(View view) {
        viewRef = new WeakReference<>(view);
    }

    public ViewAnimatorHelper setDuration2(long duration) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
        return this;
    }

    public ViewAnimatorHelper setTranslationY(float translationY) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().translationY(translationY);
        }
        return this;
    }

    public ViewAnimatorHelper setAlpha(float alpha) {
        View view = viewRef.get();
        if (view != null) {
            view.animate().alpha(alpha);
        }
        return this;
    }

    public void cancel2() {
        View view = viewRef.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    /**
     * A collected view means no listener is set; otherwise applyListener installs or clears it.
     */
    public ViewAnimatorHelper setListener2(final ViewPropertyAnimatorListener callback) {
        final View view = viewRef.get();
        if (view != null) {
            applyListener(view, callback);
        }
        return this;
    }
    public final void applyListener(final View view, final ViewPropertyAnimatorListener callback) {
        // A null callback removes any listener already set on the view's animator.
        if (callback != null) {
            // The adapter captures the view strongly, so the view stays reachable for as long as
            // the animator keeps this listener.
            view.animate().setListener(new AnimatorListenerAdapter() {
                public void onAnimationCancel(Animator animation) {
                    callback.onAnimationCancel(view);
                }

                public void onAnimationEnd(Animator animation) {
                    callback.onAnimationEnd(view);
                }

                public void onAnimationStart(Animator animation) {
                    callback.onAnimationStart(view);
                }
            });
        } else {
            view.animate().setListener(null);
        }
    }
    public ViewAnimatorHelper setUpdateListener2(final ViewPropertyAnimatorUpdateListener callback) {
        View view = viewRef.get();
        // Update listeners are installed only on API 19 and above; on older versions, or with a
        // collected view, the call does nothing.
        if (view != null && Build.VERSION.SDK_INT >= 19) {
            ValueAnimator.AnimatorUpdateListener listener = null;
            // A null callback passes null, which clears any existing update listener.
            if (callback != null) {
                listener = new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        callback.onAnimationUpdate(view);
                    }
                };
            }
            view.animate().setUpdateListener(listener);
        }
        return this;
    }
}
