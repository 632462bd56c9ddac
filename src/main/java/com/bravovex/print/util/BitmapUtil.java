/*
 * Decodes, downsamples, rotates, JPEG-encodes and measures images and video frames for display and
 * upload, all through static helpers whose only mutable shared state is the public byte limit
 * WEIXINIMAGEDATESIZE. A file usually goes through compressBitmap (a bounds-only decode, then a
 * sampled decode), then getResizedBitmap (rotation by the EXIF angle from readPictureDegree), then
 * a bmpToByteArray variant that lowers JPEG quality until the bytes fit. Size strings built by
 * readBitmapSize and getUploadImageSize are parsed back by getThumbLayout and getThumbWHLayout
 * into thumbnail dimensions. Media-store queries find the newest picture in a folder whose name
 * ends in Camera.
 */
package com.bravovex.print.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravovex.print.base.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BitmapUtil {

	/**
	 * Pixel bounds used by compressBitmap, decodeSampledBitmapFromFile and the one-argument
	 * getinSampleSize when choosing how far to downsample a file.
	 */
	private static final int MAX_WIDTH = 640;
	private static final int MAX_HEIGHT = 640;

	/**
	 * Thumbnail side limits before dip2px conversion: the longer side becomes MAX_SIDE_VALUE and
	 * the shorter follows the aspect ratio but never drops below MIN_SIDE_VALUE.
	 */
	private static final int MAX_SIDE_VALUE = 150;
	private static final int MIN_SIDE_VALUE = 60;

	private static final String TAG = "BitmapUtil";
	
	/**
	 * Byte ceiling for the adaptive loop in bmpToByteArray(Bitmap, boolean); it is public and not
	 * final, so any caller that changes it changes the limit for every later encode.
	 */
	public static int WEIXINIMAGEDATESIZE = 470*1000;

	/**
	 * 取自 ImageView 本身画成的绘图缓存
	 * 
	 * @return
	 */
	public static Bitmap getImagevCacheBitmap(ImageView mCurImage, boolean needRecycle) {
        // The cached bitmap is copied with Bitmap.createBitmap before the cache is disabled,
        // because disabling the drawing cache may release the bitmap it held.
        mCurImage.setDrawingCacheQuality(1024*1024);
        mCurImage.setDrawingCacheEnabled(true);
        Bitmap obmp = Bitmap.createBitmap(mCurImage.getDrawingCache()); 
        mCurImage.setDrawingCacheEnabled(false);
		
		return obmp;
	}
	
	/**
	 * Returns an empty array when bmp is null; when needRecycle is set, bmp is recycled after
	 * encoding, so the caller must not draw or reuse it afterwards.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, boolean needRecycle) {
		
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		if (bmp != null) {
			int qualityNum = 100;
			// The qualityNum == 100 test forces a first pass before any output exists. Each later
			// pass runs only while the last encoding is over the limit and quality is still
			// positive, so compress always receives a quality from 1 to 100. If quality runs out,
			// the last encoding is returned even if it is still too large.
			while (qualityNum == 100 || (output.toByteArray().length > WEIXINIMAGEDATESIZE && qualityNum > 0)) {
				log.logSingleOut("-output.toByteArray().length--" + qualityNum + "------" + output.toByteArray().length);				
				// Clears the previous attempt so the length test measures only this encoding.
				output.reset();
				bmp.compress(CompressFormat.JPEG, qualityNum, output);
				// Steps down by 10 while the output is more than 1000 bytes over the limit and by
				// 3 when close to it; e.g. 600,000 bytes at quality 100 makes the next try 90,
				// while 470,500 bytes makes it 97.
				if(output.toByteArray().length - WEIXINIMAGEDATESIZE > 1000){
					qualityNum = qualityNum - 10;
				}else{
					qualityNum = qualityNum - 3;					
				}
			}
			if (needRecycle) {
				bmp.recycle();
			}
		}
		
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Same adaptive quality loop as bmpToByteArray(Bitmap, boolean), but the loop keeps going
	 * while the output exceeds a fixed 32,000 bytes (320*100) rather than WEIXINIMAGEDATESIZE.
	 */
	public static byte[] bmpToByteArray32(final Bitmap bmp, boolean needRecycle) {
		
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		if (bmp != null) {
			int qualityNum = 100;
			while (qualityNum == 100 || (output.toByteArray().length > 320*100 && qualityNum > 0)) {
				log.logSingleOut("-output.bmpToByteArray32().length--" + qualityNum + "------" + output.toByteArray().length);				
				output.reset();
				bmp.compress(CompressFormat.JPEG, qualityNum, output);
				if(output.toByteArray().length - WEIXINIMAGEDATESIZE > 320*100){
					qualityNum = qualityNum - 10;
				}else{
					qualityNum = qualityNum - 3;					
				}
			}
			if (needRecycle) {
				bmp.recycle();
			}
		}
		
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A single JPEG encode at the caller's quality with no size limit; a null bmp yields an empty
	 * array.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, int quality, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		if (bmp != null) {
			bmp.compress(CompressFormat.JPEG, quality, output);
			if (needRecycle) {
				bmp.recycle();
			}
		}
		
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * RGB_565 stores two bytes per pixel and has no alpha channel, so it uses half the memory of
	 * ARGB_8888 but drops transparency.
	 */
	public static Bitmap readBitmap(Context context, int resId) {
		return readBitmap(context, resId, Bitmap.Config.RGB_565);
	}

	public static BitmapDrawable readBitmapDrawable(Context context, int resId,
			Bitmap.Config cfg) {
		BitmapDrawable drawable = new BitmapDrawable(readBitmap(context, resId,
				cfg));
		return drawable;
	}

	/**
	 * The raw resource stream is closed in finally whether decoding succeeds, returns null or
	 * throws; inPurgeable and inInputShareable have no effect from Android 5.0 on.
	 */
	public static Bitmap readBitmap(Context context, int resId,
			Bitmap.Config cfg) {
		Options opt = new Options();
		opt.inPreferredConfig = cfg;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the config and purge flags of the caller's Options are overwritten, so fields already
	 * set there, such as inSampleSize or inJustDecodeBounds, still apply; bytes must be non-null
	 * or bytes.length throws.
	 */
	public static Bitmap readBitmap(byte[] bytes, Options opt) {
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opt);
	}

	/**
	 * The stream is left open; the caller owns it and must close it.
	 */
	public static Bitmap readBitmap(InputStream stream) {
		Options opt = new Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeStream(stream, null, opt);
	}

	/**
	 * 低内存消耗实现
	 * 
	 * @param byteArray
	 *            图片数据
	 * @return
	 */
	public static Bitmap readBitmap(byte[] byteArray) {
		// Uses fresh Options, so the whole image is decoded at full size with no sampling.
		Options opt = new Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length,
				opt);
	}

	/**
	 * 低内存消耗实现
	 * 
	 * @param filePath
	 *            图片路径
	 * @return
	 */
	public static Bitmap readBitmap(String filePath) {
		// Goes through compressBitmap, so the result is downsampled but not rotated for EXIF
		// orientation.
		Bitmap bmp = compressBitmap(filePath,MAX_WIDTH,MAX_HEIGHT);
		return bmp;
	}

	/**
	 * Reports the size of the sampled, EXIF-rotated bitmap, not the file's own pixel size, in the
	 * form "{w,h}", with "{100,100}" when decoding gives null; getThumbLayout accepts this form.
	 */
	public static String readBitmapSize(String pathName) {

		String imageSize = "";
		Bitmap bmp = compressBitmap(pathName,MAX_WIDTH,MAX_HEIGHT);
		Bitmap bitmap = getResizedBitmap(pathName, bmp);
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			imageSize = String.format("{%d,%d}", width, height);
		} else {
			imageSize = String.format("{%d,%d}", 100, 100);
		}
		return imageSize;
	}

	// 获取图片尺寸

	public static String getUploadImageSize(String filePath) {
		// Same measurement as readBitmapSize but in the form "wxh", e.g. "640x480", which
		// getThumbLayout also accepts.
		String imageSize = "";
		Bitmap bmp = compressBitmap(filePath,MAX_WIDTH,MAX_HEIGHT);
		Bitmap bitmap = getResizedBitmap(filePath, bmp);
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			imageSize = String.format("%dx%d", width, height);
		} else {
			imageSize = String.format("%dx%d", 100, 100);
		}
		return imageSize;
	}

	/**
	 * Measures a bitmap that is already decoded; null gives "100x100".
	 */
	public static String getUploadImageSize(Bitmap b) {
		String imageSize = "";
		int width = 100;
		int height = 100;
		if (b != null) {
			width = b.getWidth();
			height = b.getHeight();
		}
		imageSize = String.format("%dx%d", width, height);
		return imageSize;
	}

	/**
	 * The first decode sets inJustDecodeBounds, so it fills only outWidth and outHeight without
	 * allocating pixels; calculateInSampleSize needs those sizes before the real decode.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String filePath) {

		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH,
											MAX_HEIGHT);

		Log.e("MC", "calculateInSampleSize : " + options.inSampleSize);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
	
	/**
	 * Same two-pass decode as decodeSampledBitmapFromFile, but the factor comes from
	 * getinSampleSize's rounded ratio instead of a power of two.
	 */
	public static Bitmap compressBitmap(String filePath,float reqWidth,float reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// 采样率始终按 MAX_WIDTH x MAX_HEIGHT 计算
		options.inSampleSize = getinSampleSize(options,MAX_WIDTH,MAX_HEIGHT);
		Log.e("MC", "calculateInSampleSize : " + options.inSampleSize);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Divides the shorter side by 640 and rounds, then multiplies by 1.5 and rounds again; e.g.
	 * 3000x2000 gives round(2000/640)=3 and then round(4.5)=5. A square image takes the first
	 * branch, and one whose shorter side is at most 640 keeps 1.
	 */
	public static int getinSampleSize(BitmapFactory.Options options) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		float reqWidth = MAX_WIDTH;
		float reqHeight = MAX_HEIGHT;

		if (height <= width && height > reqHeight) {
			inSampleSize = Math.round(height / reqHeight);
			inSampleSize = (int) Math.round(inSampleSize * 1.5);
			Log.e("MC", "height : " + height);
		} else if (width < height && width > reqWidth) {
			inSampleSize = Math.round(width / reqWidth);
			inSampleSize = (int) Math.round(inSampleSize * 1.5);
			Log.e("MC", "width : " + width);
		}
		return inSampleSize;
	}
	
	/**
	 * Once either side exceeds its bound, divides the shorter side by its bound and rounds; e.g.
	 * 4000x3000 against 640 gives round(4.6875)=5. A result that rounds to 0, such as 650x300, is
	 * harmless because BitmapFactory treats any value up to 1 as 1.
	 */
	public static int getinSampleSize(BitmapFactory.Options options,float reqWidth,float reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		if ( height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率  
			if(width > height){
				inSampleSize = Math.round(height / reqHeight);
			}else{				
				inSampleSize = Math.round(width / reqWidth);
			}
		} 
		return inSampleSize;
	}

	/**
	 * Doubles the factor while both halved sides, divided by it, still exceed the bounds, which
	 * gives the largest power of two that keeps both decoded sides at or above the request. E.g.
	 * 3000x2000 against 640x640: the halves are 1500 and 1000, 1000/1 passes, and 1000/2=500 stops
	 * the loop, so the result is 2 and the decode is 1500x1000.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;

		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Decodes with the factor from the one-argument getinSampleSize, then extractThumbnail
	 * centre-crops and scales to width x height and recycles the decoded input, and the EXIF
	 * rotation comes last, so for 90 or 270 degrees the result is height x width.
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width,
			int height) {
		Options options = new Options();
		options.inJustDecodeBounds = true;

		// 获取这个图片的宽和高，注意此处的bitmap为null
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false; // 设为 false
		// 计算缩放比
		options.inSampleSize = getinSampleSize(options);
		Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(
				imagePath, options), width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		bitmap = getResizedBitmap(imagePath, bitmap);

		return bitmap;
	}

	/**
	 * Returns null for a blank path or when no frame can be extracted; kind goes straight to
	 * createVideoThumbnail, and extractThumbnail recycles the full-size frame.
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width,
			int height, int kind) {
		Bitmap bitmap = null;
		if (!StringUtils.isBlank(videoPath)) {
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
			if (bitmap != null) {
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
		}
		return bitmap;
	}

	/**
	 * Maps the EXIF orientation tag to a clockwise angle; flipped or transposed orientations, a
	 * missing tag and an unreadable file all give 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Upload path: sampled decode, EXIF rotation, then the adaptive JPEG loop bounded by
	 * WEIXINIMAGEDATESIZE, which also recycles the intermediate bitmap.
	 */
	public static byte[] imageFileToUploadByteArray(String filePath) {
		Bitmap bmp = compressBitmap(filePath, MAX_WIDTH, MAX_HEIGHT);
		bmp = getResizedBitmap(filePath, bmp);
		return bmpToByteArray(bmp, true);
	}

	/**
	 * Only rotates and never scales: at 0 degrees the argument itself is returned, and a null
	 * bitmap passes through only in that case. Otherwise a rotated copy is made and the argument
	 * is recycled, so callers must keep only the returned reference.
	 */
	public static Bitmap getResizedBitmap(String filePath, Bitmap bitmap) {
		int degree = readPictureDegree(filePath);
		Bitmap resizedBitmap;
		if (degree == 0) {
			resizedBitmap = bitmap;
		} else {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);

			// createBitmap can hand back its source when nothing changes, and recycling it then
			// would leave the caller a dead bitmap.
			if (bitmap != resizedBitmap) {
				Log.i(TAG, "resizedBitmap != bitmap");
				bitmap.recycle();
			}
		}
		return resizedBitmap;
	}

	/**
	 * Combines compressBitmap and rotation in one call, with the same recycling rule as
	 * getResizedBitmap(String, Bitmap).
	 */
	public static Bitmap getResizedBitmap(String filePath,float reqWidth,float reqHeight) {
		Bitmap bitmap = compressBitmap(filePath,reqWidth,reqHeight);
		int degree = readPictureDegree(filePath);
		Bitmap resizedBitmap;
		if (degree == 0) {
			resizedBitmap = bitmap;
		} else {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);

			if (bitmap != resizedBitmap) {
				Log.i(TAG, "resizedBitmap != bitmap");
				bitmap.recycle();
			}
		}
		return resizedBitmap;
	}

	/**
	 * Uses the power-of-two sampling from calculateInSampleSize instead of compressBitmap's
	 * rounded ratio, then rotates by EXIF orientation.
	 */
	public static Bitmap createBitmap(String filePath) {
		Bitmap bmp = decodeSampledBitmapFromFile(filePath);
		Bitmap resizedBitmap = getResizedBitmap(filePath, bmp);
		return resizedBitmap;
	}
	
	/**
	 * time is in milliseconds and is multiplied by 1000 because getFrameAtTime takes microseconds;
	 * OPTION_CLOSEST_SYNC picks the nearest key frame, so the frame may come from a slightly
	 * different time. A failure in setDataSource or getFrameAtTime is logged and leaves bitmap
	 * null, and the retriever is released in finally on every path.
	 */
	@TargetApi(10)
	public static Bitmap getVideoThumbnailAtTime(String videoPath,int width,int height,long time) {
		Bitmap bitmap = null;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1){
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
            try {  
                retriever.setDataSource(videoPath);  
                bitmap = retriever.getFrameAtTime(time*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);  
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
    					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }  
            catch (Exception e) {  
                Log.d(TAG, "Failed to getVideo Thumbnail AtTime:"+time, e);
            }   
            finally {  
                try {  
                    retriever.release();  
                } catch (Exception e) {  
                    Log.d(TAG, "Failed to release retriever", e);  
                }  
            }  
		}else{
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
	
	@TargetApi(10)
	public static Bitmap getVideoThumbnailAtTime(String videoPath,long time) {
		Bitmap bitmap = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(videoPath);
				bitmap = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
			} catch (Exception e) {
				Log.d(TAG, "Failed to getVideo Thumbnail AtTime:" + time, e);
			} finally {
				try {
					retriever.release();
				} catch (Exception e) {
					Log.d(TAG, "Failed to release retriever", e);
				}
			}
		} else {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
	
	/**
	 * Returns evenly spaced start times in milliseconds, at most one per whole second of the clip;
	 * e.g. a 4,500 ms clip with count 10 lowers count to 4, steps by 1,125 and gives 0, 1125,
	 * 2250, 3375. A count of 0, a player that can't be created or a non-positive duration gives
	 * null, and a clip under one second gives an empty array.
	 */
	public static long[] getFrames(Context context,String pathName,int count) {
		long times[] = null;
		if(count == 0){
			return times;
		}

		    // MediaPlayer.create returns null instead of throwing when the source can't be
		    // prepared, hence the check; after it, finally releases the player on every path.
		    MediaPlayer mp = MediaPlayer.create(context, Uri.parse(pathName));
		    if (mp == null) {
		    	return times;
		    }
		    try {
				int duration = mp.getDuration();
				Log.d(TAG, "" + duration);
				if(duration > 0){
					count = duration/1000 > count?count:duration/1000;
					times = new long[count];
					long time = 0;
					for (int i = 0;i < times.length;i++) {
						times[i] = time;
						time += duration/count;
					}
				}
		    } catch (Exception e) {
		    	Log.d(TAG, "Failed to getFrames", e);
			} finally {
				mp.release();
			}
		return times;
	}

	/**
	 * Strips braces and spaces, splits on ",", "x" or "*", then sizes the thumbnail and writes the
	 * dip2px values into p, which is returned. E.g. "640x480" gives w 150 and h
	 * (int)(0.75*150)=112; "1000x200" gives h 30, which is raised to 60; a square gives 100x100. A
	 * blank string returns p unchanged.
	 */
	public static ViewGroup.LayoutParams getThumbLayout(Context mContext,
			ViewGroup.LayoutParams p, String imagesize) {

		if (!StringUtils.isBlank(imagesize)) {
			String sizeStr = imagesize.replace("{", "").replace("}", "")
					.replaceAll(" ", "").trim();
			String[] sizesArray = new String[2];
			if (sizeStr.contains(",")) {
				sizesArray = sizeStr.split("\\,");
			}
			// The separator checks run in turn, so if several appear, "*" wins over "x" and "x"
			// over ",".
			if (sizeStr.contains("x")) {
				sizesArray = sizeStr.split("x");
			}
			if (sizeStr.contains("*")) {
				sizesArray = sizeStr.split("\\*");
			}

			// The array entries stay null only when no separator was found, which gives the
			// 120x150 fallback; non-numeric parts make Integer.valueOf throw
			// NumberFormatException.
			String widthStr = sizesArray[0] == null ? "120" : sizesArray[0];
			String heightStr = sizesArray[1] == null ? "150" : sizesArray[1];

			int width = Integer.valueOf(widthStr);
			int height = Integer.valueOf(heightStr);

			int w = 0;
			int h = 0;
			if (width > height) {
				w = MAX_SIDE_VALUE;
				double param = (double) height / (double) width;
				h = (int) (param * 1.0 * w);
				if (h < MIN_SIDE_VALUE) {
					h = MIN_SIDE_VALUE;
				}
			} else if (width < height) {
				h = MAX_SIDE_VALUE;
				double param = (double) width / (double) height;
				w = (int) (param * 1.0 * h);
				if (w < MIN_SIDE_VALUE) {
					w = MIN_SIDE_VALUE;
				}
			} else if (width == height) {
				w = 100;
				h = 100;
			}

			Log.d(TAG, "imagesize : w : " + w + " h : " + h);
			p.width = DensityUtil.dip2px(mContext, w);
			p.height = DensityUtil.dip2px(mContext, h);

		}
		return p;
	}
	
	public static String[] getThumbWHLayout(String imagesize) {

		// Same parsing and sizing as getThumbLayout, but the converted width and height come back
		// as strings, using MyApp.me as the Context, and a blank size string returns null.
		String[] intWH = new String[2];

		if (!StringUtils.isBlank(imagesize)) {
			String sizeStr = imagesize.replace("{", "").replace("}", "")
					.replaceAll(" ", "").trim();
			String[] sizesArray = new String[2];
			if (sizeStr.contains(",")) {
				sizesArray = sizeStr.split("\\,");
			}
			if (sizeStr.contains("x")) {
				sizesArray = sizeStr.split("x");
			}
			if (sizeStr.contains("*")) {
				sizesArray = sizeStr.split("\\*");
			}

			String widthStr = sizesArray[0] == null ? "120" : sizesArray[0];
			String heightStr = sizesArray[1] == null ? "150" : sizesArray[1];

			int width = Integer.valueOf(widthStr);
			int height = Integer.valueOf(heightStr);

			int w = 0;
			int h = 0;
			if (width > height) {
				w = MAX_SIDE_VALUE;
				double param = (double) height / (double) width;
				h = (int) (param * 1.0 * w);
				if (h < MIN_SIDE_VALUE) {
					h = MIN_SIDE_VALUE;
				}
			} else if (width < height) {
				h = MAX_SIDE_VALUE;
				double param = (double) width / (double) height;
				w = (int) (param * 1.0 * h);
				if (w < MIN_SIDE_VALUE) {
					w = MIN_SIDE_VALUE;
				}
			} else if (width == height) {
				w = 100;
				h = 100;
			}

			Log.d(TAG, "imagesize : w : " + w + " h : " + h);
			intWH[0] = String.valueOf(DensityUtil.dip2px(MyApp.me, w));
			intWH[1] = String.valueOf(DensityUtil.dip2px(MyApp.me, h));

		} else {
			intWH = null;
		}
		return intWH;
	}

	/**
	 * Scales so the shorter side equals edgeLength, then crops the centred square; e.g. 800x600
	 * with 300 gives a longer edge of 300*800/600=400, a 400x300 scale and a crop starting at x
	 * 50. If either side is already at most edgeLength, the input comes back unchanged; a null
	 * bitmap, a non-positive edge or a failed create gives null.
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength){
		if(null == bitmap || edgeLength <= 0){
			return  null;
		}

		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		if(widthOrg > edgeLength && heightOrg > edgeLength){
			//压缩到一个最小长度是edgeLength的bitmap
			int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;

			try{
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			}catch(Exception e){
				return null;
			}

			//从图中截取正中间的edgeLength X edgeLength的区域
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;

			try{
				result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
				scaledBitmap.recycle();
			}catch(Exception e){
				return null;
			}
		}

		return result;
	}

	/**
	 * 獲取系統圖片最新相片
	 * 
	 * @param context
	 * @return
	 */
	public static String getImages(Context context) {
		// Walks JPEG entries on external storage, most recently modified first, skips blank paths
		// and returns the first whose parent folder name ends with "Camera"; no match or a null
		// cursor gives an empty string.
		String imgPath = "";
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = context.getContentResolver();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };
		String selection = MediaStore.Images.Media.MIME_TYPE + "=?";
		String[] selectionArgs = { "image/jpeg" };
		String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
		Cursor cursor = mContentResolver.query(mImageUri, columns, selection, selectionArgs, sortOrder);
		ArrayList<String> result = new ArrayList<String>();
		if (cursor != null) {
			// 最新添加的在最前面
			while (cursor.moveToNext()) {
				String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				if (!StringUtils.isNotBlank(imagePath))
					continue;
				File file = new File(imagePath);
				String filparent = file.getParent();
				if (filparent.endsWith("Camera")) {
					imgPath = imagePath;
					break;
				}
			}
			cursor.close();
		}
		return imgPath;
	}

	public static String getImageCamera(Context mContext) {
		// Same Camera-folder search as getImages, but over every image type and ordered by
		// DATE_TAKEN; it returns null instead of an empty string when nothing matches or the query
		// fails, and the cursor is closed in finally.
		ArrayList<String> pathList = new ArrayList<String>();
		ContentResolver cr = mContext.getContentResolver();
		Set<String> setKeys = new HashSet<String>();
		HashMap<String, String> hashTags = new HashMap<String, String>();
		setKeys.clear();
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Images.Media.DATE_TAKEN + " desc");
		if (cursor == null)
			return null;
		try {
		// 不進行小圖片過濾
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			String key = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
			setKeys.add(key);
			File file = new File(path);
			String filparent = file.getParent();
			if (filparent.endsWith("Camera")) {
				log.logSingleOut("INTERNAL_CONTENT_URI------" + "===key=====" + key + "=====path========" + path);
				pathList.add(path);
				break;
			}
			cursor.moveToNext();
		}
		} finally {
			cursor.close();
		}
		return pathList.size() > 0 ? pathList.get(0) : null;
	}
}
