package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * A fragment that takes over shared elements once its content view is laid out
 * (SharedElementLayoutListener).
 */
public abstract class TransitionFragment extends Fragment {
    public View contentView;

    public abstract void applySharedElements(Map names, Map views);
}
