package unnamed;

/**
 * Reports switches between local and remote playback to whoever registered a callback; with no
 * callback, tracking is off (CastUtils.isTrackingEnabled).
 */
public final class CastTracker {
    public static Callback callback;

    public interface Callback {
        void onModeChanged(PlayerModes.Mode mode, int cause);
    }
}
