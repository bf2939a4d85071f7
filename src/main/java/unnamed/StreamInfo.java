package unnamed;

/**
 * One stream of a media: its type (0 video, 1 audio, 2 other, 3 subtitle), codec, title and
 * language as far as the player knows them.
 */
public interface StreamInfo {
    int type();

    /** Codec name, null when unknown. */
    String codec();

    String title();

    String language();

    /** Lets go of what the stream info holds; nothing for infos read at open time. */
    default void close() {
    }
}
