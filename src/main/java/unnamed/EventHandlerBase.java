package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * <code>EventHandlerBase</code> provides useful commons for <code>EventHandler</code>,
 * such as the common implementation of constructor, {@link #buildParams(EventProvider)} method
 * and the event filter.
 */
public abstract class EventHandlerBase implements Event {

  /**
   * The <code>Builder</code> provides a way to build a <code>EventHandler</code>
   * instance.
   */
  public abstract static class Builder {
    public boolean enabled;
    public EventFilter filter;

    public abstract EventHandlerBase build();
  }

  public EventMapper eventMapper;
  public MapConverter propertyProvider;
  public EventFilter eventFilter;

  /**
   * Creates a new instance.
   *
   * @param eventMapper      The event mapper to map to the result of <code>buildParams()</code>
   * @param propertyProvider The provider to provide additional properties
   * @param eventFilter      The filter to accept or reject the <code>Event</code>
   */
  public EventHandlerBase(EventMapper eventMapper,
                   MapConverter propertyProvider,
                   EventFilter eventFilter) {
    this.eventMapper = eventMapper;
    this.propertyProvider = propertyProvider;
    this.eventFilter = eventFilter;
  }

  /**
   * Builds the complete map of params for the <code>Event</code>. The event-specific
   * params are combined with the properties of the property provider and passed to the
   * event mapper.
   *
   * @param event The original params with some stereotype properties
   * @return the map of params
   */
  public Map<String, Object> buildParams(EventProvider event) {
    // Event params are put after the provider's properties, so the event wins on a key clash:
    // properties {"a":1} and event {"a":2} give "a" = 2.
    final Map<String, Object> permProperties = propertyProvider.convert(event);
    HashMap<String, Object> contextParams = new HashMap<>(permProperties);
    final Map<String, Object> originParams = event.getParams();
    contextParams.putAll(originParams);
    return eventMapper.map(event, contextParams);
  }

  /**
   * With no filter every event is accepted. Rejected events are logged only when Analytics.debug
   * is set.
   */
  public boolean isAccepted(EventProvider provider){
    if (eventFilter == null || eventFilter.accept(provider)) {
      return true;
    }
    if (Analytics.debug) {
      String payloadInfo = "event is filtered: " + provider.getScreenName();
      DebugLog.debug(getClass().getSimpleName(), payloadInfo);
    }
    return false;
  }
}
