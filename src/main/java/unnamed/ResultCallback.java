package unnamed;

/**
 * Sends an update dialog's outcome as an event, with the version offered, for as long as the
 * dialog's owner (target) is there.
 */
public class ResultCallback {
    public Object target;

    public ResultCallback(Object target) {
        this.target = target;
    }

    public void deliver(EventMessage event, int version) {
        if (target == null) {
            return;
        }
        Analytics.track(event, "version", version);
    }
}
