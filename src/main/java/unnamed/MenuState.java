package unnamed;

/**
 * What the player screen's options menu last showed, so it is rebuilt only when it changed.
 */
public class MenuState {
    /** Engine state and decoder the menu was built for, -1 before it was built. */
    public int playerState = -1;
    public int decoder = -1;

    /** Records state and decoder; returns whether they differ from what the menu showed. */
    public boolean update(int playerState, int decoder) {
        boolean changed = this.playerState != playerState || this.decoder != decoder;
        this.playerState = playerState;
        this.decoder = decoder;
        return changed;
    }
}
