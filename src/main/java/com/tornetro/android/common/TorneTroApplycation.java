/*
 * Application object that installs the crash reporter and configures the shared image loader at
 * startup. It also lazily creates one request queue and one emoji helper, which the rest of the
 * app reaches through the global-state interfaces. Each getter builds its object on the first call
 * and returns the same object afterwards.
 */
package com.tornetro.android.common;

import com.google.inject.Module;
import com.tornetro.android.core.ImageLoader;
import com.tornetro.android.core.ImageLoaderConfiguration;
import com.tornetro.android.richtext.emoji.EmojiUtil;
import com.tornetro.android.richtext.emoji.IRichGlobalState;
import com.tornetro.android.tech.multithread.RequestQueue;

import java.util.List;

import roboguice.application.RoboApplication;

public class TorneTroApplycation extends RoboApplication implements IMeshGlobalState, IRichGlobalState {
	private RequestQueue mRequestQueue = null;
	private EmojiUtil mEmojiUtil = null;

	@Override
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null)
			mRequestQueue = new RequestQueue();
		return this.mRequestQueue;
	}

	@Override
	protected void addApplicationModules(List<Module> modules) {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Installed before the image loader setup, so crashes during that setup are also reported.
		ErrorReporter.getInstance().Init(this);
		// Create global configuration and initialize ImageLoader with this
		// config
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPoolSize(3)
				.threadPriority(3).memoryCacheSize(1500000).discCacheSize(50000000).httpReadTimeout(10000).denyCacheImageMultipleSizesInMemory()
				.build();
		
		ImageLoader.getInstance().init(config);
		
	}

	@Override
	public EmojiUtil getEmojiUtil() {
		if (mEmojiUtil == null)
			mEmojiUtil = EmojiUtil.getInstance(getAssets(), "emojis");
		return this.mEmojiUtil;
	}

	/**
	 * Free memory 
	 * */
	public static void freeMemory() {
		System.gc();
		Runtime.getRuntime().gc();
	}
}
