/*
 * Builds two lookup tables once, at class load, that turn zzrm and zzqy constants into case
 * numbers 1 to 3 for switch statements. Each table has one slot per enum value, and any slot left
 * unset stays 0, which matches no case.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zzqy;
import com.google.android.gms.internal.gtm.zzrm;

public final class EnumSwitchMaps {
	public static final int[] $SwitchMap$com$google$android$gms$internal$gtm$zzrm = new int[zzrm.values().length];
	public static final int[] $SwitchMap$com$google$android$gms$internal$gtm$zzqy;

	static {
		// Each entry sits in its own try, so a NoSuchFieldError from a constant missing at run
		// time leaves only that slot at 0 and the rest of the initializer still runs.
		try {
			zzrm value = zzrm.BYTE_STRING;
			$SwitchMap$com$google$android$gms$internal$gtm$zzrm[7] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			zzrm value = zzrm.MESSAGE;
			$SwitchMap$com$google$android$gms$internal$gtm$zzrm[9] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			zzrm value = zzrm.STRING;
			$SwitchMap$com$google$android$gms$internal$gtm$zzrm[6] = 3;
		} catch (NoSuchFieldError e) {
		}
		// The second table is created only after the first is filled and follows the same pattern:
		// MAP, VECTOR and SCALAR become cases 1, 2 and 3.
		$SwitchMap$com$google$android$gms$internal$gtm$zzqy = new int[zzqy.values().length];
		try {
			zzqy value = zzqy.MAP;
			$SwitchMap$com$google$android$gms$internal$gtm$zzqy[3] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			zzqy value = zzqy.VECTOR;
			$SwitchMap$com$google$android$gms$internal$gtm$zzqy[1] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			zzqy value = zzqy.SCALAR;
			$SwitchMap$com$google$android$gms$internal$gtm$zzqy[0] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
