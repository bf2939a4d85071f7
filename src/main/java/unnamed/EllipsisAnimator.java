/*
 * Cycles the fragment's ellipsis text through three strings, one step every 400 ms, by posting a
 * fresh instance on the fragment's handler after each step; the chain stops at the first run that
 * finds animating false.
 */
package unnamed;

public class EllipsisAnimator implements Runnable {
    public final WaitingFragment fragment;

    public EllipsisAnimator(WaitingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.animating) {
            // A step of 1 shows ellipsis1, 2 shows ellipsis2 and 0 shows ellipsis3, so steps 0
            // through 5 show 3, 1, 2, 3, 1, 2.
            if (fragment.ellipsisStep % 3 == 1) {
                fragment.ellipsisText.setText(fragment.getString(StringResources.ellipsis1));
            } else if (fragment.ellipsisStep % 3 == 2) {
                fragment.ellipsisText.setText(fragment.getString(StringResources.ellipsis2));
            } else {
                fragment.ellipsisText.setText(fragment.getString(StringResources.ellipsis3));
            }
            fragment.ellipsisStep++;
            fragment.handler.postDelayed(new EllipsisAnimator(fragment), 400);
        }
    }
}
