/*
 * Fills in zztr's hooks for zzts field sets attached to zzrc messages. One a creates an empty
 * zzts, and another stores a given set in the message's zzbak field. The one-argument a returns
 * the message's set; if the field still holds the shared zzts.zzrj() instance, it first swaps in a
 * fresh one. A field number and zzps value are stored under a length-delimited tag, and the zzsy
 * variant always returns false.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzps;
import com.google.android.gms.internal.gtm.zzrc;
import com.google.android.gms.internal.gtm.zzsy;
import com.google.android.gms.internal.gtm.zztr;
import com.google.android.gms.internal.gtm.zzts;

/**
 * 字段Schema实现
 */
public final class GtmFieldSchema extends zztr {
  @Override
  public final Object a() {
    return new zzts();
  }

  @Override
  public final void a(Object obj, Object obj2) {
    ((zzrc) obj).zzbak = ((zzts) obj2);
  }

  @Override
  public final Object a(Object obj) {
    zzrc message = (zzrc) obj;
    zzts fields = message.zzbak;
    // This is a check of identity, not equality. Replacing the shared instance means the caller
    // gets a set of its own to change.
    if (fields == zzts.zzrj()) {
      fields = new zzts();
      message.zzbak = fields;
    }
    return fields;
  }

  @Override
  public final void a(Object obj, int fieldNumber, zzps value) {
    // Tag with the length-delimited wire type.
    ((zzts) obj).a(fieldNumber << 3 | 2, value);
  }

  @Override
  public final boolean a(zzsy reader) {
    return false;
  }
}
