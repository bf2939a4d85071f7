package unnamed;

import androidx.fragment.app.Fragment;

/**
 * A page that shows the parts of a path; a click on one hands that path to its listener
 * (PathClickListener).
 */
public class PathSelector extends Fragment {
    public Listener listener;

    public interface Listener {
    }
}
