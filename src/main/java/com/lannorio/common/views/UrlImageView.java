/*
 * ImageView that loads its content through the shared ImageLoader singleton. loadImage clears the
 * current bitmap and sets up the loader with ImageLoaderConfigs on first use. It then posts the
 * displayImage call with the options given through setOptions. setImage and setAlbumArt are
 * listener-free shortcuts, and loadAlbumArt first turns an album id into a media content URI.
 */
package com.lannorio.common.views;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.lannorio.common.util.ImageLoaderConfigs;
import com.lannorio.common.util.Logger;

public class UrlImageView extends ImageView {
	private DisplayImageOptions options;
	private ScaleType originalScaleType;

	public UrlImageView(Context context) {
		super(context);
	}

	public UrlImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UrlImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void loadAlbumArt(long albumId, final ImageLoadingListener listener,
			final ImageLoadingProgressListener progressListener) {
		Uri uri;
		uri = ContentUris.withAppendedId(
				Uri.parse("content://media/external/audio/albumart"), albumId);
		Logger.logVerbose("album art uri : " + uri);
		loadImage(uri.toString(), listener, progressListener);
	}

	public void loadImage(final String url, final ImageLoadingListener listener,
			final ImageLoadingProgressListener progressListener) {
		setImageBitmap(null);
		// The singleton is app-wide, so whichever view loads first supplies the configuration,
		// built from the application context.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfigs
							.createLoaderConfig(getContext()
									.getApplicationContext()));
		}

		// post runs the request on the UI thread after the current message; before the view is
		// attached, the request waits in the view's queue.
		post(new Runnable() {
			public void run() {
				ImageLoader.getInstance().displayImage(url,
						new ImageViewAware(UrlImageView.this, false),
						getOptions(), listener, progressListener);
			}
		});
	}

	/**
	 * Null until setOptions is called, in which case the loader falls back to the default options
	 * from its configuration.
	 */
	public DisplayImageOptions getOptions() {
		return options;
	}

	public ScaleType getOriginalScaleType() {
		return originalScaleType;
	}

	public void setAlbumArt(long albumId) {
		loadAlbumArt(albumId, null, null);
	}

	public void setImage(String imageUrl) {
		loadImage(imageUrl, null, null);
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

}
