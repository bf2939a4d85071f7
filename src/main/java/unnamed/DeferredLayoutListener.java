/*
 * One-shot layout listener that waits for the owner's root view to be laid out, then hands the
 * saved values and options to onLayoutComplete.
 */
package unnamed;

import android.view.ViewTreeObserver;

import java.util.Map;


public class DeferredLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ViewController owner;
    public final Map values;
    public final Map options;

    public DeferredLayoutListener(ViewController owner, Map values, Map options) {
        this.owner = owner;
        this.values = values;
        this.options = options;
    }

    @Override
    public void onGlobalLayout() {
        // Unregisters before calling back, so later layout passes do not call onLayoutComplete
        // again.
        owner.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        owner.onLayoutComplete(values, options);
    }
}
