package com.torvonex.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the phone's permission dialog (Android's GrantPermissionsActivity; Robolectric only records the
 * request). When an activity asks for runtime permissions (ActivityCompat.requestPermissions, Activity.requestPermissions,
 * a fragment's through its activity) it shows over it the permissions not yet granted, with Deny and Allow. Allow
 * grants them (precise location with approximate location, as the phone's location dialog grants both), Deny refuses
 * them (the phone then asks again the next time: shouldShowRequestPermissionRationale), back closes it refusing; the
 * answer reaches the activity's onRequestPermissionsResult with the request's code, which hands a fragment's on to it.
 * A request for permissions all granted is answered at once. AppLauncher shows it when the top activity asks.
 */
final class PermissionPrompt {
  private PermissionPrompt() {}

  /** Shows the dialog for the activity's request, or answers at once (null) when everything asked is granted. */
  static Dialog show(Activity caller, ShadowActivity.PermissionsRequest request) {
    List<String> missing = new ArrayList<>();
    for (String p : request.requestedPermissions) {
      if (caller.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
    }
    if (missing.isEmpty()) {
      answer(caller, request);
      return null;
    }
    return new AlertDialog.Builder(caller)
        .setTitle("Allow " + caller.getApplicationInfo().loadLabel(caller.getPackageManager()) + " to use:")
        .setMessage(String.join(", ", missing))
        .setNegativeButton("Deny", (dialog, which) -> {
          for (String p : missing) shadowOf(caller.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
          answer(caller, request);
        })
        .setPositiveButton("Allow", (dialog, which) -> {
          shadowOf(caller.getApplication()).grantPermissions(missing.toArray(new String[0]));
          if (missing.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
          }
          for (String p : missing) shadowOf(caller.getPackageManager()).setShouldShowRequestPermissionRationale(p, false);
          answer(caller, request);
        })
        .setOnCancelListener(dialog -> answer(caller, request))
        .show();
  }

  /** Gives the activity the request's result: each permission asked, granted or not. */
  static void answer(Activity caller, ShadowActivity.PermissionsRequest request) {
    int[] results = new int[request.requestedPermissions.length];
    for (int i = 0; i < results.length; i++) results[i] = caller.checkSelfPermission(request.requestedPermissions[i]);
    caller.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
  }
}
