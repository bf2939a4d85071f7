package unnamed;

/**
 * A task the player screen runs; the screen only keeps a reference to it.
 */
public class ScreenTask {
}
