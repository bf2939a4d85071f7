package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's tracking hub. Events are handed to every registered tracker on a background thread;
 * events that come before the trackers are set up wait in {@link #pendingEvents}. Nothing is
 * tracked while the user has not allowed it ({@link AnalyticsKeys#suppressTracking}).
 */
public class Analytics {

    public static final String TAG = "MX.Analytics";

    /** Guards {@link #instance}, {@link #pendingEvents} and the dispatch of one event. */
    public static final Object lock = new Object();

    public static final List<EventProvider> pendingEvents = new ArrayList<>();

    /** Logs the events that trackers filter out. */
    public static boolean debug;

    public static Analytics instance;

    /** Adds params every event gets, such as the app version. */
    public static MapConverter converter = MapConverter.EMPTY;

    public static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Analytics");
        t.setDaemon(true);
        return t;
    });

    public final List<Event> trackers = new ArrayList<>();

    public static Analytics getInstance() {
        return instance;
    }

    /** Makes the hub current and sends it the events that waited for it. */
    public static void setInstance(Analytics analytics) {
        List<EventProvider> waiting;
        synchronized (lock) {
            instance = analytics;
            waiting = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        for (EventProvider event : waiting) {
            executor.execute(() -> {
                synchronized (lock) {
                    dispatch(analytics, event);
                }
            });
        }
    }

    /** Offers the event to each tracker; the event's dispatcher decides what each one gets. */
    public static void dispatch(Analytics analytics, EventProvider event) {
        for (Event tracker : analytics.trackers) {
            try {
                event.setEventListener(tracker);
            }
            catch (RuntimeException e) {
                Log.w(TAG, "Tracker failed on " + event.getScreenName(), e);
            }
        }
    }

    public static void track(EventProvider event) {
        if (AnalyticsKeys.suppressTracking || event == null) {
            return;
        }
        executor.execute(new TrackingEventTask(event, converter));
    }

    public static void track(EventProvider event, String key, Object value) {
        event.getParams().put(key, value);
        track(event);
    }

    public static void track(String name, EventDispatcher dispatcher, StatsWriter stats) {
        EventMessage event = new EventMessage(name, dispatcher);
        stats.writeTo(event, event.params);
        track(event);
    }

    /** Tracks the named event with where it came from. */
    public static void track(String name, String from) {
        track(new EventMessage(name, AnalyticsConstants.DEFAULT), "from", from);
    }

    /** Tracks an event that has no params. */
    public static void logEvent(String name) {
        track(new EventMessage(name, AnalyticsConstants.DEFAULT));
    }

    /**
     * Tracks the named event, if any, and with flush set, sends what the trackers hold without
     * waiting for their next upload.
     */
    public static void logEvent(String name, boolean flush) {
        if (name != null) {
            logEvent(name);
        }
        if (flush) {
            executor.execute(EventTracker::flush);
        }
    }

    /** Logs an error the app recovered from, and tracks its type. */
    public static void logException(Throwable t) {
        Log.w(TAG, "", t);
        EventMessage event = new EventMessage("exception", AnalyticsConstants.DEFAULT);
        event.params.put("type", t.getClass().getName());
        event.params.put("message", String.valueOf(t.getMessage()));
        track(event);
    }
}
