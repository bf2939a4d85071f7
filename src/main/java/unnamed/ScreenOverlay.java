package unnamed;

/**
 * A layer the player screen draws over the picture (messages, subtitles, lock): primary,
 * secondary and tertiary in drawing order.
 */
public interface ScreenOverlay {
}
