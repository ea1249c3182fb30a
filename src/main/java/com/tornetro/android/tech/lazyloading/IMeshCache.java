/*
 * Supplies two image loaders; MeshImageView casts its Context to this type to get the core one.
 */
package com.tornetro.android.tech.lazyloading;

public interface IMeshCache {
     ImageLoader getmImgLoader();
     com.tornetro.android.core.ImageLoader getImageLoader();
}
