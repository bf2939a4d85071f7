/*
 * Converts an event into a string-keyed map; EMPTY ignores its argument and returns a new empty
 * HashMap on every call.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public interface MapConverter {
    MapConverter EMPTY = new MapConverter() {
        public Map<String, Object> convert(EventProvider ev) {
            return new HashMap<>();
        }
    };
    Map<String, Object> convert(EventProvider eventProvider);
}
