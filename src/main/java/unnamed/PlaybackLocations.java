package unnamed;

/** Where the player screen's media is playing. */
public final class PlaybackLocations {
    public enum Location {
        LOCAL,
        REMOTE
    }
}
