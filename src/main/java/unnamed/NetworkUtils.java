package unnamed;

import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The address this device is reached at by a transfer peer. The system property
 * "transfer.host" sets it (runs point it at 127.0.0.1); otherwise it is the first site-local
 * IPv4 address of an interface that is up.
 */
public class NetworkUtils {

    public static String getHostAddress() {
        String host = System.getProperty("transfer.host");
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
