package com.evrotia.gosms.wallpaperplugin.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evrotia.gosms.wallpaperplugin.log.Logger;

public class ImageUtil {
	/**
	 * 图像放缩函数.
	 * 
	 * @param src
	 *            将要放缩的图片
	 * @param targetWidth
	 *            放缩到X(宽)
	 * @param targetHeight
	 *            放缩到Y(高)
	 * @return 放缩后的图片
	 */
	public static Bitmap scale(Bitmap src, int targetWidth, int targetHeight) {
		int width = src.getWidth(); // 元图宽度
		int height = src.getHeight(); // 元图高度
		// Each axis is scaled on its own, so aspect ratio is not kept, e.g. 200x100 to 100x100
		// gives 0.5 and 1.0.
		float scaleWidth = (float) targetWidth / width;
		float scaleHeight = (float) targetHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// true turns on bitmap filtering while scaling.
		return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
	}

	/**
	 * 图像合成 把src以偏移量(locationX, locationY)画到与tar同样大小的图中，
	 * 并且按照mask的Alpha通道，把src中透明区域设置为透明，最后把tar画在上面
	 * 
	 * @param src
	 *            上面的照片
	 * @param srcScale
	 *            缩放参数
	 * @param locationX
	 *            src相对tar的x方向偏移量
	 * @param locationY
	 *            src相对tar的y方向偏移量
	 * @param tar
	 *            底板tar
	 * @param mask
	 *            透明表片,这个方法是根据这个mask来调整上层图片的显示,
	 *            PorterDuff.Mode.DST_IN,把src中透明区域设置为透明
	 * @return 合成后的Bitmap
	 */
	public static Bitmap mergeBitmaps(Bitmap src, float srcScale, int locationX,
			int locationY, Bitmap tar, Bitmap mask) {
		long beginTime = System.currentTimeMillis();
		Bitmap result = null;
		// A null src gives null; a null mask or tar returns src as given, without scaling.
		if (src == null) {
			return result;
		}
		if (mask == null || tar == null) {
			return src;
		}

		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int targetWidth = tar.getWidth();
		int targetHeight = tar.getHeight();
		// srcScale scales src's size, e.g. 0.5 turns 400x300 into 200x150.
		if (srcScale != 1.0f) {
			src = scale(src, (int) (srcScale * srcWidth),
					(int) (srcScale * srcHeight));
		}

		// The result always has tar's size; parts of src past its edges are cut off.
		Bitmap newBitmap = Bitmap.createBitmap(
				targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		// The draw order matters: src first, then the mask with DST_IN keeps src only where the
		// mask is opaque, then tar on top so the mask does not affect it.
		Canvas canvas = new Canvas(newBitmap); // 新建一个空间

		// 画图片
	
		canvas.drawBitmap(src, locationX, locationY, null);
		// 画透明表片
		canvas.drawBitmap(mask, 0, 0, createMaskPaint());
		// 画压在上面的东西
		canvas.drawBitmap(tar, 0, 0, null);

		result = newBitmap;

		long endTime = System.currentTimeMillis();
		Logger.info("ImageUtil", "Elapsed time (ms):" + (endTime - beginTime));
		return result;
	}

	// 透明表片画图片的画笔
	private static Paint createMaskPaint() {
		Paint paint = new Paint();
		// DST_IN keeps the pixels already drawn, scaled by the mask's alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		return paint;
	}
}
