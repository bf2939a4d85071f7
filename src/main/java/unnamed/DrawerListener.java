package unnamed;

/**
 * The host of the navigation drawer's content (the home screen): opens the screens that need the
 * host, and is told when an entry was clicked, so it can close the drawer first and then let the
 * content act on the click.
 */
public interface DrawerListener {

    void openEqualizer();

    void openStream();

    void openLocalNetwork();

    void openFileTransfer();

    void openThemes();

    /** An entry was clicked; the content acts on it once its clickPending is set again. */
    void notifyClickView();
}
