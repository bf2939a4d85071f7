package unnamed;

/**
 * Receives the titles that {@link SubtitleTitleSearchDialog} finds: the pickup dialog, which
 * lists them for the upload.
 */
public interface SubtitlePickupCallback {
}
