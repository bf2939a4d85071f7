/*
 * Dialog button handler that opens the system picture-in-picture settings screen for this app's
 * own package.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torvonex.videoplayer.ActivityScreen;

public class PipSettingsClickListener implements DialogInterface.OnClickListener {

    public final ActivityScreen activity;

    public PipSettingsClickListener(ActivityScreen activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int i) {
        Intent intent = new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS",
                Uri.fromParts("package", activity.getPackageName(), null));
        // Started for a result with request code 100, so the activity's onActivityResult receives
        // that code when the screen returns.
        activity.startActivityForResult(intent, 100);
    }
}
