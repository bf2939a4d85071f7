package unnamed;

/** Where media plays: on this device or on the cast receiver. */
public final class PlayerModes {
    public enum Mode {
        LOCAL,
        REMOTE
    }
}
