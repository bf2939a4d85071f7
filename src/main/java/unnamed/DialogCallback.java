package unnamed;

/**
 * Adds nothing to StateHolder.Listener and exists as a separate type.
 */
public interface DialogCallback extends StateHolder.Listener {
}
