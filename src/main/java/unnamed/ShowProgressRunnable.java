/*
 * When run, shows the owning holder's progress bar, skipping a null bar. The field is read at run
 * time, so a bar set after construction is still shown.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;

public class ShowProgressRunnable implements Runnable {
    public final ProgressHolder owner;

    public ShowProgressRunnable(ProgressHolder holder) {
        this.owner = holder;
    }

    @Override
    public void run() {
        if (this.owner.progressBar != null) {
            this.owner.progressBar.setVisibility(View.VISIBLE);
        }

    }
}
