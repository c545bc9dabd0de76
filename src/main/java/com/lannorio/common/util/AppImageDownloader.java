/*
 * Image downloader that ImageLoaderConfigs installs into Universal Image Loader. getStream
 * classifies the URI by scheme and hands it to the matching stream method inherited from
 * BaseImageDownloader, and unknown schemes go to getStreamFromOtherSource. The constructor also
 * builds a Preferences object from the same context.
 */
package com.lannorio.common.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class AppImageDownloader extends BaseImageDownloader {
	private Preferences prefs;
	
	public AppImageDownloader(Context context) {
		super(context);
		prefs = new Preferences(context);
	}
	
	
	@Override
	public InputStream getStream(String uriString, Object extra) throws IOException {
		InputStream inputStream = null;
		
		switch (ImageDownloader.Scheme.ofUri(uriString)) {
			case HTTP:
			case HTTPS:
				inputStream = getStreamFromNetwork(uriString, extra);
				break;
			case FILE:
				inputStream = getStreamFromFile(uriString, extra);
				break;
			// The album-art URIs that UrlImageView builds arrive here.
			case CONTENT:
				inputStream = getStreamFromContent(uriString, extra);
				break;
			case ASSETS:
				inputStream = getStreamFromAssets(uriString, extra);
				break;
			case DRAWABLE:
				inputStream = getStreamFromDrawable(uriString, extra);
				break;
			case UNKNOWN:
			default:
				inputStream = getStreamFromOtherSource(uriString, extra);
		}

		return inputStream;
	}

	
	

}
