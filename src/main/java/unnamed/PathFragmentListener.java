package unnamed;

/**
 * A PathSelector's listener that opens the chosen path in its fragment.
 */
public class PathFragmentListener implements PathSelector.Listener {
    public final PathOpener fragment;

    public PathFragmentListener(PathOpener fragment) {
        this.fragment = fragment;
    }

    public interface PathOpener {
        void openPath(String path);
    }
}
