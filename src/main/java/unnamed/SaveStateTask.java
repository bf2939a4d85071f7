/*
 * A zzx.zza task whose zza() hook reports an activity's save-instance-state call through the
 * enclosing zzx, passing the activity wrapped by ObjectWrapper, the zzk holder and the inherited
 * value d.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.measurement.zzk;
import com.google.android.gms.internal.measurement.zzx;

public final class SaveStateTask extends zzx.zza {

    public final zzx.zzd owner;
    public final Activity activity;
    public final zzk saveStateHolder;

    public SaveStateTask(zzx.zzd owner, Activity activity, zzk saveStateHolder) {
        // The qualified super call makes owner's enclosing zzx the outer instance of this
        // inner-class subclass and passes true to the zza constructor.
        owner.this$0.super(true);
        this.owner = owner;
        this.activity = activity;
        this.saveStateHolder = saveStateHolder;
    }

    @Override
    public final void zza() {
        this.owner.this$0.i.onActivitySaveInstanceState(ObjectWrapper.wrap(activity), saveStateHolder,
                this.d);
    }
}
