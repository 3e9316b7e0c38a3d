package com.garsavan.library.system.widget.uploadPic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the photo pick / take / crop flow, kept in one folder on external storage:
 * user_photo_raw.jpg (the photo taken or its rotated copy) and user_photo_temp.jpg (the cropped
 * result).
 */
public class FileUtil {

	private static final String RAW_NAME = "user_photo_raw.jpg";
	private static final String TEMP_NAME = "user_photo_temp.jpg";

	/** The photo folder, with a trailing slash; created when missing. */
	public static String getHeadPhotoDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "LinkToHealthApp/head");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}

	public static File getHeadPhotoFileRaw() {
		return new File(getHeadPhotoDir() + RAW_NAME);
	}

	public static File getHeadPhotoFileTemp() {
		return new File(getHeadPhotoDir() + TEMP_NAME);
	}

	/** The rotation (0, 90, 180 or 270) the photo's EXIF orientation asks for. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** The bitmap turned by angle degrees (the same bitmap when angle is 0 or it is null). */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** Writes the (rotated) photo over user_photo_raw.jpg, which the crop step then reads. */
	public static void saveCutBitmapForCache(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getHeadPhotoFileRaw());
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			Log.e("FileUtil", "saveCutBitmapForCache", e);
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

	public static void deleteTempAndRaw() {
		getHeadPhotoFileTemp().delete();
		getHeadPhotoFileRaw().delete();
	}
}
