package unnamed;

import android.view.View;

import java.util.Map;

/**
 * A view's controller around its root view: told when its animation has ended and when a layout
 * it waited for is done (AnimationEndListener, DeferredLayoutListener).
 */
public abstract class ViewController {
    public View rootView;

    public abstract void onAnimationEnded(boolean finished);

    public abstract void onLayoutComplete(Map values, Map options);
}
