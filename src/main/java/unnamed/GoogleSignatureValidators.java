/*
 * Exposes one static array of two zze entries, a FirstSignatureData and a SecondSignatureData,
 * created at class load.
 */
package unnamed;

import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.common.zze;

@VisibleForTesting
public final class GoogleSignatureValidators {
    public static final zze[] checkers = {
            new FirstSignatureData(zze.a("")),
            new SecondSignatureData(zze.a(""))
    };
}
