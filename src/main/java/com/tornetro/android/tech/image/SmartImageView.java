package com.tornetro.android.tech.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tornetro.android.tech.lazyloading.ImageLoader;
import com.tornetro.android.tech.lazyloading.MemoryCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * ImageView showing the image at a url. The image is read off the main thread through the file
 * cache of the lazy-loading ImageLoader and kept in a memory cache; a view reused by a list shows
 * only the image of the last url it was given.
 */
public class SmartImageView extends ImageView {

	private static final ExecutorService executor = Executors.newFixedThreadPool(4);
	private static final Handler handler = new Handler(Looper.getMainLooper());
	// Used on the main thread only.
	private static final MemoryCache memoryCache = new MemoryCache();
	private static ImageLoader imageLoader;

	private String mUrl;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(final String url) {
		mUrl = url;
		Bitmap cached = (url == null) ? null : memoryCache.get(url);
		setImageBitmap(cached);
		if (cached == null && url != null) {
			setImage(url, new SmartImage() {
				@Override
				public Bitmap getBitmap(Context context) {
					return BitmapFactory.decodeFile(getImageLoader(context).getImageFromSD(url));
				}
			});
		}
	}

	private void setImage(final String url, final SmartImage image) {
		final Context context = getContext().getApplicationContext();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = image.getBitmap(context);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							memoryCache.put(url, bitmap);
						}
						if (url.equals(mUrl)) {
							setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static synchronized ImageLoader getImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(context);
		}
		return imageLoader;
	}
}
