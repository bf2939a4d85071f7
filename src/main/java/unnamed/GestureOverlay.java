package unnamed;

import android.view.ViewGroup;

/**
 * A view the player screen lays over the video while a gesture (or a gesture hint) is shown. The
 * screen keeps them in a list and takes each root out of its parent when it clears them.
 */
public class GestureOverlay {
    public final ViewGroup root;

    public GestureOverlay(ViewGroup root) {
        this.root = root;
    }

    public ViewGroup getRoot() {
        return root;
    }
}
