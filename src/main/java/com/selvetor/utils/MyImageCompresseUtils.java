/*
 * Overwrites a picture file with a smaller JPEG whose longer side is at most 1280 pixels.
 */
package com.selvetor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks a picture file in place before upload. */
public class MyImageCompresseUtils {
	private static final int MAX_SIDE = 1280;

	public static void getimage(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image size, so no pixels are loaded into memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		// Doubles the sample until the longer side fits; for example, 4000x3000 gives 4000, then
		// 2000, then 1000, so sample is 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		// A file that can't be decoded is left untouched.
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(srcPath);
			// Writes to the same path as JPEG at quality 80, whatever the original format was.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		bitmap.recycle();
	}
}
