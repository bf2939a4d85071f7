package unnamed;

/**
 * What the update check found: the newest version code on offer.
 */
public class UpdateState {
    public int latestVersion;
}
