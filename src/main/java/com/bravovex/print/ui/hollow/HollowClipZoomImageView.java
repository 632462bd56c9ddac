/*
 * Shows an image in a matrix-scaled ImageView that the user can pinch-zoom and drag inside a fixed
 * frame, then turns the final placement into a crop rectangle in the original image file. On the
 * first global layout, onGlobalLayout fits the drawable so it covers the frame and derives
 * SCALE_MAX from the file's decoded bounds and the limits from setSizeLimit, so setSizeLimit and
 * angle have to be set before that layout. Each touch change is posted onto the shared
 * mScaleMatrix, checkBorder pulls the edges back to the frame, and setImageMatrix shows the
 * result. mesurePosition reads the matrix back, maps the frame to file pixels, undoes the rotation
 * and writes the result to json.
 */
package com.bravovex.print.ui.hollow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bravovex.print.base.MyApp;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.SizeUtil;

/**
 * 处理缩放，移动
 * 
 */
public class HollowClipZoomImageView extends android.widget.ImageView implements ScaleGestureDetector.OnScaleGestureListener,
		View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
	private static final String TAG = "ClipZoomImageView";

	/**
	 * Static, so every instance shares it; each first layout overwrites it with the limit for the
	 * current image, and onScale uses it as the zoom ceiling.
	 */
	public static float SCALE_MAX = 2.0f;

	public float SCALE_MAX_TEMP = 2.0f;

	private static float SCALE_MID = 1.0f;

	/**
	 * Zoom floor for onScale; set on first layout to the scale that makes the image cover the
	 * frame, and used as the base scale by reInitBitmap.
	 */
	public float initScale = 1.0f;
	public int bitmap_w; // 图片原始宽度
	public int bitmap_h; // 图片原始高度

	public int cut_w = 0; // 截取原图的宽度
	public int cut_h = 0; // 截取原图的高度
	public int start_x = 0; // 截取原图的左上角坐标
	public int start_y = 0; // 截取原图的左上角坐标
	public float start_left = 0; // 真实显示图片的左
	public float start_top = 0; // 真实显示图片的左上

	public int now_bitmap_w = 0;
	public int now_bitmap_h = 0;
	/**
	 * onGlobalLayout only initialises while this is true and clears it afterwards, so later
	 * layouts keep the user's zoom; setting it back to true re-runs the setup on the next layout.
	 */
	public boolean once = true;

	public float final_scale; // 拿到的最终缩放比例

	private float bitmap_origin_w; // 图片真实宽度
	private float bitmap_origin_h; // 图片真实高度
	public float bitmap_rotate_w; // 图片旋转后的宽度
	public float bitmap_rotate_h; // 图片旋转后的高度
	private float screen_scale; // 屏幕的缩放比例
	private float limit_w; // 限制宽度
	private float limit_h; // 限制高度
	private String path_image;

	public int angle = 0;

	private Matrix mScaleMatrix = new Matrix();
	/**
	 * 用于存放矩阵的9个值
	 */
	private final float[] matrixValues = new float[9];

	/**
	 * 缩放的手势检测
	 */
	private ScaleGestureDetector mScaleGestureDetector = null;

	/**
	 * 用于双击检测
	 */
	private GestureDetector mGestureDetector;

	/**
	 * 是否在自动缩放中
	 */
	private boolean isAutoScale;

	/**
	 * 上一次的触摸点个数
	 */
	private int lastPointerCount;

	private float mLastX;
	private float mLastY;

	private int mTouchSlop;
	private boolean isCanDrag;
	private int mHorizontalPadding;

	private float initscale = 0f;

	private float screen_h;
	private boolean isscalex = false;

	/**
	 * 移动的响应
	 * 
	 */
	private MoveList mMoveList;

	/**
	 * 移动的接口
	 * 
	 */
	public interface MoveList {
		void havemove();
	}

	@SuppressLint("ClickableViewAccessibility")
	public HollowClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		screen_h = MyApp.s_h - PreLookView.BLAK_BOLD * 2;
		// screen_scale is used by reInitBitmap to convert a left/top given in screen units into
		// this view's coordinates.
		screen_scale = (PreLookView.h - PreLookView.BLAK_BOLD * 2) / screen_h; // 获取截屏预览的缩放比例
		setScaleType(ScaleType.MATRIX);

		initAutoScale(context);

		setOnTouchListener(this);
	}

	public HollowClipZoomImageView(Context context) {
		this(context, null);
	}

	private void initAutoScale(Context context) {
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
	}

	/**
	 * Steps the matrix by a fixed 7% per frame around (x, y) toward a target scale, reposting
	 * itself every 16 ms until it passes the target.
	 */
	private class AutoScaleRunnable implements Runnable {
		/**
		 * 缩放的目标值
		 */
		private float mTargetScale;
		/**
		 * 缩放的中心点
		 */
		private float x;
		private float y;

		/**
		 * 放大的倍数
		 */
		static final float BIGGER = 1.07f;
		/**
		 * 缩小的倍数
		 */
		static final float SMALLER = 0.93f;
		private float tmpScale;

		public AutoScaleRunnable(float targetScale, float x, float y) {
			this.mTargetScale = targetScale;
			this.x = x;
			this.y = y;
			// Direction is fixed once here; e.g. from 1.0 toward 2.0 it uses BIGGER, reaching
			// about 1.967 after 10 steps and about 2.105 after 11, where the loop stops.
			if (getScale() < mTargetScale) {
				tmpScale = BIGGER;
			} else {
				tmpScale = SMALLER;
			}
		}

		@Override
		public void run() {
			// 进行缩放
			mScaleMatrix.postScale(tmpScale, tmpScale, x, y);
			checkBorder();
			setImageMatrix(mScaleMatrix);

			final float currentScale = getScale();
			// 如果值在合法范围内，继续缩放
			if (((tmpScale > 1f) && (currentScale < mTargetScale)) ||

			((tmpScale < 1f) && (mTargetScale < currentScale))) {
				HollowClipZoomImageView.this.postDelayed(this, 16);
			} else {
				// 设置为目标的缩放比例
				final float deltaScale = mTargetScale / currentScale;
				mScaleMatrix.postScale(deltaScale, deltaScale, x, y);
				checkBorder();
				setImageMatrix(mScaleMatrix);
				isAutoScale = false;
			}
		}
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		LogUtil.gx(TAG, "onScale...");
		// MSCALE_X equals the uniform scale because only equal x/y scales and translations are
		// ever posted to mScaleMatrix.
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();

		if (getDrawable() == null)
			return true;

		/**
		 * 缩放的范围控制
		 */
		if ((scale < SCALE_MAX && scaleFactor > 1.0f) || (scale > initScale && scaleFactor < 1.0f)) {
			/**
			 * 最大值最小值判断
			 */
			if (scaleFactor * scale < initScale) {
				// Clamps the factor so the result lands exactly on the floor; e.g. scale 1.2,
				// factor 0.8 gives 0.96 below initScale 1.0, so the factor becomes 1/1.2 ≈ 0.833.
				scaleFactor = initScale / scale;
			}
			// Same clamp at the ceiling; scale 1.8 with factor 1.2 would give 2.16, so with
			// SCALE_MAX 2.0 the factor becomes about 1.111.
			if (scaleFactor * scale > SCALE_MAX) {
				scaleFactor = SCALE_MAX / scale;
			}
			/**
			 * 设置缩放比例
			 */
			mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
			checkBorder();
			setImageMatrix(mScaleMatrix);
		}
		// Returning true makes the detector treat the factor as consumed, so the next
		// getScaleFactor is relative to this applied step.
		return true;

	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {

		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/**
	 * 获得图片放大或缩小以后的矩形
	 * 
	 * @return
	 */
	private RectF getMatrixRectF() {
		// Maps the drawable's intrinsic bounds through the current matrix to get its on-screen
		// rectangle; with no drawable the rectangle stays empty.
		Matrix matrix = mScaleMatrix;
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (null != d) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
		}
		return rect;
	}

	public void setMoveList(MoveList mMoveList) {
		this.mMoveList = mMoveList;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The listener is called on every touch event, before any scaling or dragging is applied.
		if (mMoveList != null) {
			mMoveList.havemove();
		}

		// Scale events are applied first; the drag code below also runs during a pinch, using the
		// centroid of all fingers.
		mScaleGestureDetector.onTouchEvent(event);

		float x = 0;
		float y = 0;

		// 拿到触摸点的个数
		final int pointerCount = event.getPointerCount();
		// 得到多个触摸点的x与y均值
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;

		/**
		 * 每当触摸点发生变化时，重置mLasX , mLastY
		 */
		if (pointerCount != lastPointerCount) {
			// When a finger is added or lifted, the centroid jumps; rebasing mLastX/mLastY here
			// stops that jump from being applied as a drag.
			isCanDrag = false;
			mLastX = x;
			mLastY = y;
		}

		lastPointerCount = pointerCount;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dx = x - mLastX;
			float dy = y - mLastY;

			if (!isCanDrag) {
				// A drag only starts once the movement since the last point reaches the touch
				// slop; after that every move is applied.
				isCanDrag = isCanDrag(dx, dy);
			}
			if (isCanDrag) {
				if (getDrawable() != null) {
					RectF rectF = getMatrixRectF();
					// 如果宽度小于屏幕宽度，则禁止左右移动
					if (rectF.width() <= getWidth() - mHorizontalPadding * 2) {
						// An image no wider than the padded frame keeps its horizontal position,
						// and the same holds vertically below.
						dx = 0;
					}
					// 如果高度小于屏幕高度，则禁止上下移动
					if (rectF.height() <= getHeight() - getHVerticalPadding() - getHVerticalPadding2()) {
						dy = 0;
					}

					mScaleMatrix.postTranslate(dx, dy);
					checkBorder();
					setImageMatrix(mScaleMatrix);
				}
			}
			mLastX = x;
			mLastY = y;

			break;

		case MotionEvent.ACTION_UP:
			LogUtil.gx(TAG, "获取mScaleMatrix变化值：" + getScale());
		// ACTION_UP falls through so that zeroing lastPointerCount makes the next touch count as a
		// pointer change and rebase the last point.
		case MotionEvent.ACTION_CANCEL:
			lastPointerCount = 0;
			break;
		}

		return true;
	}

	private boolean isCanDrag(float dx, float dy) {
		// Euclidean distance; e.g. dx 3, dy 4 gives 5, compared with mTouchSlop.
		return Math.sqrt((dx * dx) + (dy * dy)) >= mTouchSlop;
	}

	/**
	 * 移动时，进行边界判断，主要判断宽或高大于屏幕的
	 */
	private void checkBorder() {
		// Only an axis where the image is at least the frame size is corrected; the second check
		// overrides the first, e.g. width 400, padding 20, rect.right 370 gives deltaX 10.
		RectF rect = getMatrixRectF();
		float deltaX = 0;
		float deltaY = 0;

		final int width = getWidth();

		final int height = getHeight();

		// 如果宽或高大于屏幕，则控制范围 ; 精度丢失会产生很小的误差，所以直接加了一个0.01
		if (rect.width() + 0.01 >= width - mHorizontalPadding * 2) {

			if (rect.left > mHorizontalPadding) {
				deltaX = -rect.left + mHorizontalPadding;
			}
			if (rect.right < width - mHorizontalPadding) {
				deltaX = width - mHorizontalPadding - rect.right;
			}
		}
		if (rect.height() + 0.01 >= height - getHVerticalPadding2() - getHVerticalPadding()) {
			if (rect.top > getHVerticalPadding()) {
				deltaY = -rect.top + getHVerticalPadding();
			}
			 if (rect.bottom < height - getHVerticalPadding2()) {
				deltaY = height - getHVerticalPadding2() - rect.bottom;
			}
		}

		// Only the matrix is changed here; each caller has to call setImageMatrix afterwards for
		// the correction to show.
		mScaleMatrix.postTranslate(deltaX, deltaY);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on attach and removed on detach, so layouts of a tree the view has left no
		// longer reach onGlobalLayout.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		getViewTreeObserver().removeOnGlobalLayoutListener(this);

	}

	/**
	 * 首次布局时计算初始缩放、位置和最大缩放比
	 */
	@Override
	public void onGlobalLayout() {
		LogUtil.gx(TAG, "onGlobalLayout...0");
		if (once) {
			mScaleMatrix.reset();
			LogUtil.gx(TAG, "onGlobalLayout...1");
			Drawable d = getDrawable();
			if (d == null)
				return;
			int width = getWidth();// 拿到ImageView的宽度
			// 拿到图片真实的宽度高度
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();

			bitmap_h = dh;
			bitmap_rotate_h = dh;
			bitmap_rotate_w = dw;
			bitmap_w = dw;
			LogUtil.gx(TAG, "初始图片大小11：" + dw + "," + dh);

			float init_w = PreLookView.w - PreLookView.BLAK_BOLD * 2;
			float init_h = PreLookView.h_text + PreLookView.text_space;
			float scalex = init_w / dw;
			float scaley = init_h / dh;
			// Taking the larger ratio makes the image cover the frame on both axes; e.g. frame
			// 600x300 and image 1200x400 give 0.5 and 0.75, so 0.75 yields 900x300.
			float scale = Math.max(scalex, scaley);
			LogUtil.gx(TAG, "初始化比例1：" + scalex + ",y:" + scaley);
			initScale = scale;
			initscale = scale;
			// True when the height ratio won; when both ratios are equal it stays false.
			isscalex = (initscale == scalex) ? false : true;

			LogUtil.gx(TAG, "初始化比例：" + initscale + ",方向:" + isscalex);
			// Centres the scaled image horizontally in the view and centres its vertical overflow
			// around the frame top given by getHVerticalPadding.
			mScaleMatrix.postTranslate((width - dw * initScale) / 2, getHVerticalPadding() - (dh * initScale - init_h)
					/ 2);
			// preScale puts the scale before the translation, so the image is scaled first and
			// then moved by the offset computed above.
			mScaleMatrix.preScale(scale, scale, 0, 0);

			LogUtil.gx(TAG, "获取mScaleMatrix变化值：" + getScale());
			setImageMatrix(mScaleMatrix);

			getScale();
			once = false;

			// 每次初始化的时候，计算限制缩放最大值
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// inJustDecodeBounds reads only the file's dimensions, without decoding pixels; for 90
			// or 270 degrees they are swapped to match the shown orientation.
			BitmapFactory.decodeFile(path_image, opts);
			if (angle % 180 == 0) {
				bitmap_origin_h = opts.outHeight;
				bitmap_origin_w = opts.outWidth;
			} else {
				bitmap_origin_w = opts.outHeight;
				bitmap_origin_h = opts.outWidth;
			}

			// Each ratio scales a displayed length by file size over the given limit and divides
			// by the drawable size; the smaller one becomes the zoom ceiling.
			float scale_h = ((PreLookView.h_text + PreLookView.text_space) * bitmap_origin_h / limit_h) / bitmap_rotate_h;
			float scale_w = (bitmap_origin_w * SizeUtil.dp2px(290) / limit_w) / bitmap_rotate_w;
			SCALE_MAX = Math.min(scale_h, scale_w);
			LogUtil.gx(TAG, "宽高两个比值：" + scale_w + "," + scale_h);
			LogUtil.gx(TAG, "图片旋转后的宽高：" + bitmap_origin_w + "," + bitmap_origin_h + ",最大缩放比：" + SCALE_MAX);

		}

	}

	public void setSizeLimit(String path_image, int limit_h, int limit_w) {
		this.path_image = path_image;
		this.limit_h = limit_h;
		this.limit_w = limit_w;
	}

	/**
	 * Rebuilds the matrix from scratch at initScale times bitmap_scale and places the top-left
	 * corner; no border check is applied to this position.
	 */
	public void reInitBitmap(float bitmap_scale, float left, float top) {
		// 初始化时给的mScaleMatrix固定初始化缩放大小和左上位置，放大的时候直接作用在mScaleMatrix 上
		mScaleMatrix.reset();
		mScaleMatrix.postScale(initScale * bitmap_scale, initScale * bitmap_scale);
		mScaleMatrix.postTranslate((left * screen_scale) + getHorizontalPadding(), (top * screen_scale)
				+ PreLookView.PADDING_TOP + PreLookView.BLAK_BOLD);
		setImageMatrix(mScaleMatrix);
	}

	public void setHorizontalPadding(int mhr) {
		this.mHorizontalPadding = mhr;
	}

	public int getHorizontalPadding() {
		return mHorizontalPadding;
	}

	/**
	 * Top edge of the frame in view coordinates, computed only from PreLookView values.
	 */
	public int getHVerticalPadding() {
		int mVerticalPadding = PreLookView.PADDING_TOP
				+ (PreLookView.h - PreLookView.h_date_bottom - PreLookView.h_date - PreLookView.text_space - PreLookView.h_text);
		return mVerticalPadding;
	}

	private int getHVerticalPadding2() {
		// Space left below the frame, so top padding, frame height and this value add up to
		// getHeight().
		int mVerticalPadding2 = getHeight() - getHVerticalPadding() - PreLookView.h_text - PreLookView.text_space;
		return mVerticalPadding2;
	}

	/**
	 * 获得当前的缩放比例
	 * 
	 * @return
	 */
	public final float getScale() {
		mScaleMatrix.getValues(matrixValues);
		LogUtil.gx(TAG, "移动值：" + matrixValues[Matrix.MTRANS_X] + "," + matrixValues[Matrix.MTRANS_Y] + ","
				+ matrixValues[Matrix.MSCALE_X] + "," + matrixValues[Matrix.MSCALE_Y]);
		LogUtil.gx(TAG, "x,y偏移：" + mHorizontalPadding + "," + getHVerticalPadding());
		return matrixValues[Matrix.MSCALE_X];
	}

	public boolean isScalex() {
		return isscalex;
	}

	public float getFinalScale() {
		mScaleMatrix.getValues(matrixValues);
		LogUtil.gx(TAG, "最终缩放比：" + matrixValues[Matrix.MSCALE_X]);
		return matrixValues[Matrix.MSCALE_X];
	}

	public float getStartX() {
		mScaleMatrix.getValues(matrixValues);
		// Fraction of the displayed image lying left of the frame, measured against the image size
		// at initscale rather than at the current scale.
		float left = mHorizontalPadding - matrixValues[Matrix.MTRANS_X];
		float start_x_scale = left / (bitmap_w * initscale);
		LogUtil.gx(TAG, "左上角x：" + (bitmap_w * initscale) + "," + (mHorizontalPadding) + "," + matrixValues[Matrix.MTRANS_X]
				+ "," + left + "，" + start_x_scale);
		return start_x_scale;
	}

	public float getStartY() {
		mScaleMatrix.getValues(matrixValues);
		float top = getHVerticalPadding() - matrixValues[Matrix.MTRANS_Y];
		float start_y_scale = top / (bitmap_h * initscale);
		LogUtil.gx(TAG, "左上角y：" + (bitmap_h * initscale) + "," + (getHVerticalPadding()) + "," + matrixValues[Matrix.MTRANS_Y]
				+ "," + top + "，" + start_y_scale);
		return start_y_scale;
	}

	public StringBuffer json;

	public void mesurePosition() {
		final_scale = getFinalScale();// 获取当前的缩放比例
		now_bitmap_w = (int) (bitmap_w * final_scale); // 注意旋转角度后的宽高
		now_bitmap_h = (int) (bitmap_h * final_scale);

		// start_left and start_top are the image's top-left corner relative to the frame offsets.
		start_left = (matrixValues[Matrix.MTRANS_X]) - mHorizontalPadding;
		float left = mHorizontalPadding - matrixValues[Matrix.MTRANS_X];
		// 求出referX在缩放后图片的位置的百分比，受标签缩放影响，再获取原图对应位置
		float start_x_scale = left / now_bitmap_w;
		start_x = (int) (bitmap_origin_w * start_x_scale);
		if (start_x < 0) {
			start_x = 0;
		}
		start_top = (matrixValues[Matrix.MTRANS_Y]) - PreLookView.PADDING_TOP - PreLookView.BLAK_BOLD;
		float top = getHVerticalPadding() - matrixValues[Matrix.MTRANS_Y];
		// 求出referY在缩放后图片的位置的百分比，受标签缩放影响，再获取原图对应位置
		float start_y_scale = top / now_bitmap_h;
		start_y = (int) (bitmap_origin_h * start_y_scale);
		if (start_y < 0) {
			start_y = 0;
		}

		// The frame width divided by final_scale gives drawable pixels, then the ratio of file to
		// drawable width gives file pixels; e.g. 600 / 0.75 = 800, times 4800 / 1200 = 3200.
		cut_w = (int) ((float) PreLookView.CUT_W / final_scale * bitmap_origin_w / (float) bitmap_w);
		cut_h = (int) ((float) (PreLookView.h_text + PreLookView.text_space) / final_scale * bitmap_origin_w / (float) bitmap_w);

		LogUtil.gx(TAG, "图片原始宽高：" + bitmap_origin_w + "," + bitmap_origin_h + "，图片宽高：" + bitmap_w + "," + bitmap_h
				+ ",最终缩放比：" + final_scale + ",左上角位置：" + start_x + "," + start_y + ",截取宽高：" + cut_w + "," + cut_h
				+ ",左上角：" + start_left + "," + start_top);
		// 计算反向操作

		// The frame is clamped to the image in the shown (rotated) coordinates, before it is mapped
		// back, so both the size and the origin stay inside the original.
		if (cut_w + start_x > bitmap_origin_w) {
			cut_w = (int) (bitmap_origin_w - start_x);
		}
		if (cut_h + start_y > bitmap_origin_h) {
			cut_h = (int) (bitmap_origin_h - start_y);
		}
		// Only 0, 90, 180 and 270 are handled; any other remainder, including a negative one,
		// leaves all four values at 0.
		int or = angle % 360;
		int or_start_left = 0;
		int or_start_top = 0;
		int or_w = 0;
		int or_h = 0;
		switch (or) {
		case 0:
			or_start_left = start_x;
			or_start_top = start_y;
			or_w = cut_w;
			or_h = cut_h;
			break;
		case 90:
			// For 90 and 270 the axes swap, width and height swap, and one axis is measured back
			// from the far edge of the file.
			or_start_left = start_y;
			or_start_top = (int) (bitmap_origin_w - start_x - cut_w);
			or_w = cut_h;
			or_h = cut_w;
			break;
		case 180:
			// E.g. file 4000x3000, start 800,600, cut 1000x500: left 4000-800-1000 = 2200, top
			// 3000-600-500 = 1900.
			or_start_left = (int) (bitmap_origin_w - start_x - cut_w);
			or_start_top = (int) (bitmap_origin_h - start_y - cut_h);
			or_w = cut_w;
			or_h = cut_h;
			break;
		case 270:
			or_start_left = (int) (bitmap_origin_h - start_y - cut_h);
			or_start_top = start_x;
			or_w = cut_h;
			or_h = cut_w;
			break;
		}

		json = new StringBuffer();
		// The format is {{left,top},{width,height}}, e.g. {{2200,1900},{1000,500}}; each call
		// replaces the previous buffer.
		json.append("{{" + or_start_left + "," + or_start_top + "},{" + or_w + "," + or_h + "}}");
		LogUtil.gx(TAG, "给后台传递的位置信息：" + json.toString());

	}
}
