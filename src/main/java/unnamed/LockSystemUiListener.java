package unnamed;

import android.view.View;

import com.torvonex.videoplayer.ActivityScreen;

/**
 * While the screen is locked, hides the system bars again whenever the system shows them, so the
 * locked screen stays full screen.
 */
public class LockSystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final ControlListener lock;
    public final ActivityScreen screen;

    public LockSystemUiListener(ControlListener lock, ActivityScreen screen) {
        this.lock = lock;
        this.screen = screen;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (lock.lockView != null && lock.isLocked()
                && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            lock.lockView.setSystemUiVisibility(lock.hiddenUiFlags);
        }
    }
}
