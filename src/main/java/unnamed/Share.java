package unnamed;

/**
 * Tracks the use of the share features.
 */
public final class Share {

    private Share() {
    }

    /** Tracks a share started from; from names what is shared ("file", ...). */
    public static void share(String from) {
        Analytics.track("shareClicked", from);
    }
}
