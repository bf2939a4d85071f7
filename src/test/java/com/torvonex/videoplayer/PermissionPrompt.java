package com.torvonex.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's permission dialog (Android's GrantPermissionsActivity; Robolectric only records the
 * request). When an activity asks for runtime permissions (ActivityCompat.requestPermissions, Activity.requestPermissions,
 * a fragment's through its activity) it shows over it the permissions not yet granted, with Deny and Allow. Allow
 * grants them (precise location with approximate location, as the phone's location dialog grants both), Deny refuses
 * them (the phone then asks again the next time: shouldShowRequestPermissionRationale), back closes it refusing; the
 * answer goes back as the dialog's result to the request it started, which the activity dispatches to its
 * onRequestPermissionsResult (a fragment's to it) and so takes the next request. A request for permissions all granted
 * is answered at once. AppLauncher shows it when the top activity starts the request.
 */
final class PermissionPrompt {
  private PermissionPrompt() {}

  /** Whether the intent an activity started is a permission request (Activity.requestPermissions starts it). */
  static boolean asks(Intent intent) {
    return PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
  }

  /** Shows the dialog for the activity's request, or answers at once (null) when everything asked is granted. */
  static Dialog show(Activity caller, Intent request) {
    List<String> missing = new ArrayList<>();
    for (String p : request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) {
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

  /** Gives the request's result back to the activity: each permission asked, granted or not. */
  static void answer(Activity caller, Intent request) {
    String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    int[] results = new int[names.length];
    for (int i = 0; i < results.length; i++) results[i] = caller.checkSelfPermission(names[i]);
    shadowOf(caller).receiveResult(request, Activity.RESULT_OK, new Intent()
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
  }
}
