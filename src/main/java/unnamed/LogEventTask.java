/*
 * Holds one analytics event's name, origin, parameters, flags and optional timestamp. When run, it
 * passes them to the logEvent method reached through the service's field i. A null timestamp is
 * replaced by the inherited field c.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzx;

public final class LogEventTask extends zzx.zza  {
    public final Long timestamp;
    public final String eventName;
    public final String origin;
    public final Bundle eventParams;
    public final boolean isPublic;
    public final boolean isInternal;
    public final zzx measurementService;
    public LogEventTask(zzx measurementService, Long timestamp, String eventName, String origin, Bundle eventParams, boolean isPublic, boolean isInternal) {
        // The qualified super call is the Java syntax for a superclass that is an inner class of
        // zzx; it binds this task to that instance.
        measurementService.super(true);
        this.measurementService = measurementService;
        this.timestamp = timestamp;
        this.eventName = eventName;
        this.origin = origin;
        this.eventParams = eventParams;
        this.isPublic = isPublic;
        this.isInternal = isInternal;
    }

    @Override
    public final void zza() {
        long timestamp = this.timestamp == null ? this.c : this.timestamp.longValue();
        this.measurementService.i.logEvent(this.eventName, this.origin, this.eventParams, this.isPublic, this.isInternal, timestamp);
    }
}
