/*
 * Wraps one conditional-user-properties request as a task owned by the zzx client. zza passes
 * origin, property name and callback to getConditionalUserProperties on client.i. The override a()
 * answers the same callback with null and sends no request.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzk;
import com.google.android.gms.internal.measurement.zzx;

public final class ConditionalPropertyTask extends zzx.zza {
    public final String     origin;
    public final String     propertyName;
    public final zzk        callback;
    public final zzx  client;

    public ConditionalPropertyTask(zzx googleServices, String origin, String propertyName, zzk callback) {
        // The superclass is an inner class of zzx, so the client must be given as its enclosing
        // instance.
        googleServices.super(true);
        client = googleServices;
        this.origin = origin;
        this.propertyName = propertyName;
        this.callback = callback;
    }

    @Override
    public final void a() {
        this.callback.zza(null);
    }

    @Override
    public final void zza() {
        client.i.getConditionalUserProperties(this.origin, this.propertyName, callback);
    }
}
