/*
 * Analytics event that carries a screen name and a mutable parameter map. When handed an Event, it
 * goes through its dispatcher if one was given; otherwise the event handles it directly.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class EventMessage implements EventProvider {
    public final String name;

    public final Map<String, Object> params;

    public final EventDispatcher listener;

    public EventMessage(String name, EventDispatcher listener) {
        this.name = name;
        this.params = new HashMap<>(32);
        this.listener = listener;
    }

    @Override
    public void setEventListener(Event event) {
        if(listener != null) {
            listener.dispatch(this, event);
        }
        else {
            event.handle(this);
        }
    }

    @Override
    public Map getParams() {
        // Returns the live map, not a copy, so callers add parameters through it.
        return params;
    }

    @Override
    public String getScreenName() {
        return name;
    }
}
