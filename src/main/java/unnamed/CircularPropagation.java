/*
 * Delays each view's part of a visibility transition in proportion to its distance from the
 * epicenter, or from the parent's on-screen center when no epicenter is set, scaled by the
 * duration over speedFactor.
 */
package unnamed;

import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;
import androidx.transition.VisibilityPropagation;

public class CircularPropagation extends VisibilityPropagation {
	public float speedFactor = 3;

	@Override
	public long getStartDelay(ViewGroup parent, Transition transition, TransitionValues prev, TransitionValues cur) {
		if (prev == null && cur == null)
			return 0;
		int fanOut = -1;
		// getViewVisibility is not 0 (not VISIBLE) in the start values: an appearing view uses its
		// end values and a positive delay, while every other case keeps fanOut -1 and a negative
		// result.
		if(cur != null && getViewVisibility(prev) != 0) {
			fanOut = 1;
			prev = cur;
		}
		int x = getViewX(prev);
		int y = getViewY(prev);
		int toX, toY;
		Rect epicenter = transition.getEpicenter();
		if (epicenter != null) {
			toX = epicenter.centerX();
			toY = epicenter.centerY();
		} else {
			int[] loc = new int[2];
			parent.getLocationOnScreen(loc);
			int left = loc[0];
			int right = left + parent.getWidth();
			float centerX = ((right - left) / 2) + left;
			toX = Math.round(parent.getTranslationX() + centerX);
			int top = loc[1];
			int bottom = top + parent.getHeight();
			float centerY = ((bottom - top) / 2) + top;
			toY = Math.round(parent.getTranslationY() + centerY);
		}
		float dx = toX - x;
		float dy = toY - y;
		float distance = (float) Math.sqrt(dx * dx + dy * dy);
		float actualWidth = parent.getWidth() - 0;
		float actualHeight = parent.getHeight() - 0;
		float maxDistance = (float) Math.sqrt(actualWidth * actualWidth + actualHeight * actualHeight);
		long d = transition.getDuration();
		// A negative duration means none was set, so 300 ms is used.
		if (d < 0)
			d = 300;
		// Example: d 300, speedFactor 3, distance half of the diagonal gives 1 × 300 / 3 × 0.5 =
		// 50; with fanOut -1 it gives -50.
		return Math.round(fanOut * d / speedFactor * (distance / maxDistance));
	}
}
