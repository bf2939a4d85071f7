package unnamed;

/**
 * An activity whose screen time is reported by ScreenTracker; it can ask to be left out.
 */
public interface EngagementProvider {

    boolean isTrackingSuppressed();
}
