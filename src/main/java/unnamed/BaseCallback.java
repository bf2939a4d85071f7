package unnamed;

/**
 * Base of the transfer pages' callbacks (ItemWrapper).
 */
public class BaseCallback {
}
