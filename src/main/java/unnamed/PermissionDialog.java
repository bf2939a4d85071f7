package unnamed;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for storage access before the player screen is built. Mode 1 explains and asks the
 * system for it; mode 2 (access refused for good) sends the user to the app's settings. Exit or
 * cancel ends the permission flow of the activity (a BasePlayerActivity), which closes it while access
 * is missing.
 */
public class PermissionDialog extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = "PermissionDialog";
    private static final String KEY_MODE = "mode";
    private static final int REQUEST_STORAGE = 1;

    /** Shows the dialog in mode, replacing one already shown. */
    public static void showIn(FragmentManager manager, int mode) {
        dismissFrom(manager);
        PermissionDialog dialog = new PermissionDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_MODE, mode);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        dialog.show(manager, TAG);
    }

    /** Dismisses the dialog shown through manager; returns whether there was one. */
    public static boolean dismissFrom(FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (!(fragment instanceof PermissionDialog))
            return false;
        ((PermissionDialog) fragment).dismissAllowingStateLoss();
        return true;
    }

    public int getMode() {
        Bundle args = getArguments();
        return args != null ? args.getInt(KEY_MODE, 1) : 1;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean ask = getMode() == 1;
        return new AppAlertDialog.AlertDialogBuilder(requireContext())
                .setMessage(ask ? StringResources.storage_permission_show_content : StringResources.storage_permission_setting_content)
                .setPositiveButton(ask ? StringResources.storage_permission_allow_access : StringResources.storage_permission_open_setting, this)
                .setNegativeButton(StringResources.storage_permission_exit, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        if (which != DialogInterface.BUTTON_POSITIVE) {
            if (activity instanceof BasePlayerActivity)
                ((BasePlayerActivity) activity).finishPermissionFlow();
            else
                activity.finish();
        } else if (getMode() == 1) {
            PermissionHelper.markRequested(Manifest.permission.READ_EXTERNAL_STORAGE);
            PermissionHelper.markRequested(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        } else {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }
}
