/*
 * Static string helpers for display: an MD5 hex digest, truncation with an ellipsis, a length
 * count that treats some multi-unit emoji as one character, compact K/M/G counters, trailing
 * blank-line removal, plus-to-%20 replacement, and a link span drawn without underline. The
 * methods share no state and can be called in any order.
 */
package com.tornetro.android.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * The class contains static method for processing strings
 */
public class StringUtil {
	/**
	 * Returns the MD5 digest of a string as lowercase hex
	 * 
	 * @param strData
	 *            string need to process
	 * @return hex digest, or an empty string if MD5 is unavailable
	 */
	public static final String md5(final String strData) {
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			// The text is encoded with the platform default charset, so the same text can hash
			// differently on devices whose default charset differs.
			md.update(strData.getBytes());

			final byte[] messageDigest = md.digest();
			final StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns a negative byte into 0..255 before formatting, and the
				// loop pads to two digits: byte 0x0A becomes "a" and then "0a", so every digest
				// yields 32 hex characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable, so callers get an empty string instead of an
		// exception.
		return "";
	}

	/**
	 * Cuts a string to its first characters and appends "..."
	 * 
	 * @param strData
	 *            string need to process
	 * @param number
	 *            number of first character you won't cut
	 * @return processed string
	 */
	public static final String validString(final String strData,
			final int number) {
		// A string exactly number long is returned unchanged; "abcdef" with number 3 gives
		// "abc...", so a cut result is three characters longer than number.
		return strData.length() > number ? strData.substring(0, number) + "..."
				: strData;
	}

	/**
	 * Cuts a string longer than number to its first number2 characters and
	 * appends "..."
	 * 
	 * @param strData
	 *            string need to process
	 * @param number
	 *            maximum length kept without cutting
	 * @param number2
	 *            number of first characters kept when cutting
	 * @return processed string
	 */
	public static final String validString(final String strData,
			final int number, final int number2) {
		// number decides whether to cut and number2 how much to keep; number2 must not exceed the
		// string's length, or substring throws. "abcdefgh" with 5 and 3 gives "abc...".
		return strData.length() > number ? strData.substring(0, number2)
				+ "..." : strData;
	}

