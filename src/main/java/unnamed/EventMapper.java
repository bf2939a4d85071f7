package unnamed;

import java.util.Map;

/**
 * Turns an event and its collected params into the record a tracker keeps.
 */
public interface EventMapper {

    Map<String, Object> map(EventProvider event, Map<String, Object> params);
}
