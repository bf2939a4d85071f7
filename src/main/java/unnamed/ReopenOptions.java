package unnamed;

/**
 * How the player screen opens its media again after a reopen request: whether it goes back to the
 * position it was at and to the audio and subtitle tracks that were selected.
 */
public class ReopenOptions {
    public boolean restorePosition;
    public boolean restoreTracks;
}