	// Counts displayed characters, treating emoji surrogate pairs, flag
	// sequences and keycap marks as single characters
    public static int sizeString(String inStr) {
        
        // A null string counts as 0.
        int cnt = 0;
        if (inStr != null) {
            int count = inStr.length();            
            int flag = 0;
            int keycap = 0;
            int index = 0;
            char c;
            while (index < count) {
                c = inStr.charAt(index);
                // Only UTF-16 surrogate units, high or low, reach the list checks; ordinary
                // characters are counted through count alone.
                if (0xd800 <= c && c <= 0xdbff || 0xdc00 <= c && c <= 0xdfff) {
                    // Units in this list raise flag instead of cnt, so they are later subtracted
                    // in groups of four rather than halved like other pairs.
                    if (c == 0xD83C 
                            || c == 0xDDF5 
                            || c == 0xDDEF 
                            || c == 0xDDF0
                            || c == 0xDDF7
                            || c == 0xDDE9
                            || c == 0xDDEA
                            || c == 0xDDE8
                            || c == 0xDDF3
                            || c == 0xDDFA
                            || c == 0xDDF8
                            || c == 0xDDEB
                            || c == 0xDDEA
                            || c == 0xDDEE
                            || c == 0xDDF9
                            || c == 0xDDEC
                            || c == 0xDDE7){
                        flag ++;
                    } else {
                        if (c == 0xDFE0
                            || c == 0xDFE2
                            || c == 0xDFAB
                            || c == 0xDF8D
                            || c == 0xDF86
                            || c == 0xDF83 
                            || c == 0xDF85
                            || c == 0xDFC8
                            || c == 0xDFC0
                            || c == 0xDFBE
                            || c == 0xDFB1
                            || c == 0xDFCA
                            || c == 0xDFC4
                            || c == 0xDFBF
                            || c == 0xDFC6
                            || c == 0xDFA4
                            || c == 0xDF80 
                            || c == 0xDFA9 
                            || c == 0xDF02
                            || c == 0xDF75 
                            || c == 0xDF7A 
                            || c == 0xDF7B 
                            || c == 0xDF78 
                            || c == 0xDF76 
                            || c == 0xDF74 
                            || c == 0xDF54 
                            || c == 0xDF5F 
                            || c == 0xDF5D 
                            || c == 0xDF5B 
                            || c == 0xDF63 
                            || c == 0xDF59 
                            || c == 0xDF5A 
                            || c == 0xDF5C 
                            || c == 0xDF72 
                            || c == 0xDF5E 
                            || c == 0xDF73 
                            || c == 0xDF66 
                            || c == 0xDF82 
                            || c == 0xDF70
                            || c == 0xDF4E 
                            || c == 0xDF4A 
                            || c == 0xDF49 
                            || c == 0xDF53
                            || c == 0xDF45
                            || c == 0xDF19
                            || c == 0xDF00 
                            || c == 0xDF0A 
                            || c == 0xDF38 
                            || c == 0xDF40
                            || c == 0xDF41
                            || c == 0xDF34
                            || c == 0xDF35
                            || c == 0xDF1F
                            || c == 0xDFB6
                            || c == 0xDFB5){
                            // A unit from the second list seen while flag is pending moves one
                            // pending unit from flag into cnt, so that unit is halved with the
                            // ordinary pairs instead of waiting for a group of four.
                            if (flag > 0) {
                                flag--;
                                cnt ++;
                            }  
                        }
                        // Every other surrogate unit adds one, so a pair adds two and cnt/2 later
                        // removes one character per pair.
                        cnt ++;
                    }
                }
                // Each keycap mark merges into the character before it, so it is subtracted once
                // at the end.
                if (c == 0x20e3) {
                    keycap ++;
                }
                
                index++;                
            }            
            // Worked: "a" plus one ordinary pair has count 3 and cnt 2, giving 3-1=2; "1" plus a
            // keycap mark gives 2-1=1; four flag-list units give 4-0-3=1. Leftover flag units
            // fewer than four are not subtracted, and an odd cnt rounds down.
            cnt = count - (cnt / 2) -  (keycap) - ((flag / 4) * 3);
        }
        
        return cnt;
    }
	
	/**************** get string presentation of count ********************/
	public static final String getPostCount(int num) {
		String strNum;
		// Values truncate rather than round: 999 prints "999", 1999 prints "1K", 2500000 prints
		// "2M". Negative numbers fall into this first branch and print as they are.
		if (num < 1000) {
			strNum = String.valueOf(num);
		} else if (num < 1000000) {
			strNum = String.valueOf(num / 1000) + "K";
		} else if (num < 1000000000) {
			strNum = String.valueOf(num / 1000000) + "M";
		} else {
			// Since int tops out near 2.1 billion, this branch yields only "1G" or "2G".
			strNum = String.valueOf(num / 1000000000) + "G";
		}
		return strNum;
	}
	
	/**
	 * Removes exactly one trailing "\n\n": "a\n\n\n" becomes "a\n", and a single trailing newline
	 * is kept.
	 */
	public static String removeFeedLine(String str){
		if(str.endsWith("\n\n"))
			str=str.substring(0, str.length()-2);
		return str;
	}
	
	// replace "+" left by encoding with "%20"
	public static String syncSpaceEncodeBug(String strBug){
		// Every "+" in the string is replaced, not only the first.
		String newStr=strBug.replace("+","%20");
		return newStr;
	}
	
	/**
	 * Span that keeps the link colour but draws no underline; clicking it does nothing.
	 */
	public static class NonUnderlinedClickableSpan extends ClickableSpan {
		  @Override
		  public void updateDrawState(TextPaint ds) {
		   // The superclass applies the default link styling first, and the two lines after it
		   // then reset the colour and turn off the underline, so this call must come before them.
		   super.updateDrawState(ds);
		   ds.setColor(ds.linkColor);
		   ds.setUnderlineText(false);
		  }
		  
		  @Override
		  public void onClick(View widget) {
		   
		  }
	}
}
