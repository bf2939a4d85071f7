/*
 * Full-screen camera scanning screen. It asks for the camera permission if missing, builds a
 * CameraManager and viewfinder on resume, and opens the camera once the permission is held and the
 * preview surface exists. The camera is opened in initCamera, which is reached from
 * surfaceCreated, onResume or the permission result, and which starts a CaptureHandler for
 * decoding. The resumed flag keeps restartCamera from running twice in one resume, hasSurface
 * tracks the preview surface, and onPause and onDestroy stop decoding before releasing the camera.
 */
package com.torvonex.videoplayer.mxtransfer.ui.scanzxing.zxing.android;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.torvonex.videoplayer.mxtransfer.ui.scanzxing.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Collection;

import unnamed.BeepManager;
import unnamed.CameraManager;
import unnamed.CaptureHandler;
import unnamed.DecodeSource;
import unnamed.FinishListener;
import unnamed.ViewIds;
import unnamed.InactivityTimer;
import com.torvonex.videoplayer.prr.R;
import unnamed.StringResources;
import unnamed.TransferUtils;
import unnamed.e6;
import unnamed.eu;

/**
 * This activity opens the camera and scans codes through a viewfinder.
 */
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback
{
	public static final String TAG = CaptureActivity.class.getSimpleName() + "1";

	/**
	 * Starts true and is cleared in onCreate when the permission is missing, which keeps
	 * surfaceCreated from opening the camera before the user answers.
	 */
	public boolean permissionGranted = true;
	/**
	 * True from restartCamera until onPause, so the camera objects are rebuilt at most once per
	 * resume.
	 */
	public boolean resumed = false;

	public CaptureHandler captureHandler;
	public CameraManager cameraManager;
	public InactivityTimer inactivityTimer;
	public BeepManager beepManager;
	public SurfaceHolder surfaceHolder;

	public SurfaceView previewView;
	public ImageButton backButton;
	public ViewfinderView viewfinder;
	public DecodeSource decodeSource;
	public Collection<eu> decodeFormats;
	public String characterSet;
	public boolean hasSurface;



	@Override
	public void onCreate(Bundle state) {
		// On API 19 and up both bars go translucent. On 21 and up the status-bar flag is cleared
		// again and a transparent bar color is drawn instead, and errors there are only printed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		try {
			if (Build.VERSION.SDK_INT >= 21) {
				Window window = this.getWindow();
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onCreate(state);

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.capture);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);

		backButton = (ImageButton) findViewById(ViewIds.capture_imageview_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		previewView = (SurfaceView) findViewById(ViewIds.preview_view);
		surfaceHolder = previewView.getHolder();
		surfaceHolder.addCallback(this);

		if (!TransferUtils.hasCameraPermission(this)) {
			permissionGranted = false;
			// Request code 205. onRequestPermissionsResult does not check the code and acts on any
			// result.
			e6.a(this, new String[] { Manifest.permission.CAMERA }, 205);
		}
	}

	/**
	 * Builds a fresh CameraManager and viewfinder link and clears the handler and decode hints. It
	 * does not open the camera; initCamera does that afterwards.
	 */
	public final void restartCamera() {
		resumed = true;
		cameraManager = new CameraManager(getApplication());
		viewfinder = (ViewfinderView) findViewById(ViewIds.viewfinder_view);
		viewfinder.setCameraManager(cameraManager);

		captureHandler = null;
		beepManager.updatePrefs();
		inactivityTimer.onResume();

		decodeSource = DecodeSource.NONE;
		decodeFormats = null;
		characterSet = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped when restartCamera already ran for this resume, e.g. from the permission result.
		// The camera opens here only if the surface already exists; otherwise surfaceCreated opens
		// it.
		if (TransferUtils.hasCameraPermission(this) && !resumed) {
			restartCamera();
			if (hasSurface) {
				initCamera(surfaceHolder);
			}
		}
	}

	private void stopDecoding() {
		if (captureHandler != null) {
			// stop decoding and wait for the decode thread
			captureHandler.state = CaptureHandler.State.DONE;
			captureHandler.cameraManager.stopPreview();
			Message.obtain(captureHandler.decodeThread.getHandler(), 2).sendToTarget();
			try {
				captureHandler.decodeThread.join(500L);
			} catch (InterruptedException e) {
				// continue shutting down
			}
			// Pending result messages are removed after the join, so a late decode result is not
			// handled once the handler is dropped.
			captureHandler.removeMessages(ViewIds.decode_succeeded);
			captureHandler.removeMessages(ViewIds.decode_failed);
			captureHandler = null;
		}
	}

	@Override
	public void onDestroy() {
		stopDecoding();
		if (inactivityTimer != null) {
			inactivityTimer.onPause();
		}
		if (beepManager != null) {
			beepManager.close();
		}
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}
		// When there is no live surface, the callback registered in onCreate is removed here.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(ViewIds.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		stopDecoding();
		if (inactivityTimer != null) {
			inactivityTimer.onPause();
		}
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}
		super.onPause();
		// Cleared last so the next onResume rebuilds the camera objects.
		resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Checks the actual grant rather than grantResults; a denial closes the screen.
		if (TransferUtils.hasCameraPermission(this)) {
			permissionGranted = true;
			restartCamera();
			initCamera(surfaceHolder);
		} else {
			finish();
		}
	}

	public final void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// Opens only when a CameraManager exists and is not already open, so a second call while
		// open does nothing.
		if (cameraManager != null && !cameraManager.isOpen()) {
			try {
				cameraManager.openDriver(surfaceHolder);
				// An existing handler is reused; restartCamera nulls it so a new one is built
				// after each resume.
				if (captureHandler == null) {
					captureHandler = new CaptureHandler(this, decodeFormats, null, characterSet, cameraManager);
				}
			} catch (IOException ioe) {
				Log.w(TAG, ioe);
				// IO and runtime failures both end in the error dialog.
				showCameraError();
			} catch (RuntimeException e) {
				Log.w(TAG, "Unexpected error initializing camera", e);
				showCameraError();
			}
		}
	}

	public final void showCameraError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(StringResources.app_name));
		builder.setMessage(getString(StringResources.msg_camera_framework_bug));
		builder.setPositiveButton(StringResources.button_ok, new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));
		builder.show();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "======surfaceCreated======");
		surfaceHolder = holder;
		// Only the first surface opens the camera, and only with the permission; without it, the
		// permission result opens it later using the stored holder.
		if (!hasSurface && permissionGranted) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "======surfaceDestroyed======");
		// Cleared so the next surfaceCreated opens the camera again.
		hasSurface = false;
	}




}
