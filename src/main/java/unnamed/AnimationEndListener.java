/*
 * Relays each end of an animation it is attached to into owner.onAnimationEnded(true); start and
 * repeat events do nothing.
 */
package unnamed;

import android.view.animation.Animation;

public class AnimationEndListener implements Animation.AnimationListener
{
	public final ViewController owner;

	public AnimationEndListener(ViewController owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.onAnimationEnded(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
