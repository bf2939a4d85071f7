/*
 * Abstract contract with no fields or method bodies. Each subclass is fixed to one type T, bounded
 * by zzqv<T>, and supplies five operations over extension map entries, registries, readers and a
 * writer.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzqp;
import com.google.android.gms.internal.gtm.zzqt;
import com.google.android.gms.internal.gtm.zzqv;
import com.google.android.gms.internal.gtm.zzsk;
import com.google.android.gms.internal.gtm.zzsy;
import com.google.android.gms.internal.gtm.zztr;
import com.google.android.gms.internal.gtm.zzum;

import java.util.Map;

public abstract class ExtensionSchema<T extends zzqv<T>>
{
	public abstract int getExtensionNumber(Map.Entry<?, ?> extension);
	public abstract zzqt<T> findExtensionByNumber(Object extensionRegistry);
	public abstract Object parseExtension(zzqp reader, zzsk extensionRegistry, int number);
	/**
	 * Generic in UT and UB so that the returned value has the same type UB as the unknownFields
	 * argument.
	 */
	public abstract <UT, UB> UB parseLengthPrefixedExtension(zzsy reader, Object number, zzqp extensionRegistry, zzqt<T> extension, UB unknownFields, zztr<UT, UB> unknownFieldSchema);
	public abstract void serializeExtension(zzum writer, Map.Entry<?, ?> extension);
}
