/*
 * A task that zzx runs. zza calls performAction on outer.i with the stored bundle, the callback
 * and the inherited c. a passes null to the callback's zza.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzk;
import com.google.android.gms.internal.measurement.zzx;

public final class PerformActionTask extends zzx.zza {
    public final Bundle extras;
    public final zzk callback;
    public final zzx outer;

    public PerformActionTask(zzx outer, Bundle bundle, zzk resultCallback) {
        // A qualified super call: the base is an inner class of zzx, so outer supplies its
        // enclosing instance.
        outer.super(true);
        this.outer = outer;
        this.extras = bundle;
        this.callback = resultCallback;
    }

    @Override
    public final void a() {
        this.callback.zza(null);
    }

    @Override
    public final void zza() {
        this.outer.i.performAction(this.extras, this.callback, c);
    }
}
