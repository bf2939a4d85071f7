package unnamed;

import android.bluetooth.BluetoothAdapter;

/**
 * Whether the device has Bluetooth: the transfer home needs it and closes at once without it.
 */
public class BluetoothUtils {

    public static boolean isAvailable() {
        try {
            return BluetoothAdapter.getDefaultAdapter() != null;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
