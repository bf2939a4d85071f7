package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

/**
 * Asks for the permissions the hotspot needs (location and storage). While a request is open
 * isRequesting is true; the answer reaches the page's onRequestPermissionsResult, which hands it
 * to the pending callback.
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 9200;
    public static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean requesting;
    public static HotspotPermissionCallback pending;

    /** Permissions the system was asked for in this process. */
    private static final java.util.Set<String> requested = new java.util.HashSet<>();

    public static void markRequested(String permission) {
        requested.add(permission);
    }

    /**
     * Whether permission is granted or can still be asked for: not asked yet, or refused once
     * with the system still willing to show its request.
     */
    public static boolean checkPermission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return !requested.contains(permission)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean hasPermission(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : PERMISSIONS) {
            if (PermissionCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void request(Activity activity, HotspotPermissionCallback callback) {
        if (hasPermission(activity)) {
            callback.onGranted();
            return;
        }
        pending = callback;
        requesting = true;
        for (String permission : PERMISSIONS) {
            markRequested(permission);
        }
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }

    /**
     * After a refused request (TransferCallback), for the permission its page names
     * (BaseTransferFragment.target); no page names one.
     */
    public static void handle(Context context, String permission) {
    }

    public static boolean isRequesting(Activity activity) {
        return requesting;
    }

    /**
     * The answer to request(): the pending callback runs if everything was granted.
     */
    public static void onResult(Activity activity, int requestCode) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        requesting = false;
        HotspotPermissionCallback callback = pending;
        pending = null;
        if (callback != null && hasPermission(activity)) {
            callback.onGranted();
        }
    }
}
