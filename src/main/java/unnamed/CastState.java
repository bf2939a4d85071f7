package unnamed;

/** The player screen's playback location, switched as cast sessions start and end. */
public final class CastState {
    public static final class Holder {
        public static final Holder INSTANCE = new Holder();

        public PlaybackLocations.Location location = PlaybackLocations.Location.LOCAL;

        public void setLocation(PlaybackLocations.Location location) {
            this.location = location;
        }
    }
}
