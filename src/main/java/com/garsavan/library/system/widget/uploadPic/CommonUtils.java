package com.garsavan.library.system.widget.uploadPic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class CommonUtils {

	/** Request code of the crop screen; its result carries the cropped photo in FileUtil's temp file. */
	public static final int REQUEST_CODE_CROP = 2002;

	public static boolean isExistCamera(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}

	/**
	 * Opens the system crop screen on uri (square when square is true), writing the result to
	 * FileUtil.getHeadPhotoFileTemp(); the activity gets it back under REQUEST_CODE_CROP.
	 */
	public static void cutPhoto(Context context, Uri uri, boolean square, Activity activity) {
		File temp = FileUtil.getHeadPhotoFileTemp();
		Uri output = Build.VERSION.SDK_INT >= 24
				? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", temp)
				: Uri.fromFile(temp);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("crop", "true");
		if (square) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
		}
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	/** The MediaStore content Uri of an image file, adding the file to MediaStore when it is not there. */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
				new String[]{filePath}, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (!imageFile.exists()) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, filePath);
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
