/*
 * Creates two schema objects once, at class load. fullSchema is built by reflection from
 * NewInstanceSchemaFull and stays null if that class is missing or cannot be constructed;
 * liteSchema is always a new zzgv.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzgv;
import com.google.android.gms.internal.measurement.zzgw;

public final class MessageSchemas {
    public static final zzgw fullSchema;
    public static final zzgw liteSchema;

    static {
        zzgw schema = null;
        try {
            Class<?> schemaClass = Class.forName("com.google.protobuf.NewInstanceSchemaFull");
            schema = (zzgw) schemaClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
        }
        fullSchema = schema;
        liteSchema = new zzgv();
    }
}
