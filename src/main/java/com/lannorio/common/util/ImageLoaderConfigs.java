/*
 * Builds the Universal Image Loader setup that UrlImageView installs on first use. It combines a
 * frequency-limited memory cache sized from the heap, AppImageDownloader, a decoder with logging
 * off and the display options below.
 */
package com.lannorio.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

public class ImageLoaderConfigs {
	/**
	 * RGB_565 stores two bytes per pixel; images are cached in memory and on disc, and EXIF
	 * orientation is applied.
	 */
	public static DisplayImageOptions defaultDisplayOptions() {
		return new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.build();
	}

	public static ImageLoaderConfiguration createLoaderConfig(Context context) {

		// One eighth of the heap limit, capped only above 16 whole megabytes: a 256 MB heap gives
		// 32 MB, which is replaced by 15 MB, while a 128 MB heap gives exactly 16 MB, which is
		// kept.
		int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
		final int maxSizeBytes = 15728640; // 15 MB
		if((memoryCacheSize / 1024) / 1024 > 16) {
			memoryCacheSize = maxSizeBytes;
		}

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
			.memoryCache(new UsingFreqLimitedMemoryCache(memoryCacheSize))
			.imageDownloader(new AppImageDownloader(context.getApplicationContext()))
			.imageDecoder(new BaseImageDecoder(false))
			.defaultDisplayImageOptions(defaultDisplayOptions())
			.build();

		return config;
	}
}
