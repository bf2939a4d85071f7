/*
 * Deferred zzx task that, when run, reports an activity stop to the field i of owner's enclosing
 * zzx.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.measurement.zzx;

public final class ActivityStoppedTask extends zzx.zza {
    public final Activity activity;
    public final zzx.zzd owner;

    public ActivityStoppedTask(zzx.zzd owner, Activity activity) {
        // Qualified super call binds the zza base to owner's enclosing zzx instance.
        owner.this$0.super(true);
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void zza() {
        // The activity is wrapped by ObjectWrapper and passed along with the inherited d.
        owner.this$0.i.onActivityStopped(ObjectWrapper.wrap(this.activity), d);
    }
}
