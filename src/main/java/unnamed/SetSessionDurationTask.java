/*
 * Deferred zzx task that, when run, passes the stored duration to setMinimumSessionDuration on the
 * owner's field i.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzx;

public final class SetSessionDurationTask extends zzx.zza {
    public final long duration;
    public final zzx owner;

    public SetSessionDurationTask(zzx owner, long duration) {
        owner.super(true);
        this.owner = owner;
        this.duration = duration;
    }

    @Override
    public final void zza() {
        owner.i.setMinimumSessionDuration(this.duration);
    }
}
