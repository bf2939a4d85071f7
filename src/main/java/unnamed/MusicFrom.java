package unnamed;

/**
 * Where a playlist entry in history.db's Music2Playlist table comes from (its MusicFrom column).
 */
public enum MusicFrom {
    ONLINE(0);

    public final int value;

    MusicFrom(int value) {
        this.value = value;
    }
}
