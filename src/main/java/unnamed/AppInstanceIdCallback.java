/*
 * Wraps one request as a zzx.zza task: zza forwards the stored callback to getAppInstanceId on the
 * service's i field, and a instead passes null to that same callback's zza.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzk;
import com.google.android.gms.internal.measurement.zzx;

public final class AppInstanceIdCallback extends zzx.zza{

    public final zzx service;
    public final zzk callback;

    public AppInstanceIdCallback(zzx service, zzk callback) {
        // The qualified super call ties this inner-class instance to the given service and passes
        // true to the zzx.zza constructor.
        service.super(true);
        this.service=service;
        this.callback = callback;
    }


    @Override
    public final void zza() {
        service.i.getAppInstanceId(callback);
    }

    @Override
    public final void a() {
        callback.zza(null);
    }
}
