/*
 * Static bitmap helpers for blending, contrast, brightness and saturation, rotation and JPEG
 * saving. The blend methods read ARGB ints with getPixels and combine each channel, alpha
 * included, using the private overlay, softlight, hardlight or color_burn formulas or an inline
 * multiply. The results are written into a new bitmap. Every method that returns a bitmap catches
 * exceptions and hands back its input bitmap, while the save methods return null instead of a path
 * when an IOException occurs.
 */
package com.tornetro.android.activity.p;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import com.tornetro.android.tech.photo.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PBitmapUtils {

	/**
	 * Each output channel is base + (blend(base, layer) − base) × OPACITY, so OPACITY 0 keeps the
	 * background pixel and 1 gives the full blend. MODE 1 is overlay, 2 soft light, 3 hard light,
	 * 4 multiply and 6 color burn.
	 */
	public static Bitmap blendedBitmap(Bitmap background, Bitmap foreground,
			double OPACITY, int MODE) {
		try {
			int mHeight = background.getHeight();
			int mWidth = background.getWidth();
			
			// Both buffers are sized from the background. getPixels rejects a region larger than
			// its bitmap, so a smaller foreground throws, and the catch below returns the
			// background unchanged.
			int[] picArray = new int[mWidth*mHeight];
			int[] picArray2 = new int[mWidth*mHeight];
			
			background.getPixels(picArray, 0, mWidth, 0, 0, mWidth, mHeight);
			foreground.getPixels(picArray2, 0, mWidth, 0, 0, mWidth, mHeight);
			
			for (int y = 0; y < mHeight; y++) {
				for (int x = 0; x < mWidth; x++) {
					int intFG_pixel = y*mWidth + x;
					
					
					// The F channels come from the background buffer and the B channels from the
					// foreground, so the background is the image argument of each blend formula
					// and the foreground is the mask.
					int Fa = (picArray[intFG_pixel] >> 24) & 255;
					int Fr = (picArray[intFG_pixel] >> 16) & 255;
					int Fg = (picArray[intFG_pixel] >> 8) & 255;
					int Fb = (picArray[intFG_pixel]) & 255;
					
					int Ba = (picArray2[intFG_pixel] >> 24) & 255;
					int Br = (picArray2[intFG_pixel] >> 16) & 255;
					int Bg = (picArray2[intFG_pixel] >> 8) & 255;
					int Bb = (picArray2[intFG_pixel]) & 255;

					// Outputs start at 0, so a MODE other than 1, 2, 3, 4 or 6 writes every pixel
					// as 0, transparent black.
					int Oa = 0;
					int Or = 0;
					int Og = 0;
					int Ob = 0;
					
					// Hard Light
					if (MODE == 3) {
						Or = Fr + (int) ((hardlight(Fr, Br) - Fr) * OPACITY);
						Og = Fg + (int) ((hardlight(Fg, Bg) - Fg) * OPACITY);
						Ob = Fb + (int) ((hardlight(Fb, Bb) - Fb) * OPACITY);
						Oa = Fa + (int) ((hardlight(Fa, Ba) - Fa) * OPACITY);
									
					}
					
					// Overlay
					if (MODE == 1) {
						Oa = Fa + (int) ((overlay(Fa, Ba) - Fa) * OPACITY);
						Or = Fr + (int) ((overlay(Fr, Br) - Fr) * OPACITY);
						Og = Fg + (int) ((overlay(Fg, Bg) - Fg) * OPACITY);
						Ob = Fb + (int) ((overlay(Fb, Bb) - Fb) * OPACITY);										
					}
					// Soft Light
					if (MODE == 2) {
						Oa = Fa +  (int) ((softlight(Fa, Ba) - Fa) * OPACITY);
						Or = Fr + (int) ((softlight(Fr, Br) - Fr) * OPACITY);
						Og = Fg + (int) ((softlight(Fg, Bg) - Fg) * OPACITY);
						Ob = Fb + (int) ((softlight(Fb, Bb) - Fb) * OPACITY);					
					}
					// Multiply
					if (MODE == 4) {
						
						
						// The shift by 8 divides by 256. With Fr 200 and Br 128 the product term
						// is 100, and with OPACITY 0.5 Or = 200 + (100 − 200) × 0.5 = 150. A zero
						// layer channel keeps the base value instead of producing 0.
						if (Ba>0) {
							Oa = Fa + (int) ((((Fa * Ba) >> 8) - Fa) * OPACITY);
						}
						else {
							Oa = Fa; 
						}
						  
						if (Br >0) {
							Or = Fr + (int) ((((Fr * Br) >> 8) - Fr) * OPACITY);
						}
						else {
							Or = Fr; 
						}
						
						if(Bg>0){
							Og = Fg + (int) ((((Fg * Bg) >> 8) - Fg) * OPACITY);	
						}
						else {
							Og = Fg; 
						}
						
						if (Bb > 0) {
							Ob = Fb + (int) ((((Fb * Bb) >> 8) - Fb) * OPACITY);
						}
						else {
							Ob = Fb;
						}
						
					}
					
					// Color Burn
					if (MODE == 6) {
						Oa = Fa + (int) ((color_burn(Fa, Ba) - Fa) * OPACITY);
						Or = Fr + (int) ((color_burn(Fr, Br) - Fr) * OPACITY);
						Og = Fg + (int) ((color_burn(Fg, Bg) - Fg) * OPACITY);
						Ob = Fb + (int) ((color_burn(Fb, Bb) - Fb) * OPACITY);
					}
									
					if (Ob > 255) { Ob = 255; } // bounds of blue
					if(Og > 255) { Og = 255; } // bounds of green
					if (Or > 255) { Or = 255; } //bounds of red
					if (Oa > 255) { Oa = 255; } //bounds of alpha
					
					// The blended pixel overwrites the base pixel at the same index, which is not
					// read again, so the loop can work in place.
					picArray[intFG_pixel] = (int) ((Or << 16) | ( Og<< 8) | (Ob) | (Oa << 24));
						
				}
			}
			
			// The new bitmap takes the background's config, and the input bitmaps are left
			// unchanged.
			Bitmap bmOverlay = Bitmap.createBitmap(mWidth, mHeight, background.getConfig());
			bmOverlay.setPixels(picArray, 0, mWidth, 0, 0, mWidth, mHeight);
			return bmOverlay;
			
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return background;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return background;   
	}

	/**
	 * Applies the layers in order, each onto the result of the earlier ones. Layer i uses
	 * foreground[i], OPACITY[i] and MODE[i], so those arrays need at least background.length
	 * entries. background[0] supplies the size, config and starting pixels.
	 */
	public static Bitmap blendedBitmap(Bitmap background[], Bitmap foreground[], float[] OPACITY, int[] MODE) {
		Bitmap bmOverlay = null;
		try {
			int mHeight = background[0].getHeight();
			int mWidth = background[0].getWidth();

	
			int[] picArray = new int[mWidth*mHeight];
			int[] picArray2 = new int[mWidth*mHeight];
			
			// each layer is blended onto the result of the previous ones
			for (int i = 0; i < background.length; i++) {
				// Background entries after index 0 are never read; they only set how many layers
				// run, through background.length.
				if (i == 0) {
					background[i].getPixels(picArray, 0, mWidth, 0, 0, mWidth, mHeight);
				}
				// The foreground buffer is reused for each layer, and every foreground must be at
				// least as large as background[0].
				foreground[i].getPixels(picArray2, 0, mWidth, 0, 0, mWidth, mHeight);
				
				for (int y = 0; y < mHeight; y++) {
					for (int x = 0; x < mWidth; x++) {
						
						int intFG_pixel = y*mWidth + x;
						
						int Fa = (picArray[intFG_pixel] >> 24) & 255;
						int Fr = (picArray[intFG_pixel] >> 16) & 255;
						int Fg = (picArray[intFG_pixel] >> 8) & 255;
						int Fb = (picArray[intFG_pixel]) & 255;
						
						int Ba = (picArray2[intFG_pixel] >> 24) & 255;
						int Br = (picArray2[intFG_pixel] >> 16) & 255;
						int Bg = (picArray2[intFG_pixel] >> 8) & 255;
						int Bb = (picArray2[intFG_pixel]) & 255;
						
						int Oa = 0;
						int Or = 0;
						int Og = 0;
						int Ob = 0;
						
						// Hard Light
						if (MODE[i] == 3) {
							Or = Fr + (int) ((hardlight(Fr, Br) - Fr) * OPACITY[i]);
							Og = Fg + (int) ((hardlight(Fg, Bg) - Fg) * OPACITY[i]);
							Ob = Fb + (int) ((hardlight(Fb, Bb) - Fb) * OPACITY[i]);
							Oa = Fa + (int) ((hardlight(Fa, Ba) - Fa) * OPACITY[i]);
										
						}
						
						// Overlay
						if (MODE[i] == 1) {
							Oa = Fa + (int) ((overlay(Fa, Ba) - Fa) * OPACITY[i]);
							Or = Fr + (int) ((overlay(Fr, Br) - Fr) * OPACITY[i]);
							Og = Fg + (int) ((overlay(Fg, Bg) - Fg) * OPACITY[i]);
							Ob = Fb + (int) ((overlay(Fb, Bb) - Fb) * OPACITY[i]);										
						}
						// Soft Light
						if (MODE[i] == 2) {
							Oa = Fa +  (int) ((softlight(Fa, Ba) - Fa) * OPACITY[i]);
							Or = Fr + (int) ((softlight(Fr, Br) - Fr) * OPACITY[i]);
							Og = Fg + (int) ((softlight(Fg, Bg) - Fg) * OPACITY[i]);
							Ob = Fb + (int) ((softlight(Fb, Bb) - Fb) * OPACITY[i]);					
						}
						// Multiply
						if (MODE[i] == 4) {
							
							if (Ba>0) {
								Oa = Fa + (int) ((((Fa * Ba) >> 8) - Fa) * OPACITY[i]);
							}
							else {
								Oa = Fa; 
							}
							  
							if (Br >0) {
								Or = Fr + (int) ((((Fr * Br) >> 8) - Fr) * OPACITY[i]);
							}
							else {
								Or = Fr; 
							}
							
							if(Bg>0){
								Og = Fg + (int) ((((Fg * Bg) >> 8) - Fg) * OPACITY[i]);	
							}
							else {
								Og = Fg; 
							}
							
							if (Bb > 0) {
								Ob = Fb + (int) ((((Fb * Bb) >> 8) - Fb) * OPACITY[i]);
							}
							else {
								Ob = Fb;
							}
							
						}
						// Color Burn
						if (MODE[i] == 6) {
							Oa = Fa + (int) ((color_burn(Fa, Ba) - Fa) * OPACITY[i]);
							Or = Fr + (int) ((color_burn(Fr, Br) - Fr) * OPACITY[i]);
							Og = Fg + (int) ((color_burn(Fg, Bg) - Fg) * OPACITY[i]);
							Ob = Fb + (int) ((color_burn(Fb, Bb) - Fb) * OPACITY[i]);
						}
						if (Ob > 255) { Ob = 255; } // bounds of blue
						if(Og > 255) { Og = 255; } // bounds of green
						if (Or > 255) { Or = 255; } //bounds of red
						if (Oa > 255) { Oa = 255; } //bounds of alpha
						
						picArray[intFG_pixel] = (int) ((Or << 16) | (Og << 8) | (Ob) | (Oa << 24));
						
					}
				}
			}
			
			bmOverlay = Bitmap.createBitmap(mWidth, mHeight, background[0].getConfig());
			bmOverlay.setPixels(picArray, 0, mWidth, 0, 0, mWidth, mHeight);
		} catch (Exception e) {
			e.printStackTrace();
			bmOverlay = background[0];
		} 
		return bmOverlay;   
	}	
		
	/**
	 * Floored at 0. For A 200 and B 100, (55 << 8) = 14080, divided by 100 gives 140, so the
	 * result is 255 − 140 = 115. When B is 0 the division is skipped and A is returned unchanged.
	 */
	private static int color_burn(int A, int B) {
		return B!=0 ? Math.max(0, 255 - (((255-A)<<8) / B)) : A;
	}
		
	/**
	 * Image values up to 127 take the multiply term image·mask/128, and brighter ones take the
	 * screen-like term. For image 200 and mask 100, 55·100/128 = 42, then 42 + 400 − 255 = 187.
	 */
	private static int overlay(int image, int mask) {
		return (image > 127) ? (255 - image) * mask / 128 + image * 2 - 255 : (mask * image) / 128;		
	}
	/**
	 * Branches on the image value, not the mask. For image 100 and mask 200, (20000 << 1) >> 8 =
	 * 156. For image 200 and mask 100, 255 − ((155·55·2) >> 8) = 255 − 66 = 189.
	 */
	private static int hardlight(int image, int mask) {
		return image<128 ? (((mask*image)<<1)>>8) : (255-((((255-mask)*(255-image))<<1)>>8));
	}
	
	/**
	 * The product term image·mask/256 is moved toward a screen term by image/256, and every
	 * division truncates. For image 128 and mask 128, 64 + (255 − 63 − 64)·128/256 = 64 + 64 =
	 * 128.
	 */
	private static int softlight(int image, int mask) {
		return image * mask / 256 + (255 - (255 - image) * (255 - mask) / 256 - image*mask / 256) * image  / 256 ;
	}	
	
	/**
	 * Writes a JPEG at quality 95 to package_name/image_name under external storage, replacing any
	 * file of that name, and returns its absolute path. mkdir creates only the last folder level,
	 * so missing parent folders make the stream open fail, and the method then returns null.
	 */
	public static String SaveImage(Bitmap finalBitmap, String image_name, String package_name) {
		File file = null;
		String resultPath = null;
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			File myDir = new File(path + package_name);
			if (!myDir.exists()) {
				myDir.mkdir();
			}
			file = new File(myDir.getAbsoluteFile() + "/" + image_name);
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.flush();
			out.close();
			resultPath = file.getAbsolutePath();
		} catch (IOException e) {
		}
		return resultPath;
	}
	/**
	 * Save image by URI
	 */
	public static String SaveImage(Bitmap finalBitmap, String image_name, String package_name, Activity mActivity) {
		File file = null;
		String resultPath = null;
		
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			File myDir = new File(path + package_name);
			if (!myDir.exists()) {
				myDir.mkdir();
			}
			file = new File(myDir.getAbsoluteFile() + "/" + image_name);
			
			// Targets the same path as the other overload, but opens the stream through the
			// activity's ContentResolver from a file Uri and writes at quality 92.
			Uri uri = Uri.fromFile(file);
			OutputStream ops = mActivity.getContentResolver().openOutputStream(uri);
		
			// When openOutputStream returns null nothing is written, yet the path is still
			// returned below.
			if (ops != null) {
				finalBitmap.compress(Bitmap.CompressFormat.JPEG, 92, ops);
			}
			
			Util.closeSilently(ops);
		
			resultPath = file.getAbsolutePath();
			
		} catch (IOException e) {
			
		}
		return resultPath;
	}
	
	/**
	 * Rotates with filtering, and createBitmap sizes the result to the rotated bounds, so 90
	 * degrees swaps width and height. Any exception returns source itself.
	 */
	public static Bitmap rotate(Bitmap source, float angle) {
		Bitmap result = null;
	    try {
	    	 Matrix matrix = new Matrix();
		     matrix.postRotate(angle);
		     result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	    } catch (Exception e) {
			e.printStackTrace();
			try {
				return source;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * The contrast factor is ((100 + value)/100)², so value 0 gives 1, 50 gives 2.25 and −100
	 * gives 0, which turns every channel into 127.
	 */
	public static Bitmap createContrast(Bitmap src, double value) {
		Bitmap bmOut = null;
		try { // image size
		int mHeight = src.getHeight();
		int mWidth = src.getWidth();
		Bitmap.Config mBitmapConfig = src.getConfig();

		// color information
		int R, G, B;
		// get contrast value
		double contrast = Math.pow((100 + value) / 100, 2);
		
		// scan through all pixels
		int[] picArray = new int[mWidth * mHeight];
		
		src.getPixels(picArray, 0, mWidth, 0, 0, mWidth, mHeight);
		
		for (int y = 0; y < mHeight; y++) {
			for (int x = 0; x < mWidth; x++) {
				// get pixel color
				int intFG_pixel = y * mWidth + x;
				
				int r = (int) (picArray[intFG_pixel] >> 16) & 255;
				int g = (int) (picArray[intFG_pixel] >> 8) & 255;
				int b = (int) (picArray[intFG_pixel]) & 255;
				
				// apply filter contrast for every channel R, G, B
				R = (int) (((((r / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
				// Each channel is stretched around mid-grey and clamped. With value 50, r 100
				// gives (0.392 − 0.5)·2.25 + 0.5 = 0.257, times 255 = 65, while r 200 gives 290,
				// which is clamped to 255.
				if (R < 0) {
					R = 0;
				} else if (R > 255) {
					R = 255;
				}

				G = (int) (((((g / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
				if (G < 0) {
					G = 0;
				} else if (G > 255) {
					G = 255;
				}

				B = (int) (((((b / 255.0) - 0.5) * contrast) + 0.5) * 255.0);

				if (B < 0) {
					B = 0;
				} else if (B > 255) {
					B = 255;
				}

				// Alpha is forced to opaque, so transparency in the source is dropped.
				picArray[intFG_pixel] = 0xff000000 | (R << 16) | (G << 8) | B;

			}
		}
	 		bmOut = Bitmap.createBitmap(mWidth, mHeight, mBitmapConfig );
			bmOut.setPixels(picArray, 0, mWidth, 0, 0, mWidth, mHeight);
				return bmOut;
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return src;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return bmOut;	
		
	}
	
	/**
	 * Adds vBrightness to R, G and B and then scales saturation, where 1 keeps colours and 0 gives
	 * grey. The filtered result is drawn into a new mutable bitmap of the same size. When that
	 * fails, the original is returned.
	 */
	public static Bitmap addValueBS(Bitmap bmpOriginal, int vBrightness, float vSaturation) {
		Bitmap myBitmap = null;
		try
		{
			// The result is always ARGB_8888, whatever the source's config.
			myBitmap = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
			
		    Paint paint = new Paint();
		    Canvas c = new Canvas(myBitmap);
		    
		    // -------------------------- We calculate the matrix to change brightness
		    float aBrightness[] = new float[] { 1, 0, 0, 0, vBrightness, 0, 1, 0, 0, vBrightness, 0, 0, 1, 0, vBrightness, 0, 0, 0, 1, 0 };
		    
		    ColorMatrix mCmB = new ColorMatrix();
		    // The identity matrix carries vBrightness in the offset column of the red, green and
		    // blue rows, so a value of 20 adds 20 to each of those channels and leaves alpha as it
		    // is.
		    mCmB.set(aBrightness);
		    
		    // Now we calculate the saturation matrix
		    ColorMatrix mCmS = new ColorMatrix();
		    mCmS.setSaturation(vSaturation);
		    
		    // - ----------------- We combine the two matrix
		    ColorMatrix mColorMatrix = new ColorMatrix();
		    // array contains a 4x5 matrix ->from 4 dimensional space to another one of 4 
		    mColorMatrix.setConcat(mCmS, mCmB);
		    
		    // Then apply filter
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(mColorMatrix);
		    
		    paint.setColorFilter(f );

		    // draw bitmap with new filter
		    c.drawBitmap(bmpOriginal, 0, 0, paint);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				return bmpOriginal;
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
		}
		return myBitmap;
	}

}
