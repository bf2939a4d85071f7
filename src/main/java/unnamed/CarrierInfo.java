package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Mobile country and network codes of the SIM, 0 when unknown.
 */
public final class CarrierInfo {

    public static int mcc;
    public static int mnc;

    static {
        TelephonyManager tm = (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        if (operator != null && operator.length() >= 5) {
            try {
                mcc = Integer.parseInt(operator.substring(0, 3));
                mnc = Integer.parseInt(operator.substring(3));
            } catch (NumberFormatException ignored) {
            }
        }
    }
}
