package com.garrivo.objectutils.other;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves a bitmap as a picture file. */
public class SDkSavaHelper {

	/** Writes bitmap as dirPath/fileName (PNG for a .png name, else JPEG), making the folder. */
	public static void savaAsMypicture(Bitmap bitmap, String fileName, String dirPath) {
		if (bitmap == null) {
			return;
		}
		File dir = new File(dirPath);
		dir.mkdirs();
		Bitmap.CompressFormat format = fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			bitmap.compress(format, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
