package unnamed;

/**
 * The software player alive in the process: one FFPlayer at a time; a new player screen is
 * refused until the previous one is released.
 */
public final class PlayerRegistry {
    public static final PlayerRegistry instance = new PlayerRegistry();

    public volatile Player activePlayer;

    private PlayerRegistry() {
    }

    /** Forgets player when it is the registered one. */
    public synchronized void release(Player player) {
        if (activePlayer == player)
            activePlayer = null;
    }
}
