/*
 * Holds one activity-created event and replays it later: zza passes the wrapped activity, the
 * saved bundle and the inherited field d to onActivityCreated on i of the owner's enclosing
 * instance.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.measurement.zzx;

public final class ActivityCreatedCallback extends zzx.zza {
    public final zzx.zzd owner;
    public final Activity    activity;
    public final Bundle      savedState;

    public ActivityCreatedCallback (zzx.zzd lifecycleCallbacks, Activity activity, Bundle bundle) {
        // The superclass is an inner class, so the owner's own enclosing instance is passed as its
        // outer instance.
        lifecycleCallbacks.this$0.super(true);
        owner=lifecycleCallbacks;
        this.activity=activity;
        savedState=bundle;
    }

    @Override
    public final void zza() {
        owner.this$0.i.onActivityCreated(ObjectWrapper.wrap(activity), savedState, d);
    }
}
