package unnamed;

import java.util.Map;

/**
 * Receives what was read of a media file ("duration" in milliseconds, an Integer).
 */
public interface MetadataListener {

    void applyDuration(Map<String, Object> metadata);
}
