/*
 * Applies fixed or parameterized color effects to a Bitmap through static methods that keep no
 * shared state. Each method copies the source as mutable, wraps the copy in a Canvas, and draws
 * the copy onto itself through a Paint whose ColorMatrixColorFilter remaps its pixels. A 4x5
 * ColorMatrix computes each output channel as a*R + b*G + c*B + d*A + e on 0-255 values, and
 * results are clamped to that range. LOMO then passes its result through changeHue, while CHROME
 * and BRIGHT pass theirs through PBitmapUtils.createContrast.
 */
package com.tornetro.android.tech.photo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.tornetro.android.activity.p.PBitmapUtils;

/**
 * Every filter draws its color matrix over a mutable copy from src.copy(); on any exception
 * the untouched source is returned, so callers must not assume a new bitmap.
 */
public class FilterMethod {

    public static Bitmap grayScale(Bitmap src, float value) {
        Bitmap bitmap;

        // The true flag on copy gives the mutable bitmap a Canvas requires. Any exception from
        // copying or drawing falls to the catch, which hands back src itself.
        try {
            // create output bitmap
            bitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(bitmap);
            ColorMatrix cm = new ColorMatrix();

            // R, G and B each become 0.5 * value * (R + G + B), so the three channels match and
            // the pixel turns gray, with value scaling brightness. With value 1, pixel (100, 50,
            // 30) sums to 180 and becomes (90, 90, 90); with value 2 each channel reaches 180.
            // Alpha passes through.
            float[] matrix = { 0.5f * value, 0.5f * value, 0.5f * value, 0, 0, 0.5f * value, 0.5f * value, 0.5f * value,
                    0, 0, 0.5f * value, 0.5f * value, 0.5f * value, 0, 0, 0, 0, 0, 1, 0, };

            cm.set(matrix);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            // Drawing the copy onto its own canvas at 0,0 rewrites every pixel through the filter;
            // this is the step that actually applies the effect.
            c.drawBitmap(bitmap, 0, 0, paint);

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    // 反转色
    public static Bitmap invertColor(Bitmap src) {
        Bitmap bitmap;

        try {
            // create output bitmap
            bitmap = src.copy(src.getConfig(), true);
            Paint paint = new Paint();
            Canvas c = new Canvas(bitmap);
            ColorMatrix cm = new ColorMatrix();
            // Each channel becomes 255 - c, so 200 turns into 55 and 0 into 255; the alpha row
            // leaves transparency unchanged.
            cm.set(new float[] { -1, 0, 0, 0, 255,

            0, -1, 0, 0, 255,

            0, 0, -1, 0, 255,

            0, 0, 0, 1, 0 });

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bitmap, 0, 0, paint);

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    // 亮度偏移
    public static Bitmap changeOffset(Bitmap src, final float finalValueB) {
        Bitmap bitmap;

        try {
            // create output bitmap
            bitmap = src.copy(src.getConfig(), true);
            Paint paint = new Paint();
            Canvas c = new Canvas(bitmap);
            ColorMatrix cm = new ColorMatrix();
            // Adds finalValueB to R, G and B. With +30, a channel at 240 reaches 270 and is
            // clamped to 255, while negative values darken and clamp at 0.
            float[] matrix = { 1, 0, 0, 0, finalValueB,

            0, 1, 0, 0, finalValueB,

            0, 0, 1, 0, finalValueB,

            0, 0, 0, 1, 0 };

            cm.set(matrix);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bitmap, 0, 0, paint);

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    // 色调
    @SuppressLint("FloatMath")
    public static Bitmap changeHue(Bitmap src, float value) {
        // Unlike the other filters there is no separate result variable. src is replaced only
        // after a successful draw, so a zero angle or an exception returns the input and drops the
        // copy.
        try {
            Bitmap mBitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(mBitmap);
            ColorMatrix cm = new ColorMatrix();

            // Clamps degrees to [-180, 180] and converts them to radians: 90 becomes pi/2, and 270
            // is first cut to 180 and becomes pi.
            value = Math.min(180, Math.max(-180, value)) / 180 * (float) Math.PI;

            // At zero, cos is 1 and sin is 0, which makes the matrix below the identity, so
            // drawing is skipped.
            if (value != 0) {
                float cosVal = (float) Math.cos(value);
                float sinVal = (float) Math.sin(value);
                // The three weights sum to 1.0, and every row's sin and cos terms cancel across
                // the row, so each row sums to 1. A gray pixel (v, v, v) therefore keeps its value
                // while colored pixels rotate around the gray axis.
                float lumR = 0.213f;
                float lumG = 0.715f;
                float lumB = 0.072f;
                float[] mat = new float[] { lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG)
                        + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0, lumR + cosVal
                        * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal
                        * (-lumB) + sinVal * (-0.283f), 0, 0, lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG
                        + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0, 0, 0,
                        0, 1, 0, 0, 0, 0, 0, 1 };
                // Post-concatenating onto a fresh identity matrix leaves cm equal to mat.
                cm.postConcat(new ColorMatrix(mat));
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                c.drawBitmap(mBitmap, 0, 0, paint);

                // Pointing src at the filtered copy is what makes the final return yield the
                // rotated result.
                src = mBitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return src;

    }

    // 饱和度
    public static Bitmap changeSaturation(Bitmap src, final float finalValueS) {
        Bitmap bitmap;

        try {
            // create output bitmap
            bitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(bitmap);
            ColorMatrix mCmS = new ColorMatrix();

            // A saturation of 0 yields grayscale, 1 leaves colors as they are, and values above 1
            // strengthen them.
            mCmS.setSaturation(finalValueS);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(mCmS);
            paint.setColorFilter(f);
            c.drawBitmap(bitmap, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    public static Bitmap VIBRANT(Bitmap src) {
        Bitmap bitmap;

        try {
            // create output bitmap
            bitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(bitmap);
            ColorMatrix cm = new ColorMatrix();

            // Each color channel becomes 1.5c - 0.1A - 15. For an opaque pixel (A = 255) that is
            // 1.5c - 40.5, so 100 rises to 109.5 while 20 falls below zero and clamps to 0.
            float[] matrix = { 1.5f, 0, 0, -0.1f, -15,

            0, 1.5f, 0, -0.1f, -15,

            0, 0, 1.5f, -0.1f, -15,

            0, 0, 0, 1, 0 };

            cm.set(matrix);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bitmap, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    public static Bitmap BEAUTY(Bitmap src) {
        Bitmap bitmap;

        try {
            // create output bitmap
            bitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(bitmap);
            ColorMatrix cm = new ColorMatrix();

            // Scales every color channel by 1.3 with no offset, so any channel above about 196
            // saturates at 255; 200, for instance, gives 260 and clamps.
            float[] matrix = { 1.3f, 0, 0, 0, 0,

            0, 1.3f, 0, 0, 0,

            0, 0, 1.3f, 0, 0,

            0, 0, 0, 1, 0 };

            cm.set(matrix);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bitmap, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    public static Bitmap XPRO(Bitmap src) {
        Bitmap bitmap;

        try {
            // create output bitmap
            bitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(bitmap);
            ColorMatrix cm = new ColorMatrix();

            // Subtracts 20 from each color channel, so channels at 20 or below turn black.
            float[] matrix = { 1, 0, 0, 0, -20,

            0, 1, 0, 0, -20,

            0, 0, 1, 0, -20,

            0, 0, 0, 1, 0 };

            cm.set(matrix);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bitmap, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    /**
     * The result is kept apart from mBitmap because the matrix-filtered copy goes through a second
     * stage before being returned.
     */
    public static Bitmap LOMO(Bitmap src) {
        Bitmap bitmap;

        try {
            // create output bitmap
            Bitmap mBitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(mBitmap);
            ColorMatrix cm = new ColorMatrix();

            // For an opaque pixel each color channel becomes 1.2c - 25.5 - 20 = 1.2c - 45.5, so
            // 100 becomes 74.5.
            float[] matrix = { 1.2f, 0f, 0f, -0.1f, -20,

            0f, 1.2f, 0f, -0.1f, -20,

            0f, 0f, 1.2f, -0.1f, -20,

            0f, 0f, 0f, 1.0f, 0 };

            cm.set(matrix);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(mBitmap, 0, 0, paint);

            // Adds a 5 degree hue shift, about 0.087 rad after changeHue's conversion. If
            // changeHue itself fails, it returns the bitmap it was given, so LOMO still yields the
            // matrix-filtered image rather than src.
            bitmap = changeHue(Bitmap.createBitmap(mBitmap), 5);

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    public static Bitmap GRISEOUS(Bitmap src) {
        Bitmap bitmap;

        try {
            // create output bitmap
            bitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(bitmap);
            ColorMatrix cm = new ColorMatrix();

            // Mixes a little blue into green (+0.1B) and green into blue (+0.2G), then lowers
            // every color channel by 20.
            float[] matrix = { 1f, 0f, 0f, 0f, -20,

            0f, 1f, 0.1f, 0f, -20,

            0f, 0.2f, 1f, 0f, -20,

            0f, 0f, 0f, 1f, 0f, };

            cm.set(matrix);

            ColorMatrix mCmS = new ColorMatrix();
            mCmS.setSaturation(0.5f);

            ColorMatrix mColorMatrix = new ColorMatrix();
            // setConcat(cm, mCmS) has the effect of applying mCmS first and then cm, so colors are
            // halved in saturation before the tint and darkening.
            mColorMatrix.setConcat(cm, mCmS);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(mColorMatrix);
            paint.setColorFilter(f);
            c.drawBitmap(bitmap, 0, 0, paint);

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    public static Bitmap SUNRISE(Bitmap src) {
        Bitmap bitmap;

        try {
            // create output bitmap
            bitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(bitmap);
            ColorMatrix cm = new ColorMatrix();

            // Red gains 0.08 of green, blue and alpha plus 10, while green and blue gain 10. For
            // an opaque gray pixel of 100, red becomes 100 + 8 + 8 + 20.4 + 10 = 146.4 and green
            // and blue become 110, measured before the 0.8 saturation that setConcat applies
            // first.
            float[] matrix = { 1f, 0.08f, 0.08f, 0.08f, 10,

            0f, 1f, 0f, 0f, 10,

            0f, 0f, 1f, 0f, 10,

            0f, 0f, 0f, 1f, 0f, };

            cm.set(matrix);

            ColorMatrix mCmS = new ColorMatrix();
            mCmS.setSaturation(0.8f);

            ColorMatrix mColorMatrix = new ColorMatrix();
            mColorMatrix.setConcat(cm, mCmS);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(mColorMatrix);
            paint.setColorFilter(f);
            c.drawBitmap(bitmap, 0, 0, paint);

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    public static Bitmap CHROME(Bitmap src) {
        Bitmap bitmap;

        try {
            // create output bitmap
            Bitmap mBitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(mBitmap);
            ColorMatrix cm = new ColorMatrix();

            // Every color channel becomes 0.35 * (R + G + B) - 40, so the output is gray. For
            // (100, 100, 100) that is 105 - 40 = 65 in each channel.
            float[] matrix = { 0.35f, 0.35f, 0.35f, 0f, -40,

            0.35f, 0.35f, 0.35f, 0f, -40,

            0.35f, 0.35f, 0.35f, 0f, -40,

            0f, 0f, 0f, 1f, 0f, };

            cm.set(matrix);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(mBitmap, 0, 0, paint);

            // The returned bitmap is whatever PBitmapUtils.createContrast produces from the
            // filtered copy with 12; an exception there also falls back to src.
            bitmap = PBitmapUtils.createContrast(mBitmap, 12);

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    public static Bitmap BRIGHT(Bitmap src) {
        Bitmap bitmap;

        try {
            // create output bitmap
            Bitmap mBitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(mBitmap);
            ColorMatrix cm = new ColorMatrix();

            // Each color channel becomes 1.3c + 10, so 190 gives 257 and clamps to 255.
            float[] matrix = { 1.3f, 0f, 0f, 0f, 10,

            0f, 1.3f, 0f, 0f, 10,

            0f, 0f, 1.3f, 0f, 10,

            0f, 0f, 0f, 1f, 0f, };

            cm.set(matrix);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(mBitmap, 0, 0, paint);

            // As in CHROME, the final bitmap comes from createContrast applied to the
            // matrix-filtered copy.
            bitmap = PBitmapUtils.createContrast(mBitmap, 12);

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    public static Bitmap BROWNISH(Bitmap src) {
        Bitmap bitmap;

        try {
            // create output bitmap
            bitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(bitmap);
            ColorMatrix cm = new ColorMatrix();

            // Red gains 0.2 of green and green gains 0.1 of red, so (100, 100, 100) becomes (120,
            // 110, 100), a warm shift.
            float[] matrix = { 1f, 0.2f, 0f, 0f, 0f,

            0.1f, 1f, 0f, 0f, 0f,

            0f, 0f, 1f, 0f, 0f,

            0f, 0f, 0f, 1f, 0f, };

            cm.set(matrix);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bitmap, 0, 0, paint);

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    public static Bitmap INK_WASH(Bitmap src) {
        Bitmap bitmap;

        try {
            // create output bitmap
            bitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(bitmap);
            ColorMatrix cm = new ColorMatrix();

            // Red and green become 0.25 of the channel sum and blue 0.3 of it, so (100, 100, 100)
            // becomes (75, 75, 90), a darker bluish gray.
            float[] matrix = { 0.25f, 0.25f, 0.25f, 0f, 0f,

            0.25f, 0.25f, 0.25f, 0f, 0f,

            0.3f, 0.3f, 0.3f, 0f, 0f,

            0f, 0f, 0f, 1f, 0f, };

            cm.set(matrix);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bitmap, 0, 0, paint);

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    public static Bitmap INSTANT(Bitmap src) {
        Bitmap bitmap;

        try {
            // create output bitmap
            bitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(bitmap);
            ColorMatrix cm = new ColorMatrix();

            // Only green changes, gaining 0.03 of red and of blue, so (100, 100, 100) becomes
            // (100, 106, 100).
            float[] matrix = { 1f, 0f, 0f, 0f, 0f,

            0.03f, 1f, 0.03f, 0f, 0f,

            0f, 0f, 1f, 0f, 0f,

            0f, 0f, 0f, 1f, 0f, };

            cm.set(matrix);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bitmap, 0, 0, paint);

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }

    public static Bitmap RICHTONE(Bitmap src) {
        Bitmap bitmap;

        try {
            // create output bitmap
            bitmap = src.copy(src.getConfig(), true);

            Paint paint = new Paint();
            Canvas c = new Canvas(bitmap);
            ColorMatrix cm = new ColorMatrix();

            // Red is scaled by 1.2 and green by 1.25 while blue stays, so (100, 100, 100) becomes
            // (120, 125, 100).
            float[] matrix = { 1.2f, 0f, 0f, 0f, 0f,

            0f, 1.25f, 0f, 0f, 0f,

            0f, 0f, 1f, 0f, 0f,

            0f, 0f, 0f, 1f, 0f, };

            cm.set(matrix);

            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(bitmap, 0, 0, paint);

        } catch (Exception e) {
            e.printStackTrace();
            bitmap = src;
        }

        return bitmap;
    }
}
