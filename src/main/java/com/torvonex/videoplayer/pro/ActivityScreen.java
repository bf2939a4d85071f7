/*
 * Extends the base playback screen in three ways. Its permission flow is shown through
 * PermissionDialog. AppStateTracker is updated when the screen finishes and when the app leaves
 * the foreground. When App reports that the get-accounts permission is needed, the normal view
 * setup is replaced by a rationale dialog, and dismissing that dialog closes the screen.
 */
package com.torvonex.videoplayer.pro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import com.torvonex.videoplayer.prr.R;

import unnamed.AppAlertDialog;
import unnamed.AppContext;
import unnamed.AppStateTracker;
import unnamed.AppUtils;
import unnamed.PermissionDialog;
import unnamed.PermissionHelper;

public class ActivityScreen extends com.torvonex.videoplayer.ActivityScreen {
	/**
	 * On Android O and later the rationale message has the text of the arg resource inserted into
	 * it; older versions use a fixed message and ignore arg.
	 */
	public static String getRationaleText(Context context, int arg) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return context.getResources().getString(R.string.rational_get_accounts_O, context.getResources().getString(arg));
		} else {
			return context.getResources().getString(R.string.rational_get_accounts);
		}
	}

	@Override
	public void finishPermissionFlow() {
		PermissionDialog.dismissFrom(getSupportFragmentManager());
		super.finishPermissionFlow();
	}

	@Override
	public void startPermissionFlow() {
		// Set when the activity is leaving; the base implementation then takes over.
		boolean done = false;
		// While the activity is staying, it either proceeds at once or shows dialog mode 1 or 2.
		// Mode 1 is used when PermissionHelper.checkPermission returns true for external-storage
		// write, and mode 2 otherwise.
		if (!isFinishing() && !isLeaving()) {
			if (!needsPermission) {
				proceed();
			} else {
				if (PermissionHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					PermissionDialog.showIn(getSupportFragmentManager(), 1);
				} else {
					PermissionDialog.showIn(getSupportFragmentManager(), 2);
				}
			}
		} else {
			// When the activity is finishing or leaving, an open dialog is dismissed and the flow
			// is ended. The base startPermissionFlow still runs afterwards in every leaving case.
			if (PermissionDialog.dismissFrom(getSupportFragmentManager())) {
				PermissionDialog.dismissFrom(getSupportFragmentManager());
				super.finishPermissionFlow();
			}
			done = true;
		}
		if (done) {
			super.startPermissionFlow();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only a finishing screen is counted. State moves from 0 to 1 and the counter rises once,
		// so a second finish while state is already 1 does not count again.
		if (this.isFinishing()) {
			AppStateTracker appStateTracker = AppStateTracker.instance;
			if (appStateTracker.state == 0) {
				appStateTracker.state = 1;
				++appStateTracker.counter;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		AppStateTracker appStateTracker = AppStateTracker.instance;
		// Returning state to 0 once the app is in the background lets the next finishing screen be
		// counted again.
		if (!AppUtils.isAppForeground(this))
			appStateTracker.state = 0;
	}


	@Override
	@SuppressLint("NewApi")
	public void initView(final View v) {
		final App app = (App)AppContext.context;
		// When the permission is needed, the base initView never runs, so the screen shows only
		// this dialog until it is dismissed.
		if (app.isGetAccountsPermissionNeeded()) {
			if (isFinishing())
				return;
			AppAlertDialog.AlertDialogBuilder builder = new AppAlertDialog.AlertDialogBuilder(this);
			// Passing android.R.string.ok makes the Android O and later message name the same OK
			// label that the dialog's only button carries.
			String   arg     = getRationaleText(this, android.R.string.ok);
			builder.params.mMessage = arg;
			builder.setPositiveButton(android.R.string.ok, null);
			AppAlertDialog dialog = builder.create();
			DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					finish();
				}
			};
			showDialog(dialog, dialogManager, dismissListener);
		} else {
			super.initView(v);
		}
	}

}
