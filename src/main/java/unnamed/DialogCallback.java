package unnamed;

/**
 * The name the transfer screens give a {@link MenuCallback}; it adds nothing to it.
 */
public interface DialogCallback extends MenuCallback {
}
