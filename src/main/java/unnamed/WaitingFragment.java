package unnamed;

import android.widget.TextView;

/**
 * A page that waits: while animating holds, EllipsisAnimator cycles ellipsisText through one, two
 * and three dots.
 */
public class WaitingFragment extends BaseFragment {
    public int ellipsisStep;
    public TextView ellipsisText;
}
