/*
 * One-shot layout listener that hands the stored name and view maps to the fragment's
 * applySharedElements once its content view has been laid out.
 */
package unnamed;

import android.view.ViewTreeObserver;

import java.util.Map;

public class SharedElementLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TransitionFragment target;
    public final Map sharedNames;
    public final Map sharedViews;

    public SharedElementLayoutListener(TransitionFragment fragment, Map names, Map views) {
        target = fragment;
        sharedNames = names;
        sharedViews = views;
    }

    public void onGlobalLayout() {
        // It unregisters itself first, so later layout passes do not apply the maps again.
        target.contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        target.applySharedElements(sharedNames, sharedViews);
    }
}
