package unnamed;

/**
 * An add-on of the player screen; the screen only keeps a reference to it.
 */
public class ScreenAddon {
}
