/*
 * Loads emoji tables from assets at base folder/category/map.txt into five per-category lists, and
 * keeps one shared instance per base folder. It converts text between plain Unicode, where each
 * emoji is its code, and HTML with <img src='code'> tags. Html.fromHtml then turns that HTML into
 * Spanned text, using EmojiDrawableGetter to supply the pictures. It also builds Emoji buttons and
 * copies spanned text to the clipboard as one-line HTML.
 */
package com.tornetro.android.richtext.emoji;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.examples.HtmlToPlainText;
import org.jsoup.nodes.Document;

public class EmojiUtil {
	/**
	 * Each category constant indexes both maps and EMOJI_CATEGORIES; NUM_CATEGORY is their shared
	 * length of 5.
	 */
	public static final int SMILEY = 0;
	public static final int BELL = 1;
	public static final int VEHICLE = 2;
	public static final int FLOWER = 3;
	public static final int NUMBER = 4;
	public static final int NUM_CATEGORY = 5;
	public static final String[] EMOJI_CATEGORIES = { "smiley", "bell",
			"vehicle", "flower", "number" };
	private EmojiDrawableGetter mImageGetter;
	
	private AssetManager mManager;
	String mBasedFolder;
	private ArrayList<EmojiMap> maps[];

	private EmojiUtil(AssetManager manager,String basedFolder) {
		this.mManager = manager;
		this.mBasedFolder = basedFolder;
		this.maps = new ArrayList[5];
		Pattern.compile("<img\\s+src\\s*=\\s*(\"|')\\S{1,2}(\"|')\\s*/?>");
		loadConfiguration();
		// The getter is created after the maps are loaded; it keeps this instance and does its
		// lookups through getEmojiMaps.
		mImageGetter = new EmojiDrawableGetter(manager,this);
	}

	private static EmojiUtil sEmojiUtil;
	
	
	/**
	 * The instance is reused while the base folder stays the same; a different folder replaces it.
	 * basedFolder must be non-null for the comparison.
	 */
	public static EmojiUtil getInstance(AssetManager manager,String basedFolder) {
		if(sEmojiUtil == null || !basedFolder.equals(sEmojiUtil.mBasedFolder)){
			sEmojiUtil = new EmojiUtil(manager,basedFolder);
		}
		return sEmojiUtil;
	}
	private void loadConfiguration() {
		for (int group = 0; group < NUM_CATEGORY; group++) {
			loadEmoijCategory(group);

		}
	}

