/*
 * Adds to ViewHost callbacks that receive the view that was attached or detached.
 */
package unnamed;

import android.view.View;

public interface ViewCallback extends ViewHost {
    void onViewAttached(View view);

    void onViewDetached(View view);
}
