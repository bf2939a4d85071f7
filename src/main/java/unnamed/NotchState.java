package unnamed;

/**
 * Where the display cutout (notch) of the player screen is: mode 0 none or upright, 1 on the
 * left, 3 on the right; enabled while the screen lays out around it. The callback hears of
 * changes.
 */
public class NotchState {
    public interface Callback {
        default void onNotchChanged(NotchState state) {
        }
    }

    public final Callback callback;
    public int mode;
    public boolean enabled;

    public NotchState(Callback callback) {
        this.callback = callback;
    }

    /** Sets where the notch is; the callback hears when it moved. */
    public void set(int mode, boolean enabled) {
        if (this.mode == mode && this.enabled == enabled)
            return;
        this.mode = mode;
        this.enabled = enabled;
        callback.onNotchChanged(this);
    }
}
