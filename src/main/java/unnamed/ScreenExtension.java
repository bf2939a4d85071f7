package unnamed;

/**
 * An extension of the player screen; the screen only keeps a reference to it.
 */
public class ScreenExtension {
}
