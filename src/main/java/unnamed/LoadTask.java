package unnamed;

/**
 * A load of one uri: its result once loaded, and the target told when the load is over
 * (LoadRunnable).
 */
public class LoadTask {
    public String uri;
    public LoadResult result;
    public Target target;

    public interface Target {
        void complete();
    }
}
