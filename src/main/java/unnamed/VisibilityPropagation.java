/*
 * Base for transition propagations that read two values captured under the keys in
 * PROPAGATION_PROPERTIES: the view's visibility and its center. When values are missing,
 * visibility comes back as View.GONE and a coordinate as -1.
 */
package unnamed;

import android.view.View;

import androidx.transition.TransitionValues;

public abstract class VisibilityPropagation extends TransitionDelayStrategy {
    public static final String[] PROPAGATION_PROPERTIES = {
            "android:visibilityPropagation:visibility",
            "android:visibilityPropagation:center"
    };

    public int getViewVisibility(TransitionValues values) {
        if (values == null) {
            return View.GONE;
        }
        Integer visibility = (Integer) values.values.get("android:visibilityPropagation:visibility");
        if (visibility == null) {
            return View.GONE;
        }
        return visibility;
    }

    public static int getViewX(TransitionValues values, int x) {
        if (values == null) {
            return -1;
        }
        // x is used as an index into the stored center array, so an index outside that array
        // throws.
        int[] center = (int[]) values.values.get("android:visibilityPropagation:center");
        if (center == null) {
            return -1;
        }
        return center[x];
    }

}
