package unnamed;

/**
 * A plain transfer list entry; HostInfo adds a host name to it.
 */
public class BaseItem extends TransferItem {
}
