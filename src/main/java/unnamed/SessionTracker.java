package unnamed;

/**
 * The app's tracking session, held by the application object.
 */
public class SessionTracker {
}
