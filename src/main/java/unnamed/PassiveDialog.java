package unnamed;

/**
 * A dialog that leaves playback running while it shows (the screen pauses for other dialogs).
 */
public interface PassiveDialog {
}
