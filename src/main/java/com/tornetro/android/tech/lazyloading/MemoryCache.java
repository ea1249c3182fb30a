/*
 * Keeps bitmaps by id through weak references, so the garbage collector may drop any bitmap once
 * nothing else holds it. get then returns null, as it does for an unknown id.
 */
package com.tornetro.android.tech.lazyloading;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MemoryCache {
	private HashMap<String, WeakReference<Bitmap>> cache = new HashMap<String, WeakReference<Bitmap>>();
	
	public Bitmap get(String id){
		Bitmap mBitmap = null;
		if(!cache.containsKey(id))
			mBitmap = null;
		else{
			WeakReference<Bitmap> ref = cache.get(id);
			mBitmap = ref.get();
			
		}
		return mBitmap;
	}
	
	public void put(String id, Bitmap bitmap){
		// Putting an id that is already present replaces its reference.
		cache.put(id, new WeakReference<Bitmap>(bitmap));
	}
	
	public void clear(){
		cache.clear();
	}
}
