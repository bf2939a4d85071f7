package unnamed;

/**
 * A screen that may consume the Back key itself (its host asks before finishing).
 */
public interface InputStateListener {
    /** True when the screen handled Back. */
    boolean handleBackPressed();
}
