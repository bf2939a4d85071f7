package unnamed;

import android.view.KeyEvent;

import com.torvonex.videoplayer.ActivityScreen;

/**
 * Seeks the player screen by a number of seek steps (negative backwards) each time its key goes
 * down or repeats; a held key seeks further the longer it is held.
 */
public class KeySeekAction extends ScreenAction {
    public final ActivityScreen screen;
    public final int steps;
    /** Whether the key is down, so its release belongs to this action. */
    public boolean pressed;

    public KeySeekAction(ActivityScreen screen, int steps) {
        this.screen = screen;
        this.steps = steps;
    }

    @Override
    public void onKeyDown(KeyEvent event) {
        pressed = true;
        int repeat = event != null ? event.getRepeatCount() : 0;
        // One step per press; a held key goes one more step for every ten repeats.
        screen.seekSteps(steps * (1 + repeat / 10));
    }

    @Override
    public boolean onKeyUp() {
        boolean wasPressed = pressed;
        pressed = false;
        return wasPressed;
    }
}
