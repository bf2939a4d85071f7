package unnamed;

/**
 * A list entry made for one host.
 */
public class HostInfoBase {
    public final HostInfo hostInfo;

    public HostInfoBase(HostInfo hostInfo) {
        this.hostInfo = hostInfo;
    }
}
