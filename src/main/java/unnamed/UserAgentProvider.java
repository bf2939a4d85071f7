/*
 * Supplies the user agent string sent to the peer.
 */
package unnamed;

public interface UserAgentProvider {
    String getUserAgent();
}
