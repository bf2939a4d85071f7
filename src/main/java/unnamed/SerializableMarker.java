package unnamed;

import java.io.Serializable;

/**
 * Mark class as serializable.
 */
public interface SerializableMarker extends Serializable {
}
