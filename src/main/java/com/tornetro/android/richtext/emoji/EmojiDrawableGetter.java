/*
 * Resolves an emoji code to a Drawable by scanning EmojiUtil's per-category EmojiMap lists. Images
 * are read either from assets at base folder/category name/image, or, once a Context is set, from
 * drawable resources whose names are derived from the image file name. An unmatched code, an entry
 * without an image, or a failed load all return the shared "noimage.png" drawable loaded in the
 * constructor. Animated emoji are assembled from numbered PNG frames in the entry's animation
 * folder.
 */
package com.tornetro.android.richtext.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

import com.tornetro.android.richtext.emoji.EmojiUtil.EmojiMap;
import com.tornetro.android.richtext.emoji.drawable.AnimatedDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class EmojiDrawableGetter implements Html.ImageGetter {
	private static final String TAG = "EmojiImageGetter";
	private AssetManager mManager;
	private EmojiUtil mEmojiUtil;
	private Drawable mNoImage;
	private Context mContext;

	EmojiDrawableGetter( AssetManager manager,EmojiUtil daoObj) {
		this.mManager = manager;
		this.mEmojiUtil = daoObj;				
		try {
			// The fallback image is read from the base folder itself, not from a category folder;
			// if it cannot be opened, mNoImage stays null and every fallback returns null.
			this.mNoImage = Drawable.createFromStream(mManager.open(mEmojiUtil.getBaseFolder()
					+ "/" + EmojiDrawableGetter.NO_IMAGE),
					null);
			this.mNoImage.setBounds(0, 0,this.mNoImage.getIntrinsicWidth(),
					this.mNoImage.getIntrinsicHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serves both as the fallback file name and as a map image value meaning the entry has no
	 * picture.
	 */
	public static final String NO_IMAGE = "noimage.png";
	
	/**
	 * Same search as getDrawable(String), but it always reads from assets and ignores mContext.
	 */
	public Drawable getDrawable1(String source) {
		EmojiMap emojiMap;
		for (ArrayList<EmojiMap> map : mEmojiUtil.getEmojiMaps()) {
			for (Iterator<EmojiMap> it = map.iterator(); it.hasNext();) {
				emojiMap = it.next();
				if (source.equals(emojiMap.code)) {
					Drawable drawable;
					if (emojiMap.image != null
							&& !emojiMap.image.equals(NO_IMAGE)) {
						try {
							drawable = Drawable.createFromStream(
									mManager.open(mEmojiUtil.getBaseFolder()
											+"/"+ EmojiUtil.EMOJI_CATEGORIES[emojiMap.category]
											+ "/" 
											+ emojiMap.image),
									null);
							drawable.setBounds(0, 0,
									drawable.getIntrinsicWidth(),
									drawable.getIntrinsicHeight());
						} catch (IOException e) {
							e.printStackTrace();
							drawable = mNoImage;
						}
					} else {
						drawable = mNoImage;
					}
					return drawable;
				}
			}
		}
		Log.d(TAG, "CODE: " + source);
		return mNoImage;
	}

	/**
	 * The Html.ImageGetter entry point; source is the img src, which EmojiUtil.toHtml sets to the
	 * emoji code. Categories are searched in index order, and the first matching code wins.
	 */
	public Drawable getDrawable(String source) {
		try {
			EmojiMap emojiMap;
			for (ArrayList<EmojiMap> map : mEmojiUtil.getEmojiMaps()) {
				for (Iterator<EmojiMap> it = map.iterator(); it.hasNext();) {
					emojiMap = it.next();
					if (source.equals(emojiMap.code)) {
						Drawable drawable;
						if (emojiMap.image != null
								&& !emojiMap.image.equals(NO_IMAGE)) {
							try {
								// Without a context, the asset path is base folder/category
								// name/image at natural size; with a context, the resource image
								// gets bounds at two thirds, e.g. 48 wide gives 48 * 2 / 3 = 32.
								if(mContext == null){
									drawable = Drawable.createFromStream(
											mManager.open(mEmojiUtil.getBaseFolder()
													+ "/"
													+ EmojiUtil.EMOJI_CATEGORIES[emojiMap.category]
													+ "/" 
													+ emojiMap.image),
											null);
									drawable.setBounds(0, 0,drawable.getIntrinsicWidth(),
											drawable.getIntrinsicHeight());
								}
								else{
									drawable = getDrawable(mContext,processEmojiName(emojiMap.image));
									drawable.setBounds(0, 0,drawable.getIntrinsicWidth()*2/3,
											drawable.getIntrinsicHeight()*2/3);
								}
								
							} catch (IOException e) {
								e.printStackTrace();
								drawable = mNoImage;
							}
						} else {
							drawable = mNoImage;
						}
						return drawable;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "CODE: " + source);
		return mNoImage;
	}

	public Drawable getDrawable(String source, int category, boolean isAnimated) {
		return !isAnimated ? getDrawable(source, category)
				: getAnimationDrawable(source, category);
	}

	/**
	 * Searches only one category's list; category must be 0 to 4 because it indexes the maps
	 * array.
	 */
	private Drawable getDrawable(String source, int category) {
		EmojiMap emojiMap;
		ArrayList<EmojiMap> list = mEmojiUtil.getEmojiMaps()[category];

		for (Iterator<EmojiMap> it = list.iterator(); it.hasNext();) {
			emojiMap = it.next();
			if (source.equals(emojiMap.code)) {
				Drawable drawable;
				if (emojiMap.image != null
						&& !emojiMap.image.equals(NO_IMAGE)) {
					try {
						drawable = Drawable.createFromStream(
								mManager.open(mEmojiUtil.getBaseFolder()							
										+ "/"
										+ EmojiUtil.EMOJI_CATEGORIES[emojiMap.category]
										+ "/" 
										+ emojiMap.image),
								null);
						drawable.setBounds(0, 0,
								drawable.getIntrinsicWidth(),
								drawable.getIntrinsicHeight());
					} catch (IOException e) {
						e.printStackTrace();
						drawable = mNoImage;
					}
				} else {
					drawable = mNoImage;
				}
				return drawable;
			}
		}
		Log.d(TAG, "CODE: " + source);
		return mNoImage;
	}

	/**
	 * Unlike getDrawable(String), no bounds are set here; EmojiUtil.getEmoji passes the result to
	 * an Emoji, which uses it as its background.
	 */
	public Drawable getDrawableFromResource(Context context,String source, int category){
		EmojiMap emojiMap;
		ArrayList<EmojiMap> list = mEmojiUtil.getEmojiMaps()[category];

		for (Iterator<EmojiMap> it = list.iterator(); it.hasNext();) {
			emojiMap = it.next();
			if (source.equals(emojiMap.code)) {
				Drawable drawable;
				if (emojiMap.image != null
						&& !emojiMap.image.equals(NO_IMAGE)) {
					try {
					
						drawable = getDrawable(context, processEmojiName(emojiMap.image));											
						
					} catch (Exception e) {
						e.printStackTrace();
						drawable = mNoImage;
					}
				} else {
					drawable = mNoImage;
				}
				return drawable;
			}
		}
		Log.d(TAG, "CODE: " + source);
		return mNoImage;
	
	}
	
	/**
	 * Turns an image file name into a resource name, e.g. "smile (1).png" becomes "smile(1).png",
	 * then "smile_1).png", then "smile_1.png", then "emoji_smile_1". A name without a dot makes
	 * lastIndexOf return -1, and substring throws.
	 */
	private String processEmojiName(String name) {
		String tmp = name;
		tmp = tmp.replace(" ", "");
		tmp = tmp.replace("(", "_");
		tmp = tmp.replace(")", "");
		int idx = tmp.lastIndexOf(".");
		return "emoji_"+tmp.substring(0, idx);
	}
	
	private int getResourceId(Context context, String name){
	    String pkgName = context.getPackageName();
	    // Return 0 if not found.
	    int resId = context.getResources().getIdentifier(name, "drawable", pkgName);
	    return resId;
	}
	
	private Drawable getDrawable(Context context,String name){
		int resId = getResourceId(context, name);
		// Resources.getDrawable throws Resources.NotFoundException when resId is 0.
		return context.getResources().getDrawable(resId);
	}
	
	/**
	 * Returns the entry's image file name, or NO_IMAGE when the code is unmatched or the entry has
	 * no usable image.
	 */
	public String getName(String source, int category) {
	
		EmojiMap emojiMap;
		ArrayList<EmojiMap> list = mEmojiUtil.getEmojiMaps()[category];
		for (Iterator<EmojiMap> it = list.iterator(); it.hasNext();) {

			emojiMap = it.next();
			if (source.equals(emojiMap.code)) {

				return (emojiMap.image != null && !emojiMap.image
						.equals(NO_IMAGE)) ? emojiMap.image : NO_IMAGE;
			}
		}
		Log.d(TAG, "CODE: " + source);
		return NO_IMAGE;
	}

	/**
	 * Entries without an animation folder, and folders whose first frame is missing, yield the
	 * fallback image.
	 */
	private Drawable getAnimationDrawable(String source, int category) {
		EmojiMap emojiMap;
		ArrayList<EmojiMap> list = mEmojiUtil.getEmojiMaps()[category];
		for (Iterator<EmojiMap> it = list.iterator(); it.hasNext();) {
			emojiMap = it.next();
			if (source.equals(emojiMap.code)) {
				if (emojiMap.animationFolder == null) {
					return mNoImage;
				} 
					AnimatedDrawable anim = new AnimatedDrawable();
					anim.setOneShot(false);
					int i = 0;
					Drawable frame;
					try {
						// frames are read until the next numbered file is missing
						while (true) {
							// Frame paths are base folder/F/F0.png, F/F1.png and so on for folder
							// F. Numbering must be continuous from 0, since the first missing file
							// ends the loop. Each frame shows for 100 ms, and the animation
							// repeats.
							frame = Drawable.createFromStream(
									mManager.open(mEmojiUtil.getBaseFolder() 
											+ "/"
											+ emojiMap.animationFolder + "/"
											+ emojiMap.animationFolder + i
											+ ".png"), null);
							frame.setBounds(0, 0,
									frame.getIntrinsicWidth(),
									frame.getIntrinsicHeight());
							anim.addFrame(frame, 100);
							i++;
						}
					} catch (IOException e) {
					}
					if (i == 0) {
						return mNoImage;
					}
					// The animation takes the first frame's size as its bounds.
					anim.setBounds(0, 0, anim.getFrame(0)
							.getIntrinsicWidth(), anim.getFrame(0)
							.getIntrinsicHeight());
					return anim;
				
			}
		}
		return mNoImage;
	}
	public Context getmContext() {
		return mContext;
	}
	/**
	 * Setting a context switches getDrawable(String) from asset files to drawable resources at
	 * two-thirds size.
	 */
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	
}
