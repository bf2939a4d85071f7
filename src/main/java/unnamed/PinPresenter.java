package unnamed;

/**
 * The host side of a PIN screen: it shows the screen's title (mode), learns of a verified PIN and
 * opens the change-e-mail screen.
 */
public interface PinPresenter {
    /** The screen's mode, the string id of its title. */
    void setMode(int mode);

    void updateTitle(int resId);

    void onPinVerified();

    void changeEmail();

    /** Back was pressed on a secondary screen (change e-mail): close it. */
    void onBackRequested();

    /** A secondary screen finished (e-mail changed). */
    void onDone();
}
