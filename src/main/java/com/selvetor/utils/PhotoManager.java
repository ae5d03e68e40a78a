/*
 * Starts the camera or a system image picker for an activity and tells the results apart by
 * request code. CAMERA and CROP_ALBUM have the other app write into the one shared tempFile under
 * Constant.ME_IMAGE, so each new shot or crop overwrites the previous picture.
 */
package com.selvetor.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.selvetor.constance.Constant;

import java.io.File;

/** Camera and album picks for an activity. Results: CAMERA and CROP_ALBUM leave the picture in tempFile, ALBUM returns its Uri. */
public class PhotoManager {
	/**
	 * Private request codes, so the activity's onActivityResult has to match the literal values
	 * 11, 12 and 13.
	 */
	private static final int CAMERA = 11;
	private static final int ALBUM = 12;
	private static final int CROP_ALBUM = 13;
	private static File tempFile = new File(Constant.ME_IMAGE, "photo_temp.jpg");

	/** Album pick cropped to a size x size square. */
	public static void openAlbum(Activity activity, int size) {
		// Creates the image folder first so the crop app can write tempFile even on first use.
		tempFile.getParentFile().mkdirs();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// With return-data false the crop is written to the EXTRA_OUTPUT file rather than sent
		// back as a bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		activity.startActivityForResult(intent, CROP_ALBUM);
	}

	public static void ablum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, ALBUM);
	}

	public static void carema(Activity activity) {
		// Same folder creation as openAlbum, so the camera app can save into tempFile.
		tempFile.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		activity.startActivityForResult(intent, CAMERA);
	}
}
