package unnamed;

/** A control surface of the RemotePlayer; it is told when the player's state changes. */
public abstract class PlayerController {
    /** The controller has been handed to the player. */
    public void onAttach() {
    }

    public abstract void onPlayerChanged(RemotePlayer player);
}
