/*
 * An image view that spins continuously while it and its ancestors are visible, and stops as soon
 * as either is hidden. Both visibility callbacks lead either to startRotation or to clearing the
 * animation.
 */
package com.torvonex.cast.controller.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.torvonex.videoplayer.prr.R;

@SuppressLint("AppCompatCustomView")
public class AutoRotateView extends ImageView {
    public Animation rotateAnimation;

    public AutoRotateView(final Context context) {
        super(context);
    }

    public AutoRotateView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoRotateView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoRotateView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be an ancestor, so this view's own visibility is checked as well before
        // spinning.
        if (visibility == View.VISIBLE && this.getVisibility() == View.VISIBLE) {
            startRotation();
        } else {
            // Dropping the reference and clearing the animation lets the next startRotation load a
            // fresh one.
            rotateAnimation = null;
            clearAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility !=  View.VISIBLE) {
            rotateAnimation = null;
            clearAnimation();
        } else {
            startRotation();
        }
    }

    public final void startRotation() {
        // An attached animation means the view is already spinning, so repeated visible events do
        // not restart it.
        if (getAnimation() != null) return;
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
        // Linear interpolation keeps the speed constant, with no easing at the start and end of
        // each turn.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        startAnimation(rotateAnimation);
    }
}
