/*
 * A click handler bound to one path: each click takes the PathSelector's listener, which must be a
 * PathFragmentListener for the cast to succeed, and opens the path through that listener's
 * fragment.
 */
package unnamed;

import android.view.View;

public class PathClickListener implements View.OnClickListener {

    public final PathSelector fragment;
    public final String path;

    public PathClickListener(PathSelector fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void onClick(View view) {
        PathSelector.Listener listener = fragment.listener;
        ((PathFragmentListener) listener).fragment.openPath(path);
    }
}
