/*
 * Keeps the timeout given at construction; when the zzx.zza base runs zza(), the value goes to
 * setSessionTimeoutDuration on field i of the given zzx.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzx;

/**
 * Task that sets the session timeout duration.
 */
public final class SessionTimeoutTask extends zzx.zza {

    public final zzx owner;
    public final long sessionTimeoutDuration;

    public SessionTimeoutTask(zzx appMeasurement, long sessionTimeoutDuration) {
        // Qualifying super with appMeasurement binds this inner-class task to that zzx instance.
        appMeasurement.super(true);
        this.owner = appMeasurement;
        this.sessionTimeoutDuration = sessionTimeoutDuration;
    }

    @Override
    public final void zza() {
        this.owner.i.setSessionTimeoutDuration(sessionTimeoutDuration);
    }
}
