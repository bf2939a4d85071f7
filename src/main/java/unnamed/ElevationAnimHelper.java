/*
 * Gives an app bar view a StateListAnimator that animates its elevation as its enabled, liftable
 * and lifted states change, using the Material app bar animation duration.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.Resources;
import android.view.View;

import com.google.android.material.R;

/**
 * Helper class which applies a StateListAnimator on a view to change its elevation
 * depending on its liftable and lifted states.
 */

public class ElevationAnimHelper {
    public static final int[] ELEVATION_ATTRS = new int[] {android.R.attr.stateListAnimator};

    public static void applyElevation(View appBar, float surfaceElevation) {
        Resources res = appBar.getResources();
        int duration = res.getInteger(R.integer.app_bar_elevation_anim_duration);

        StateListAnimator sla = new StateListAnimator();

        // A StateListAnimator uses the first entry whose state set matches, so this most specific
        // set must come first: enabled, liftable and not lifted drops elevation to 0.
        sla.addState(
                new int[] {
                        android.R.attr.enabled,
                        R.attr.state_liftable,
                        -R.attr.state_lifted
                },
                ObjectAnimator.ofFloat(appBar, "elevation", 0f).setDuration(duration));
        sla.addState(
                new int[] {
                        android.R.attr.enabled,
                },
                ObjectAnimator.ofFloat(appBar, "elevation", surfaceElevation).setDuration(duration));
        // An empty state set matches every state, so it catches a disabled bar and sets elevation
        // 0 at once.
        sla.addState(
                new int[] {},
                ObjectAnimator.ofFloat(appBar, "elevation", 0).setDuration(0));

        appBar.setStateListAnimator(sla);
    }

}
