/*
 * When its zza() runs, reports the stored activity, wrapped with ObjectWrapper.wrap, to
 * onActivityDestroyed on field i of the zzx enclosing owner, passing d along.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.measurement.zzx;

public final class ActivityDestroyedTask extends zzx.zza {
	public final Activity activity;
	public final zzx.zzd owner;

	public ActivityDestroyedTask(zzx.zzd parent, Activity activity) {
		parent.this$0.super(true);
		this.owner = parent;
		this.activity = activity;
	}

	@Override
	public final void zza() {
		this.owner.this$0.i.onActivityDestroyed(ObjectWrapper.wrap(this.activity), d);
	}
}
