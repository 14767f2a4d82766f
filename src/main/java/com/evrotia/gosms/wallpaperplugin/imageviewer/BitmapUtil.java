package com.evrotia.gosms.wallpaperplugin.imageviewer;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import com.evrotia.gosms.wallpaperplugin.log.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sampled decoding and mirror flips. On errors these return null instead of throwing.
 */
public class BitmapUtil {

    /**
     * Loads a compressed bitmap from an image file.
     * 
     * @param file file path
     * @param reqWidth requested decode width
     * @param reqHeight Requested decode height
     * @return Bitmap sub-sampled image
     */
    public static Bitmap decodeSampled(String file, int reqWidth, int reqHeight) {
    	BitmapFactory.Options op = new BitmapFactory.Options();
    	// The bounds-only pass fills outWidth and outHeight without allocating pixels.
    	op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, op);

        // Each ratio is rounded to the nearest whole number. For example, a 1000x600 image for
        // 200x150 gives 5 and 4, and the larger value is used.
        int widthSample =
                (int) ((double)op.outWidth / reqWidth + 0.5);
        int heightSample =
                (int) ((double)op.outHeight / reqHeight + 0.5);

        // Use the larger sample size.
        int sampleSize = (widthSample > heightSample) ? widthSample : heightSample;
        // A small image, or a failed bounds pass (outWidth -1), gives 0 or less here, which is
        // clamped to 1.
        if (sampleSize <= 1) {
            sampleSize = 1;
        }
        Logger.debug("BitmapUtil", "sampleSize:" + sampleSize);

        op.inJustDecodeBounds = false;
        Bitmap bm = null;
        try {
        	op.inSampleSize = sampleSize;
            // The decoder may round the sample size down to a power of two, so 5 can decode at 4.
            bm = BitmapFactory.decodeFile(file, op);
		} catch (OutOfMemoryError e) {
			// Out of memory returns null.
			Logger.debug("OutOfMemoryError on reading image. Path: " + file);
		} catch (Exception e) {
			Logger.error("BitmapUtil", "Exception on reading image. Path: " + file, e);
		}
    	return bm;
    }

    /**
     * Loads a compressed bitmap from an image file.
     * 
     * @param resolver Requred to access the file.
     * @param uri URI to locate target file.
     * @param reqWidth requested decode width
     * @param reqHeight Requested decode height
     * @return Bitmap sub-sampled image
     */
    public static Bitmap decodeSampled(ContentResolver resolver, Uri uri, int reqWidth, int reqHeight) {
         // First decode with inJustDecodeBounds=true to check dimensions
    	 InputStream is = null;
		// The stream is opened twice because the bounds pass consumes the first one.
		try {
			is = resolver.openInputStream(uri);
		} catch (FileNotFoundException e) {
			Logger.debug("BitmapUtil", "Could not find the target image. URI: " + uri, e);
			return null;
		}
         BitmapFactory.Options op = new BitmapFactory.Options();
         op.inJustDecodeBounds = true;
         // The Rect only receives padding, which is discarded.
         BitmapFactory.decodeStream(is, new Rect(), op);
         try {
             is.close();
        } catch (IOException e) {
			Logger.debug("BitmapUtil", "IOException on reading image. URI: " + uri, e);
        }  

         int widthSample =
                 (int) ((double)op.outWidth / reqWidth + 0.5);
         int heightSample =
                 (int) ((double)op.outHeight / reqHeight + 0.5);

         // Use the larger sample size.
         int sampleSize = (widthSample > heightSample) ? widthSample : heightSample;
         if (sampleSize <= 1) {
             sampleSize = 1;
         }
         Logger.debug("BitmapUtil", "sampleSize:" + sampleSize);

          // Decode bitmap with inSampleSize set
         op.inJustDecodeBounds = false;
         Bitmap bm = null;
         try {
        	 op.inSampleSize = sampleSize;
			is = resolver.openInputStream(uri);
			bm = BitmapFactory.decodeStream(is, new Rect(), op);
		} catch (OutOfMemoryError e) {
			Logger.debug("OutOfMemoryError on reading image. URI: " + uri);
		} catch (Exception e) {
			Logger.error("BitmapUtil", "Exception on reading image. URI: " + uri, e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Logger.debug("BitmapUtil", "IOException on reading image. URI: " + uri, e);
			}
		}
         return bm;
    }

    /**
     * Flips the source bitmap horizontally.
     * 
     * @param src source image
     * @return flipped image
     */
    public static Bitmap flipHorizontal(Bitmap src) {
        if (src == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        Bitmap dst = null;
        try {
        	dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        	// src is recycled only after the copy succeeds. On failure src is left usable and null
        	// is returned. After success the caller must not touch src.
        	src.recycle();
        } catch (OutOfMemoryError e) {
			Logger.debug("OutOfMemoryError on flipping image.");
		} catch (Exception e) {
			Logger.error("BitmapUtil", "Exception on flipping image.", e);
		}
        return dst;
    }

    /**
     * Flips the source bitmap vertically.
     * 
     * @param src source image
     * @return flipped image
     */
    public static Bitmap flipVertical(Bitmap src) {
        if (src == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        Bitmap dst = null;
        try {
        	dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        	// Same rule as flipHorizontal: src is recycled only once the flipped copy exists.
        	src.recycle();
        } catch (OutOfMemoryError e) {
			Logger.debug("OutOfMemoryError on flipping image.");
		} catch (Exception e) {
			Logger.error("BitmapUtil", "Exception on flipping image.", e);
		}
        return dst;
    }
}
