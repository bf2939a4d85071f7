/*
 * Adds nothing to HostInfoBase; the constructor only hands the HostInfo on to it.
 */
package unnamed;

public class HostInfoItem extends HostInfoBase  {
    public HostInfoItem(HostInfo hostInfo) {
        super(hostInfo);
    }


}
