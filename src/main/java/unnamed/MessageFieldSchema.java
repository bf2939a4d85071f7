/*
 * Implements zzhv's operations on unknown-field sets stored in the zzb_2 field of zzfd messages:
 * create a set, assign one, get one for writing, and add a length-delimited field.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzdu;
import com.google.android.gms.internal.measurement.zzfd;
import com.google.android.gms.internal.measurement.zzhe;
import com.google.android.gms.internal.measurement.zzhv;
import com.google.android.gms.internal.measurement.zzhy;

public final class MessageFieldSchema extends zzhv {

    @Override
    public final Object a() {
        return new zzhy();
    }

    @Override
    public final void a(Object message, Object fields) {
        zzhy unknownFields = (zzhy) fields;
        ((zzfd) message).zzb_2 = unknownFields;
    }

    @Override
    public final Object a(Object message) {
        zzfd fieldOwner = (zzfd) message;
        zzhy unknownFields = fieldOwner.zzb_2;
        // If the stored set is the same object that zzhy.zza() returns, a new zzhy is stored in
        // its place, so later writes go to the new object.
        if (unknownFields == zzhy.zza()) {
            unknownFields = new zzhy();
            fieldOwner.zzb_2 = unknownFields;
        }
        return unknownFields;
    }

    @Override
    public final void a(Object fields, int fieldNumber, zzdu bytes) {
        // tag with wire type 2 (length-delimited)
        ((zzhy) fields).a(fieldNumber << 3 | 2, bytes);
    }

    @Override
    public final boolean a(zzhe message) {
        // Always returns false, for any message.
        return false;
    }
}
