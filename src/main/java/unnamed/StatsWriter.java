package unnamed;

import java.util.Map;

/**
 * Writes a group of values into an event's params.
 */
public interface StatsWriter {

    void writeTo(EventProvider event, Map<String, Object> params);
}
