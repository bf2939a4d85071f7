/*
 * When its zza method runs, this deferred task reports an activity pause. It passes the activity,
 * wrapped with ObjectWrapper, and the inherited value d to onActivityPaused, which it reaches
 * through the listener's outer instance.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.measurement.zzx;

public final class ActivityPausedCallback extends zzx.zza {
    public final zzx.zzd listener;
    public final Activity activity;

    public ActivityPausedCallback(zzx.zzd listenerWrapper, Activity activity) {
        // In Java, the outer-instance super call has to come first in the constructor, so the
        // fields are assigned only after it.
        listenerWrapper.this$0.super(true);
        listener = listenerWrapper;
        this.activity = activity;
    }

    @Override
    public final void zza() {
        listener.this$0.i.onActivityPaused(ObjectWrapper.wrap(activity), d);
    }
}
