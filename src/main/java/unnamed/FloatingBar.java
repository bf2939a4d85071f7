package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A bar the player screen floats over the video (playback speed, subtitle sync and speed, A-B
 * repeat, audio sync, zoom). It inflates its layout into the given parent and is found again by
 * the id of its root view; the screen removes it by taking that view out of its parent.
 */
public abstract class FloatingBar {
    public final ViewGroup view;

    protected FloatingBar(ViewGroup parent, LayoutInflater inflater, int layoutId) {
        view = (ViewGroup) inflater.inflate(layoutId, parent, false);
        parent.addView(view);
    }

    public final ViewGroup getView() {
        return view;
    }
}
