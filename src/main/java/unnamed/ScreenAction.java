package unnamed;

/**
 * An action the player screen runs from a key: pressed (and repeated) and released.
 */
public abstract class ScreenAction {
    /** The key went down, or repeats; event may be null for a press made up by the screen. */
    public abstract void onKeyDown(android.view.KeyEvent event);

    /** The key went up; returns whether the action took the key. */
    public abstract boolean onKeyUp();
}
