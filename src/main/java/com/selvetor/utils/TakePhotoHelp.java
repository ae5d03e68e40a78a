package com.selvetor.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.selvetor.constance.Constant;

import java.io.File;

/** Camera shots, album picks and crops for a fragment, all through tempFile. */
public class TakePhotoHelp {
	public static File tempFile = new File(Constant.ME_IMAGE, "temp.jpg");

	public static void takePohto(Fragment fragment, int requestCode) {
		tempFile.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		fragment.startActivityForResult(intent, requestCode);
	}

	/** Album pick asking for a square crop into tempFile; tempFile is removed first so the caller can tell whether the crop happened. */
	public static void openAlbum(Fragment fragment, int size, int requestCode) {
		tempFile.getParentFile().mkdirs();
		tempFile.delete();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		putCropExtras(intent, size);
		fragment.startActivityForResult(intent, requestCode);
	}

	/** Crops uri (tempFile when null) to a size x size square written to tempFile. */
	public static void startPhotoZoomWithSize(Fragment fragment, int size, int requestCode, Uri uri) {
		tempFile.getParentFile().mkdirs();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri != null ? uri : Uri.fromFile(tempFile), "image/*");
		putCropExtras(intent, size);
		fragment.startActivityForResult(intent, requestCode);
	}

	private static void putCropExtras(Intent intent, int size) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
	}
}
