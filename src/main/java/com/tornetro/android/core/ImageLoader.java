package com.tornetro.android.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows images in ImageViews. An image comes from the memory cache, else from the disc cache,
 * else over HTTP; loading runs on a thread pool and the result is shown on the main thread.
 * init must be called once before any image is shown.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	private static ImageLoader instance;

	private ImageLoaderConfiguration configuration;
	private ExecutorService executor;
	private LruCache<String, Bitmap> memoryCache;
	private File discCacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The last image asked for each view, so a view reused by a list only shows its latest one.
	 */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	private ImageLoader() {
	}

	public void init(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
		final int priority = configuration.threadPriority;
		executor = Executors.newFixedThreadPool(configuration.threadPoolSize, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, TAG);
				thread.setPriority(priority);
				return thread;
			}
		});
		memoryCache = new LruCache<String, Bitmap>(configuration.memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		discCacheDir = new File(configuration.context.getCacheDir(), "images");
		discCacheDir.mkdirs();
	}

	public void displayImage(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		displayImage(url, imageView, options, listener, null);
	}

	/**
	 * The listener hears of a load only when the image is not in memory; an image found in memory
	 * is shown at once and hides the progress bar, if one is given.
	 */
	public void displayImage(final String url, final ImageView imageView, final DisplayImageOptions options,
			final ImageLoadingListener listener, ProgressBar progressBar) {
		final ImageSize size = getImageSize(imageView);
		final String key = url + "_" + size.width + "x" + size.height;
		views.put(imageView, key);
		Bitmap bitmap = options.cacheInMemory ? memoryCache.get(key) : null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			return;
		}
		imageView.setImageDrawable(null);
		listener.onLoadingStarted();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = loadBitmap(url, key, size, options);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!key.equals(views.get(imageView))) {
							return;
						}
						if (loaded == null) {
							listener.onLoadingFailed();
						} else {
							imageView.setImageBitmap(loaded);
							listener.onLoadingComplete();
						}
					}
				});
			}
		});
	}

	/**
	 * Fetches the image into the disc cache on the calling thread, without decoding or showing it.
	 */
	public void downloadPhoto(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
		listener.onLoadingStarted();
		File file = getDiscCacheFile(url);
		if (file.exists() || download(url, file)) {
			listener.onLoadingComplete();
		} else {
			listener.onLoadingFailed();
		}
	}

	private Bitmap loadBitmap(String url, String key, ImageSize size, DisplayImageOptions options) {
		try {
			URL source;
			File file = getDiscCacheFile(url);
			if (options.cacheOnDisc && (file.exists() || (!options.localOnly && download(url, file)))) {
				source = file.toURI().toURL();
			} else if (options.localOnly) {
				return null;
			} else {
				source = new URL(url);
			}
			Bitmap bitmap = new ImageDecoder(source, size, DecodingType.FAST).decodeFile();
			if (bitmap != null && options.roundedCorner) {
				bitmap = roundCorners(bitmap);
			}
			if (bitmap != null && options.cacheInMemory) {
				if (configuration.denyCacheImageMultipleSizesInMemory) {
					for (String cached : memoryCache.snapshot().keySet()) {
						if (cached.startsWith(url + "_")) {
							memoryCache.remove(cached);
						}
					}
				}
				memoryCache.put(key, bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			Log.e(TAG, "cannot load " + url, e);
			return null;
		}
	}

	private File getDiscCacheFile(String url) {
		return new File(discCacheDir, String.valueOf(url.hashCode()));
	}

	/**
	 * Saves the image under a temporary name first, so a broken download never looks cached; then
	 * drops the oldest files while the cache is over its size.
	 */
	private boolean download(String url, File file) {
		File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setReadTimeout(configuration.httpReadTimeout);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot download " + url, e);
			tmp.delete();
			return false;
		}
		if (!tmp.renameTo(file)) {
			return false;
		}
		if (configuration.discCacheSize > 0) {
			File[] files = discCacheDir.listFiles();
			long total = 0;
			for (File f : files) {
				total += f.length();
			}
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.valueOf(a.lastModified()).compareTo(b.lastModified());
				}
			});
			for (int i = 0; i < files.length && total > configuration.discCacheSize; i++) {
				if (!files[i].equals(file)) {
					total -= files[i].length();
					files[i].delete();
				}
			}
		}
		return true;
	}

	/**
	 * The view's size if it is laid out or fixed, else the screen's.
	 */
	private ImageSize getImageSize(ImageView imageView) {
		DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		int width = imageView.getWidth();
		int height = imageView.getHeight();
		if (width <= 0) {
			width = (params != null && params.width > 0) ? params.width : metrics.widthPixels;
		}
		if (height <= 0) {
			height = (params != null && params.height > 0) ? params.height : metrics.heightPixels;
		}
		return new ImageSize(width, height);
	}

	private Bitmap roundCorners(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
		new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return output;
	}
}
