/*
 * Runnable that, holding Analytics.lock, merges a converter's extra parameters into an event and
 * then dispatches it, or queues it on Analytics.pendingEvents while no Analytics instance exists
 * yet.
 */
package unnamed;

import java.util.Map;

public final class TrackingEventTask implements Runnable {

    public final EventProvider event;
    public final MapConverter converter;

    public TrackingEventTask(EventProvider event, MapConverter converter) {
        this.event = event;
        this.converter = converter;
    }

    @Override
    public void run() {
        synchronized (Analytics.lock) {
            EventProvider event = this.event;
            MapConverter convert = this.converter;
            // The merge is skipped when the event, converter or parameter map is null, or when
            // conversion yields null or an empty map; the event is still dispatched or queued.
            if (!(event == null || convert == null || event.getParams() == null)) {
                Map<String, Object> mapConvert = convert.convert(event);
                if (mapConvert != null) {
                    if (!mapConvert.isEmpty()) {
                        event.getParams().putAll(mapConvert);
                    }
                }
            }
            // Checking the instance and queuing under the same lock makes the two one step for
            // other code that holds this lock.
            Analytics mtracking = Analytics.getInstance();
            if (mtracking == null) {
                DebugLog.log("TK", "TrackingUtil hasn't been initialized. Add event to pending list. " + this.event.getScreenName(), new Object[0]);
                Analytics.pendingEvents.add(this.event);
                return;
            }
            Analytics.dispatch(mtracking, this.event);
        }
    }
}
