/*
 * Decodes an image file into a Bitmap. It can downsample toward a target size and turn the result
 * upright using the angle ImageUtils reads for the file, or it can decode at full size.
 * Out-of-memory errors during decoding or rotation are caught and reported as a null return.
 */
package com.bravovex.print.ui.hollow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.bravovex.print.util.ImageUtils;
import com.bravovex.print.util.LogUtil;

/**
 * @category 按缩放版比压缩图片的工具类
 */
public class BitmapDecodeUtil {

	private static final String TAG = "BitmapDecodeUtil";

	public static Bitmap createBitmap(String path, int w_target, int h_target) {
		Bitmap mBitmap, mrotatebitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int h_bitmap = opts.outHeight;
		int w_bitmap = opts.outWidth;
		LogUtil.gx(TAG, "图片path：" + path);
		LogUtil.gx(TAG, "图片宽高：" + w_bitmap + "," + h_bitmap);
		// The integer ratios of source to target are computed, and the smaller one picks a
		// power-of-two inSampleSize. For example, 4000x3000 toward 1000x1000 gives ratios 4 and 3,
		// min 3, sample size 4, so the decode is 1000x750. A source smaller than the target on
		// either side gives 0 and is decoded at full size.
		int ws = (w_bitmap / w_target);
		int hs = (h_bitmap / h_target);
		int optscale = Math.min(ws, hs);
		switch (optscale) {
		case 0:
			opts.inSampleSize = 1;
			break;
		case 1:
		case 2:
			opts.inSampleSize = 2;
			break;
		case 3:
		case 4:
			opts.inSampleSize = 4;
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			opts.inSampleSize = 8;
			break;
		default:
			opts.inSampleSize = 16;
			break;
		}
		opts.inJustDecodeBounds = false;
		LogUtil.gx(TAG, "图片宽高2：" + w_bitmap / opts.inSampleSize + ","
				+ h_bitmap / opts.inSampleSize);
		try {// 进行图片的sample操作
			mBitmap = BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			mBitmap = null;
		}

		if (mBitmap != null) {// 进行角度矫正旋转操作
			int degree = ImageUtils.readPictureDegree(path);
			if (degree != 0) {
				Matrix matrix = new Matrix();
				matrix.setRotate(degree, (mBitmap.getWidth() / 2),
						(mBitmap.getHeight() / 2));
				try {
					mrotatebitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
							mBitmap.getHeight(), matrix, true);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					mrotatebitmap = null;
				}
				// If rotation throws, mrotatebitmap is null, so the decoded bitmap is still
				// recycled and null is returned. Otherwise the rotated copy replaces the source,
				// which is freed here.
				if (mrotatebitmap != mBitmap) {
					mBitmap.recycle();
					System.gc();
				}
			} else {
				mrotatebitmap = mBitmap;
			}

		}
		return mrotatebitmap;
	}

	/**
	 * 按原始像素进行加载，注意OOM~~~~
	 */
	public static Bitmap createBitmap(String path) {
		Bitmap mBitmap;
		try {
			mBitmap = BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			mBitmap = null;
		}
		return mBitmap;
	}
}
