/*
 * Wraps Universal Image Loader. initImageLoader configures the global loader with memory and disk
 * caching. The static disPlay then loads a url into an ImageView, showing the fallback resource
 * while loading, for an empty url and on failure.
 */
package com.garrivo.objectutils.other;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Sets up Universal Image Loader and shows images with a default picture. */
public class ImageLoaderUtils {
	private static ImageLoaderUtils instance;

	/**
	 * Lazily created shared instance; it holds no state, because the loader itself is global.
	 */
	public static ImageLoaderUtils getInstance() {
		if (instance == null) {
			instance = new ImageLoaderUtils();
		}
		return instance;
	}

	/**
	 * Must run before disPlay, since the global ImageLoader has to be initialised before it
	 * displays anything.
	 */
	public void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build())
				.build();
		ImageLoader.getInstance().init(config);
	}

	public static void disPlay(String url, ImageView imageView, int defaultRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
