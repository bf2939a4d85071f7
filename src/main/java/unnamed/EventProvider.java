package unnamed;

import java.util.Map;

/**
 * Supplies a screen name and a parameter map, and accepts an EventListener.
 */
public interface EventProvider {
    String getScreenName();

    void setEventListener(EventListener event);

    Map<String, Object> getParams();
}
