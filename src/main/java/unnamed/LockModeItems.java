package unnamed;

/**
 * The screen lock modes, stored in the "lock_mode" preference as the position of the lock mode
 * spinner: plain lock, kids lock, and kids lock that still shows touch effects.
 */
public final class LockModeItems {
    public static final int LOCK = 0;
    public static final int KIDS_LOCK = 1;
    public static final int KIDS_LOCK_TOUCH_EFFECTS = 2;

    private LockModeItems() {}
}
