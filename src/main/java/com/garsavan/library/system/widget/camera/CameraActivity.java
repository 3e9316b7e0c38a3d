/*
 * Shows a full-screen preview of the back camera and takes a photo each time the take-picture
 * broadcast arrives. The camera is opened in onResume and released in onPause, while the surface
 * callbacks supply the holder. startPreview needs both mCamera and mHolder, so whichever of
 * openCamera and surfaceCreated runs second actually starts it. mTaking allows one capture at a
 * time; the capture callback saves the JPEG, clears the flag and restarts the preview. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it lives as long as the
 * activity.
 */
package com.garsavan.library.system.widget.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remote-shutter camera: a full-screen preview of the back camera; each
 * "com.garsavan.camera.take_picture" broadcast (sent when the watch's shutter is pressed) takes a
 * photo and saves it to DCIM/Camera. isShow tells the app whether this screen is in front.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = "CameraActivity";
	public static final String ACTION_TAKE_PICTURE = "com.garsavan.camera.take_picture";

	/**
	 * Static and public, set true in onResume and false in onPause, so it reflects whichever
	 * instance changed it last.
	 */
	public static boolean isShow = false;

	private Camera mCamera;
	private SurfaceHolder mHolder;
	/**
	 * True from a takePicture call until its callback runs or the call throws; broadcasts arriving
	 * in between are ignored.
	 */
	private boolean mTaking;

	private final BroadcastReceiver mTakePictureReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_TAKE_PICTURE.equals(intent.getAction())) {
				// Registered without a handler, so this runs on the main thread, the same thread
				// as the lifecycle methods that change mCamera.
				takePicture();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SurfaceView surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(this);
		setContentView(surfaceView);
		// RECEIVER_NOT_EXPORTED keeps the receiver to broadcasts from this app; registration here
		// must stay paired with unregisterReceiver in onDestroy.
		ContextCompat.registerReceiver(this, mTakePictureReceiver, new IntentFilter(ACTION_TAKE_PICTURE),
				ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
		// The camera is reopened on every resume because onPause releases it; the surface may not
		// exist yet, and then surfaceCreated starts the preview.
		openCamera();
	}

	@Override
	protected void onPause() {
		isShow = false;
		// Releasing before super.onPause frees the camera for other apps; releaseCamera also
		// clears mTaking, so a capture interrupted by the pause does not block later ones.
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mTakePictureReceiver);
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		// Covers the case where the camera was opened before the surface existed.
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the holder cleared, startPreview does nothing until a new surface arrives; the
		// camera itself stays open.
		mHolder = null;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	private void openCamera() {
		try {
			// The no-argument open returns the first back-facing camera, or null when the device
			// has none.
			mCamera = Camera.open();
			if (mCamera == null) {
				Log.e(TAG, "no back camera");
				finish();
				return;
			}
			mCamera.setDisplayOrientation(getDisplayOrientation());
			startPreview();
		} catch (RuntimeException e) {
			Log.e(TAG, "camera can not be opened", e);
			releaseCamera();
			finish();
		}
	}

	private void startPreview() {
		// Called from both openCamera and surfaceCreated; it only succeeds once both the camera
		// and the surface are ready.
		if (mCamera == null || mHolder == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "preview can not be started", e);
		}
	}

	private void takePicture() {
		if (mCamera == null || mTaking) {
			return;
		}
		mTaking = true;
		try {
			// The preview stops when a picture is taken, which is why the callback restarts it;
			// only the JPEG callback (the third argument) is supplied.
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					savePicture(data);
					mTaking = false;
					// mCamera can be null here if onPause released the camera before the picture
					// arrived.
					if (mCamera != null) {
						mCamera.startPreview();
					}
				}
			});
		} catch (RuntimeException e) {
			// For example, takePicture throws when the preview is not running; clearing the flag
			// lets the next broadcast try again.
			Log.e(TAG, "takePicture failed", e);
			mTaking = false;
		}
	}

	private void savePicture(byte[] data) {
		if (data == null) {
			return;
		}
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		// The name carries the time to the second, formatted with Locale.US so the digits are
		// always ASCII.
		File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			// Registers the new file with MediaStore so gallery apps can list it.
			MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
			Log.i(TAG, "picture saved: " + file.getAbsolutePath());
		} catch (IOException e) {
			Log.e(TAG, "picture not saved", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Preview rotation for the back camera at the screen's current rotation. */
	private int getDisplayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(0, info);
		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		// Adding 360 keeps the value non-negative before the modulo. For example, a sensor
		// orientation of 90 with the screen at 270 gives (90 - 270 + 360) % 360 = 180; with the
		// screen at 0 it gives 90.
		return (info.orientation - degrees + 360) % 360;
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// mCamera is nulled after release so later calls such as takePicture and startPreview
			// see no camera.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		mTaking = false;
	}
}
