package unnamed;

/**
 * One licence-server connection: what it read ({@link #length()}) and its end. Its
 * {@link Listener} hears how it ended.
 */
public interface Session {

    /** Told once, on the main thread, when a session ends. */
    interface Listener {
        /** The session failed: code is the HTTP status, or -100 when no answer came. */
        void onError(Session session, int code, int length);

        void onComplete(Session session);
    }

    /** The number of bytes the server answered with. */
    long length();

    void close();
}
