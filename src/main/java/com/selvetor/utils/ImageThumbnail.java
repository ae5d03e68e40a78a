package com.selvetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

/** Video thumbnails and bitmaps from resources. */
public class ImageThumbnail {

	/** The video's first frame scaled to width x height, or null when it can't be read. */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap bitmap = null;
		try {
			retriever.setDataSource(videoPath);
			bitmap = retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		try {
			retriever.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** Draws the drawable resource into a new bitmap. */
	public static Bitmap readBitMap(Context context, int resId) {
		Drawable drawable = context.getResources().getDrawable(resId);
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 96;
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 96;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}
}
