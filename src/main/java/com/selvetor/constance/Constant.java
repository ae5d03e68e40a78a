/*
 * Builds the app's storage paths from the external storage root plus one fixed folder name, and
 * keeps a static refresh flag that any class can read or set.
 */
package com.selvetor.constance;

import android.os.Environment;

import java.io.File;

public class Constant {
	public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath()
			+ File.separator + "乐趣圈";
	public static final String DIR_IMAGE = APP_PATH + File.separator + "image";
	public static final String ME_IMAGE = APP_PATH + File.separator + "/me";
	public static final String ME_VIDEO = APP_PATH + File.separator + "/video/";

	public static boolean isRefresh = false;
}
