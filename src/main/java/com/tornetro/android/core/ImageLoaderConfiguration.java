package com.tornetro.android.core;

import android.content.Context;

/**
 * Settings of the ImageLoader, given once to ImageLoader.init.
 */
public final class ImageLoaderConfiguration {

	final Context context;
	final int threadPoolSize;
	final int threadPriority;
	final int memoryCacheSize;
	final int discCacheSize;
	final int httpReadTimeout;
	final boolean denyCacheImageMultipleSizesInMemory;

	private ImageLoaderConfiguration(Builder builder) {
		context = builder.context;
		threadPoolSize = builder.threadPoolSize;
		threadPriority = builder.threadPriority;
		memoryCacheSize = builder.memoryCacheSize;
		discCacheSize = builder.discCacheSize;
		httpReadTimeout = builder.httpReadTimeout;
		denyCacheImageMultipleSizesInMemory = builder.denyCacheImageMultipleSizesInMemory;
	}

	public static class Builder {
		private Context context;
		private int threadPoolSize = 3;
		private int threadPriority = Thread.NORM_PRIORITY - 1;
		// bytes
		private int memoryCacheSize = 2000000;
		private int discCacheSize = 0;
		// milliseconds
		private int httpReadTimeout = 20000;
		private boolean denyCacheImageMultipleSizesInMemory = false;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder threadPoolSize(int threadPoolSize) {
			this.threadPoolSize = threadPoolSize;
			return this;
		}

		/**
		 * A java.lang.Thread priority, 1 to 10.
		 */
		public Builder threadPriority(int threadPriority) {
			this.threadPriority = threadPriority;
			return this;
		}

		public Builder memoryCacheSize(int memoryCacheSize) {
			this.memoryCacheSize = memoryCacheSize;
			return this;
		}

		/**
		 * Bytes the disc cache may hold; 0 means no limit.
		 */
		public Builder discCacheSize(int discCacheSize) {
			this.discCacheSize = discCacheSize;
			return this;
		}

		public Builder httpReadTimeout(int httpReadTimeout) {
			this.httpReadTimeout = httpReadTimeout;
			return this;
		}

		/**
		 * Keeps one decoded size per image in memory; a new size replaces the older ones.
		 */
		public Builder denyCacheImageMultipleSizesInMemory() {
			denyCacheImageMultipleSizesInMemory = true;
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(this);
		}
	}
}
