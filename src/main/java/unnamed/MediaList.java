package unnamed;

/**
 * The media list the player screen was opened from; the screen only keeps a reference to it.
 */
public class MediaList {
}
