/*
 * Declares five abstract operations for subclasses keyed by a type T that extends zzey<T>, with
 * methods named for reading, numbering, parsing, looking up and writing extensions; it holds no
 * state and implements none of them.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzeq;
import com.google.android.gms.internal.measurement.zzew;
import com.google.android.gms.internal.measurement.zzey;
import com.google.android.gms.internal.measurement.zzgo;
import com.google.android.gms.internal.measurement.zzhe;
import com.google.android.gms.internal.measurement.zzhv;
import com.google.android.gms.internal.measurement.zzis;

import java.util.Map;

public abstract class ExtensionSchema2<T extends zzey<T>> {
  public abstract Object parseExtension(zzeq zzeq2, zzgo zzgo, int i);

  public abstract int getExtensionNumber(Map.Entry<?, ?> entry);

  /**
   * The generic method returns a UB, the same type as its ub argument, and each call fixes UT and
   * UB through its zzhv argument.
   */
  public abstract <UT, UB> UB parseExtensionField(zzhe zzhe, Object obj, zzeq zzeq2, zzew<T> zzew, UB ub, zzhv<UT, UB> zzhv);

  public abstract zzew<T> getExtensionSet(Object obj);

  public abstract void serializeExtension(zzis zzis, Map.Entry<?, ?> entry);
}
