/*
 * Captures the current cast session's device properties when constructed, with no later refresh.
 * The fields stay null, or 0 for servicePort, when cast is unavailable, there is no session or the
 * session has no device. toString prints each field on its own line.
 */
package unnamed;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.images.WebImage;

import java.net.InetAddress;
import java.util.List;

public class CastDeviceInfo {
    public String deviceId;
    public String deviceVersion;
    public String friendlyName;
    public String modelName;
    public InetAddress inetAddress;
    public int servicePort;
    public List<WebImage> webImages;

    /**
     * Each check returns early, so a partly available cast state leaves every field at its
     * default.
     */
    public CastDeviceInfo() {
        if (!CastUtils.isAvailable()) {
            return;
        }

        CastSession castSession = CastUtils.getCastSession();
        if (castSession == null) {
            return;
        }
        CastDevice castDevice = castSession.getCastDevice();
        if (castDevice == null) {
            return;
        }

        this.deviceId = castDevice.getDeviceId();
        this.deviceVersion = castDevice.getDeviceVersion();
        this.friendlyName = castDevice.getFriendlyName();
        this.modelName = castDevice.getModelName();
        this.inetAddress = castDevice.getIpAddress();
        this.servicePort = castDevice.getServicePort();
        this.webImages = castDevice.getIcons();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = Strings.newBuilder("\nDeviceInfo{\n         deviceId='");
        Strings.appendWithSeparator(stringBuilder, deviceId, '\'', ",\n        deviceVersion='");
        Strings.appendWithSeparator(stringBuilder, deviceVersion, '\'', ",\n       friendlyName='");
        Strings.appendWithSeparator(stringBuilder, friendlyName, '\'', ",\n       modelName='");
        Strings.appendWithSeparator(stringBuilder, modelName, '\'', ",\n        inetAddress=");
        // The address, port and icon list are appended directly, so a null address or list prints
        // as null.
        stringBuilder.append(inetAddress).append(",\n").
                append("       servicePort=").append(servicePort).append(",\n").
                append("        webImageList=").append(webImages).append('}');
        return stringBuilder.toString();
    }
}
