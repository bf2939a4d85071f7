/*
 * Stores the given FloatingActionButton as a FabController.VisibilityCallback; it declares no
 * methods of its own, so it only carries the button.
 */
package unnamed;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FloatingButtonHolder implements FabController.VisibilityCallback {
    public final FloatingActionButton fab;
    public final FloatingActionButton.a listener;

    public FloatingButtonHolder(FloatingActionButton fab) {
        this.fab = fab;
        this.listener = null;

    }

}
