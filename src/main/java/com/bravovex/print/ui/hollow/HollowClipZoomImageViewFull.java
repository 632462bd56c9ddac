package com.bravovex.print.ui.hollow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bravovex.print.base.MyApp;

/**
 * 全屏编辑镂空卡片的照片：缩放、移动。
 * Works in full-screen coordinates: the card preview fills screen_h = s_h - 2 * BLAK_BOLD, so a
 * length of the small editor (HollowClipZoomImageView) is divided by screen_scale here. Offsets
 * (start_left, start_top) are taken from the card origin, as HollowClipZoomImageView.reInitBitmap
 * reads them.
 */
public class HollowClipZoomImageViewFull extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
		View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * 最大缩放比，相对 initScale
	 */
	public float SCALE_MAX_TEMP = 2.0f;

	public float initScale = 1.0f;
	public float final_scale;
	public float start_left = 0;
	public float start_top = 0;

	private boolean once = true;
	private final float screen_scale;
	private int mHorizontalPadding;

	private final Matrix mScaleMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private ScaleGestureDetector mScaleGestureDetector;
	private int lastPointerCount;
	private float mLastX;
	private float mLastY;
	private int mTouchSlop;
	private boolean isCanDrag;

	private showFullViewListener mShowFullViewListener;
	private LayoutBitmap mLayoutBitmap;

	/**
	 * 显示/隐藏"退出全屏"按钮：HollowImageFullActivity.TYPE_SHOW / TYPE_HIDE
	 */
	public interface showFullViewListener {
		void show(int type);
	}

	/**
	 * 图片首次布局完成后回调
	 */
	public interface LayoutBitmap {
		void layout();
	}

	@SuppressLint("ClickableViewAccessibility")
	public HollowClipZoomImageViewFull(Context context, AttributeSet attrs) {
		super(context, attrs);
		float screen_h = MyApp.s_h - PreLookView.BLAK_BOLD * 2;
		screen_scale = (PreLookView.h - PreLookView.BLAK_BOLD * 2) / screen_h;
		setScaleType(ScaleType.MATRIX);
		mScaleGestureDetector = new ScaleGestureDetector(context, this);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOnTouchListener(this);
	}

	public HollowClipZoomImageViewFull(Context context) {
		this(context, null);
	}

	public void setShowFullViewListener(showFullViewListener listener) {
		this.mShowFullViewListener = listener;
	}

	public void setLayoutBitmap(LayoutBitmap layoutBitmap) {
		this.mLayoutBitmap = layoutBitmap;
	}

	public void setHorizontalPadding(int mhr) {
		this.mHorizontalPadding = mhr;
	}

	private float getFrameTop() {
		return (PreLookView.h - PreLookView.h_date_bottom - PreLookView.h_date - PreLookView.text_space
				- PreLookView.h_text - PreLookView.BLAK_BOLD) / screen_scale;
	}

	private float getFrameWidth() {
		return PreLookView.CUT_W / screen_scale;
	}

	private float getFrameHeight() {
		return (PreLookView.h_text + PreLookView.text_space) / screen_scale;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

	/**
	 * 首次布局：图片铺满文字框并居中，然后回调 LayoutBitmap
	 */
	@Override
	public void onGlobalLayout() {
		if (!once) {
			return;
		}
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		initScale = Math.max(getFrameWidth() / dw, getFrameHeight() / dh);
		mScaleMatrix.reset();
		mScaleMatrix.postScale(initScale, initScale);
		mScaleMatrix.postTranslate(mHorizontalPadding + (getFrameWidth() - dw * initScale) / 2,
				getFrameTop() + (getFrameHeight() - dh * initScale) / 2);
		setImageMatrix(mScaleMatrix);
		once = false;
		if (mLayoutBitmap != null) {
			mLayoutBitmap.layout();
		}
		if (mShowFullViewListener != null) {
			mShowFullViewListener.show(HollowImageFullActivity.TYPE_SHOW);
		}
	}

	/**
	 * @param scale 相对 initScale 的缩放
	 * @param left  小编辑框坐标下图片左边距卡片原点的距离
	 * @param top   小编辑框坐标下图片上边距卡片原点的距离
	 */
	public void reLayoutPic(float scale, float left, float top) {
		if (scale <= 0) {
			return;
		}
		mScaleMatrix.reset();
		mScaleMatrix.postScale(initScale * scale, initScale * scale);
		mScaleMatrix.postTranslate(left / screen_scale + mHorizontalPadding, top / screen_scale);
		setImageMatrix(mScaleMatrix);
	}

	/**
	 * 读出当前缩放比和左上角位置（全屏坐标，HollowClipZoomImageView.reInitBitmap 乘以 screen_scale）
	 */
	public void mesurePosition() {
		mScaleMatrix.getValues(matrixValues);
		final_scale = matrixValues[Matrix.MSCALE_X];
		start_left = matrixValues[Matrix.MTRANS_X] - mHorizontalPadding;
		start_top = matrixValues[Matrix.MTRANS_Y];
	}

	public final float getScale() {
		mScaleMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	private RectF getMatrixRectF() {
		RectF rect = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mScaleMatrix.mapRect(rect);
		}
		return rect;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		if (getDrawable() == null) {
			return true;
		}
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();
		float max = initScale * SCALE_MAX_TEMP;
		if ((scale < max && scaleFactor > 1.0f) || (scale > initScale && scaleFactor < 1.0f)) {
			if (scaleFactor * scale < initScale) {
				scaleFactor = initScale / scale;
			}
			if (scaleFactor * scale > max) {
				scaleFactor = max / scale;
			}
			mScaleMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
			checkBorder();
			setImageMatrix(mScaleMatrix);
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScaleGestureDetector.onTouchEvent(event);
		float x = 0;
		float y = 0;
		final int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x = x / pointerCount;
		y = y / pointerCount;
		if (pointerCount != lastPointerCount) {
			isCanDrag = false;
			mLastX = x;
			mLastY = y;
		}
		lastPointerCount = pointerCount;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 编辑时隐藏退出按钮
				if (mShowFullViewListener != null) {
					mShowFullViewListener.show(HollowImageFullActivity.TYPE_HIDE);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - mLastX;
				float dy = y - mLastY;
				if (!isCanDrag) {
					isCanDrag = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
				}
				if (isCanDrag && getDrawable() != null) {
					mScaleMatrix.postTranslate(dx, dy);
					checkBorder();
					setImageMatrix(mScaleMatrix);
				}
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
				if (mShowFullViewListener != null) {
					mShowFullViewListener.show(HollowImageFullActivity.TYPE_SHOW);
				}
			case MotionEvent.ACTION_CANCEL:
				lastPointerCount = 0;
				break;
		}
		return true;
	}

	/**
	 * 图片不能露出文字框
	 */
	private void checkBorder() {
		RectF rect = getMatrixRectF();
		float left = mHorizontalPadding;
		float right = left + getFrameWidth();
		float top = getFrameTop();
		float bottom = top + getFrameHeight();
		float deltaX = 0;
		float deltaY = 0;
		if (rect.width() + 0.01 >= right - left) {
			if (rect.left > left) {
				deltaX = left - rect.left;
			}
			if (rect.right < right) {
				deltaX = right - rect.right;
			}
		}
		if (rect.height() + 0.01 >= bottom - top) {
			if (rect.top > top) {
				deltaY = top - rect.top;
			}
			if (rect.bottom < bottom) {
				deltaY = bottom - rect.bottom;
			}
		}
		mScaleMatrix.postTranslate(deltaX, deltaY);
	}
}
