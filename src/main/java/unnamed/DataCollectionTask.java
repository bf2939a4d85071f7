/*
 * Task that, when run, sets data collection on or off on its owner according to the flag fixed at
 * construction.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzx;

public final class DataCollectionTask extends zzx.zza {
  public final zzx owner;
  public final boolean enabled;

  public DataCollectionTask(zzx owner, boolean enabled) {
    owner.super(true);
    this.owner = owner;
    this.enabled = enabled;
  }

  @Override
  public final void zza() {
    owner.i.setDataCollectionEnabled(enabled);
  }
}
