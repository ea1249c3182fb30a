package com.tornetro.android.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

final class ImageDecoder {

	private URL imageUrl;
	private ImageSize targetSize;
	private DecodingType decodingType;

	/**
	 * targetImageSize width and height are used as divisors for MEMORY_SAVING, so they should not
	 * be zero.
	 */
	ImageDecoder(URL imageUrl, ImageSize targetImageSize, DecodingType decodingType) {
		this.imageUrl = imageUrl;
		targetSize = targetImageSize;
		this.decodingType = decodingType;
	}

	/**
	 * Decodes image file into Bitmap, down-scaled to avoid OutOfMemory
	 * 
	 * @return Decoded bitmap
	 * @throws IOException
	 */
	public Bitmap decodeFile() throws IOException {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// The stream is read fully into memory once, and two copies are taken: one for the
			// bounds pass and one for the real decode.
			InputStream is = imageUrl.openStream();
			CopyInputStream copyStream = new CopyInputStream(is);
			InputStream is2 = copyStream.getCopy();
			// The bounds decode uses a separate copy, so is2 still starts at the first byte when
			// the full decode reads it.
			o2.inSampleSize = computeImageScale(copyStream.getCopy());
			try {
				bitmap = BitmapFactory.decodeStream(is2, null, o2);
			} finally {
				is.close();
			}
		} catch (Exception e) {
			 // Any failure, including a failed open, ends with a null bitmap rather than an
			 // exception.
			 e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Computes the sample size for the image from its real size and the
	 * target size.
	 * 
	 * @param isp
	 *            stream of the image whose bounds are read
	 * @return the sample size
	 */
	private int computeImageScale(InputStream isp) {
		int width_tmp;
		int height_tmp;
		int width = targetSize.width;
		int height = targetSize.height;
		int scale = 1;
		BitmapFactory.Options o;
		try {
			// Decode image size only
			o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(isp, null, o);
			// Compute scale
			switch (decodingType) {
			case MEMORY_SAVING:
				// Computes scale down factor by comparing real image size
				// and
				// target
				// Scale down means that the smaller resulting bitmap the less
				// memory
				// it consumes
				int widthScale = (int) Math.floor((double) o.outWidth / width);
				int heightScale = (int) Math.floor((double) o.outHeight / height);
				int scaleFactor = Math.min(widthScale, heightScale);
				// A factor of 0 or 1, seen when the image is no larger than the target, leaves the
				// scale at 1.
				scale = (scaleFactor > 1) ? scaleFactor : scale;
				break;
			default:
			case FAST:
				// Halves the size while both sides stay at least the target size
				width_tmp = o.outWidth;
				height_tmp = o.outHeight;
				while (true) {
					// Example: 1000x600 with a 300x300 target halves once to 500x300, then stops
					// because 150 < 300, so the scale is 2.
					if (width_tmp / 2 < width || height_tmp / 2 < height)
						break;
					width_tmp /= 2;
					height_tmp /= 2;
					scale *= 2;
				}
				break;
			}
		} catch (OutOfMemoryError e) {
			// If decoding runs out of memory, the scale stays 1.
			Runtime.getRuntime().gc();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return scale;
	}

}
