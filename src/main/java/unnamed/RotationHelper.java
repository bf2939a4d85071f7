package unnamed;

/**
 * Tracks the screen rotation the device is in (current, as a Surface.ROTATION_* quarter) and the
 * one the user asked the screen to turn to (target); the listener hears when they meet.
 */
public class RotationHelper {
    public interface Listener {
        default void onTargetReached(int rotation) {}
    }

    public final Listener listener;
    public int current;
    public int target;

    public RotationHelper(Listener listener) {
        this.listener = listener;
    }

    /** Records the rotation the device turned to. */
    public void setCurrent(int rotation) {
        current = rotation;
        if (rotation == target) {
            listener.onTargetReached(rotation);
        }
    }
}
