/*
 * Holds the arguments of one clearConditionalUserProperty request as a zzx.zza task; when zza
 * runs, it hands the stored origin, property name and bundle to the service's i field.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzx;

public final class ClearUserPropertyCallback extends zzx.zza {

    public final String origin;
    public final String propertyName;
    public final Bundle params;
    public final zzx service;

    public ClearUserPropertyCallback(zzx service, String origin, String propertyName, Bundle params) {
        // The qualified super call ties this inner-class instance to the given service.
        service.super(true);
        this.service = service;
        this.origin=origin;
        this.propertyName=propertyName;
        this.params=params;
    }

    @Override
    public final void zza() {
        service.i.clearConditionalUserProperty(origin,propertyName,params);
    }
}
