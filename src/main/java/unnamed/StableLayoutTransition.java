package unnamed;

import android.animation.LayoutTransition;

/**
 * LayoutTransition whose isChangingLayout returns true regardless of the actual layout state.
 */
public final class StableLayoutTransition extends LayoutTransition {
	public StableLayoutTransition() {
		super();
	}

	@Override
	public boolean isChangingLayout() {
		return true;
	}
}