	// each map.txt line: code, then an image name and/or an animation folder, tab separated
	private void loadEmoijCategory(int category){

		ArrayList<EmojiMap> list = new ArrayList<EmojiMap>();
		// The empty list is stored before reading, so a missing map.txt leaves an empty category
		// instead of null for the loops in toHtml and the getter.
		this.maps[category] = list;

		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(mManager.open(mBasedFolder+"/" + EMOJI_CATEGORIES[category] + "/map.txt")));
			String line;
			while ((line = reader.readLine()) != null) {				
						String[] tokens = line.split("\t");
						// With two tokens, the second is an image if it ends in .png, .jpg, .gif
						// or .bmp, and is otherwise an animation folder. With three tokens, if the
						// second is not an image name, the third is taken as the image. Lines with
						// any other token count are skipped.
						if(tokens.length == 2){
							if(isImageName(tokens[1])){
								list.add(new EmojiMap(tokens[0], category, tokens[1],
										null));		
							}else{
								list.add(new EmojiMap(tokens[0], category, null,
										tokens[1]));
							}
						}else if(tokens.length == 3){
							if(isImageName(tokens[1])){
								list.add(new EmojiMap(tokens[0], category, tokens[1],
										tokens[2]));
							}else{
								list.add(new EmojiMap(tokens[0], category, tokens[2],
										tokens[1]));
							}
						}							
			}
		} catch (IOException e) {
			return;
		}
	}


	public Emoji getEmoji(Context context, String code, int category,
			boolean isAnimated) {
		// The drawable comes from app resources, while the name comes from the map's image file
		// name.
		return new Emoji(context, code, category, isAnimated, mImageGetter.getDrawableFromResource(context, code, category), mImageGetter.getName(code, category));

	}

	/**
	 * Matching is case-sensitive and needs at least one character before the extension, so "a.PNG"
	 * and ".png" are both rejected.
	 */
	private static boolean isImageName(String name) {
		return (name.matches(".+\\.png") || name.matches(".+\\.jpg")
				|| name.matches(".+\\.gif") || name.matches(".+\\.bmp"));
	}

	

	public static void insertSpannedTextToCurrentPosition(Spanned textToInsert,
			EditText currentView, int start, int end) {
		currentView.getText().replace(start, end, textToInsert, 0,
				textToInsert.length());
	}

	public static void copySpannedTextToClipboard(Spanned selectedText,
			ClipboardManager clipboardManager) {
		// Removes bare <p> and </p> tags and all newlines that Html.toHtml adds, so the clipboard
		// gets one line of HTML.
		String htmlText = Html.toHtml(selectedText).replaceAll("</?p>|\n", "");
		clipboardManager.setText(htmlText);
	}

	@SuppressLint("NewApi")
	public static void copySpannedContentToClipboard(Spanned selectedText,
			android.content.ClipboardManager clipboardManager) {
		ClipData clip = ClipData.newPlainText("",
				Html.toHtml(selectedText).replaceAll("</?p>|\n", ""));
		clipboardManager.setPrimaryClip(clip);
	}

	/**
	 * Each code is used as a regular-expression pattern and every match becomes <img src='code'
	 * />; newlines become <br/> afterwards, so tags are not split.
	 */
	public String toHtml(String unicodeText) {
		String emojiString = new String(unicodeText);
		for (ArrayList<EmojiMap> list : maps) {
			for (EmojiMap emojiMap : list) {
				emojiString = emojiString.replaceAll(emojiMap.code,
						"<img src='" + emojiMap.code + "' />");
			}
		}
		emojiString = emojiString.replaceAll("\n", "<br/>");
		return emojiString;
	}

	/**
	 * Html.toHtml writes emoji as <img src="code">; these tags are replaced with the URL-encoded
	 * code so jsoup's plain-text output keeps them as text. Decoding the whole result then
	 * restores the characters.
	 */
	public String toUnicode(String encodedString)
			throws UnsupportedEncodingException {
		String unicodeText = new String(encodedString);
		for (ArrayList<EmojiMap> list : maps) {
			for (EmojiMap emojiMap : list) {
				unicodeText = unicodeText.replaceAll("<img src=\""
						+ emojiMap.code + "\">",
						URLEncoder.encode(emojiMap.code, "UTF-8"));
			}
		}
		Document doc = Jsoup.parse(unicodeText);
		HtmlToPlainText formatter = new HtmlToPlainText();
		return URLDecoder.decode(formatter.getPlainText(doc), "UTF-8");
	}

	public Spanned toEmojiText(String decodedString) {
		return Html.fromHtml(toHtml(decodedString), mImageGetter, null);
	}

	public String toUnicode(Spanned emojiText) {
		String ret = "";
		try {
			ret = toUnicode(Html.toHtml(emojiText));
		} catch (Exception e) {
		}
		return ret;
	}

	public String getBaseFolder(){
		return mBasedFolder;
	}
	
	public static class EmojiConfigurationException extends Exception {
		private static final long serialVersionUID = 1L;

		public EmojiConfigurationException(String message) {
			super(message);
		}
	}

	/**
	 * One parsed map.txt line; image or animationFolder is null when the line lacks it.
	 */
	public static class EmojiMap {
		public final String code;
		public final int category;
		public final String image;
		public final String animationFolder;

		protected EmojiMap(String code, int category, String image,
				String animationFolder) {
			this.code = code;
			this.category = category;
			this.image = image;
			this.animationFolder = animationFolder;
		}

	}
	public ArrayList<EmojiMap>[] getEmojiMaps(){
		// The live array is returned, so changes made by callers affect every lookup.
		return maps;
	}
	public EmojiDrawableGetter getImageGetter(){
		return mImageGetter;
	}
}
