package unnamed;

import android.view.View;

/**
 * Hides the owner's loading indicator, if it has one.
 */
public class HideProgressRunnable implements Runnable {
    public final ProgressHolder owner;

    public HideProgressRunnable(ProgressHolder holder) {
        this.owner = holder;
    }

    @Override
    public void run() {
        if (this.owner.progressBar != null) {
            this.owner.progressBar.setVisibility(View.GONE);
        }
    }
}
