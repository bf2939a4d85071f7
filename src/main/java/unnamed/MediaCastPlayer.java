package unnamed;

/** The player that plays cast media on the receiver (RemotePlayer), and its screen-side hook. */
public interface MediaCastPlayer {
    /** Set on the player by the screen that shows it; cleared on release. */
    interface Callback {
    }
}
