package unnamed;

import android.view.OrientationEventListener;

/**
 * Orientation bookkeeping of the player screen: the orientation it saves across restarts, the
 * toolbar layout mode in use (currentMode) and the one asked for next (nextMode: 1 landscape,
 * 3 reverse landscape), and the sensor listener that follows the device while orientation is
 * left to the sensor.
 */
public class OrientationController {

    /**
     * The screen's hook for orientation events.
     */
    public interface Callback {
    }

    public final Callback callback;
    public int orientation;
    public int currentMode;
    public int nextMode;
    public OrientationEventListener listener;

    public OrientationController(Callback callback) {
        this.callback = callback;
    }
}
