/*
 * When zza runs, this deferred task calls resetAnalyticsData on service.i, passing the inherited
 * field c.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzx;

public final class ResetAnalyticsCallback extends zzx.zza {
    public ResetAnalyticsCallback(zzx service) {
        service.super(true);
        this.service = service;
    }

    public final zzx service;

    @Override
    public final void zza() {
        service.i.resetAnalyticsData(super.c);
    }
}
