package unnamed;

import java.util.LinkedHashMap;

/**
 * HTTP request headers (name to value, in the order set) the player sends for a network media.
 */
public class HttpHeaders extends LinkedHashMap<String, String> {
}
