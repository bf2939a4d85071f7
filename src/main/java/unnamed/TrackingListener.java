package unnamed;

import java.util.Map;

/**
 * Hears each tracked event with the params it is sent with.
 */
public interface TrackingListener {
    void onEvent(EventProvider event, Map<String, Object> eventParams);
}
