package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.torvonex.videoplayer.ActivityScreen;

/**
 * The "allow" button of the floating-window dialog: opens the system page where the user lets the
 * app draw over other apps (the app's details page before Android 6, which has no such page).
 */
public class FloatingWindowSettingsClickListener implements DialogInterface.OnClickListener {
    public static final int REQUEST_OVERLAY_PERMISSION = 101;

    public final ActivityScreen activity;

    public FloatingWindowSettingsClickListener(ActivityScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        Uri packageUri = Uri.fromParts("package", activity.getPackageName(), null);
        Intent intent = new Intent(Build.VERSION.SDK_INT >= 23
                ? Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                : Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        try {
            activity.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
        } catch (ActivityNotFoundException e) {
            // Some devices have no overlay page: their app details page holds the switch.
            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri),
                    REQUEST_OVERLAY_PERMISSION);
        }
    }
}
