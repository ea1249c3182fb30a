package com.tornetro.android.core;

/**
 * How one image is loaded and shown: which caches it goes through, whether its corners are
 * rounded, and whether it may only come from the caches.
 */
public final class DisplayImageOptions {

	final boolean cacheInMemory;
	final boolean cacheOnDisc;
	final boolean roundedCorner;
	final boolean localOnly;

	private DisplayImageOptions(Builder builder) {
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisc = builder.cacheOnDisc;
		roundedCorner = builder.roundedCorner;
		localOnly = builder.localOnly;
	}

	public static class Builder {
		private boolean cacheInMemory = false;
		private boolean cacheOnDisc = false;
		private boolean roundedCorner = false;
		private boolean localOnly = false;

		public Builder cacheInMemory() {
			cacheInMemory = true;
			return this;
		}

		public Builder cacheOnDisc() {
			cacheOnDisc = true;
			return this;
		}

		public Builder roundedCorner() {
			roundedCorner = true;
			return this;
		}

		/**
		 * The image is taken from the caches only, never downloaded.
		 */
		public Builder localOnly() {
			localOnly = true;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
