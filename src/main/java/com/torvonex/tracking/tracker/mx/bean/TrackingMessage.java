package com.torvonex.tracking.tracker.mx.bean;

import java.util.Map;
import java.util.UUID;

/**
 * One tracked event as the tracking store keeps it until an upload takes it: tmpId orders the
 * rows, logId names the event once (a second save of it is refused), data is the event's record.
 */
public class TrackingMessage {
    public long tmpId;
    public String logId;
    public Map<String, Object> data;

    public TrackingMessage() {
    }

    private static long lastTmpId;

    public TrackingMessage(Map<String, Object> data) {
        synchronized (TrackingMessage.class) {
            // Creation time in ms, kept rising so two messages of one millisecond stay apart.
            this.tmpId = lastTmpId = Math.max(System.currentTimeMillis(), lastTmpId + 1);
        }
        this.logId = UUID.randomUUID().toString();
        this.data = data;
    }

    /** This message, or null when a stored row lacks its id or record. */
    public TrackingMessage checkCorrectness() {
        if (logId == null || logId.isEmpty() || data == null) {
            return null;
        }
        return this;
    }
}
