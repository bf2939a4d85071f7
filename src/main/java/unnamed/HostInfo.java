/*
 * A BaseItem that also carries a host name string.
 */
package unnamed;

public class HostInfo extends BaseItem{
    public String hostName;
}
