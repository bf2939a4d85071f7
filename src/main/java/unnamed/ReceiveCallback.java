package unnamed;

/**
 * Source of the receiver's own user info, answered to a sender's user info request.
 */
public interface ReceiveCallback {
}
