package unnamed;

import java.util.Map;

/**
 * Supplies a screen name and a parameter map, and is handed to each tracker through
 * {@link #setEventListener(Event)}.
 */
public interface EventProvider {
    String getScreenName();

    void setEventListener(Event event);

    Map<String, Object> getParams();
}
