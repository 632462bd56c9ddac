/*
 * Full-screen editor for the photo behind a hollow card's text frame. On first layout it fits the
 * image over the frame, lets the user drag and pinch it through MatrixZoomImageView, and never
 * lets the frame show through. Coordinates pass between the small editor and this view through
 * screen_scale: reLayoutPic divides incoming offsets by it, and mesurePosition stores the matrix
 * scale and translation for the small editor to read back. The horizontal padding is added on the
 * way in and removed on the way out, so offsets stay relative to the card origin. The two
 * listeners tell the activity when the first fit is done and when to hide or show its exit button.
 */
package com.bravovex.print.ui.hollow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.bravovex.print.base.MyApp;
import com.image.clipimage.MatrixZoomImageView;

/**
 * 全屏编辑镂空卡片的照片：缩放、移动。
 * Works in full-screen coordinates: the card preview fills screen_h = s_h - 2 * BLAK_BOLD, so a
 * length of the small editor (HollowClipZoomImageView) is divided by screen_scale here. Offsets
 * (start_left, start_top) are taken from the card origin, as HollowClipZoomImageView.reInitBitmap
 * reads them.
 */
public class HollowClipZoomImageViewFull extends MatrixZoomImageView implements View.OnTouchListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * 最大缩放比，相对 initScale
	 */
	public float SCALE_MAX_TEMP = 2.0f;

	public float final_scale;
	public float start_left = 0;
	public float start_top = 0;

	private boolean once = true;
	private final float screen_scale;
	private int mHorizontalPadding;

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
		// Ratio of the small preview's card height to the full-screen one. For example, a preview
		// h of 600 with BLAK_BOLD 20 against an s_h of 1220 gives 560 / 1180 ≈ 0.475, so a
		// 100-pixel length in the small editor becomes about 211 here.
		screen_scale = (PreLookView.h - PreLookView.BLAK_BOLD * 2) / screen_h;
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

	/**
	 * Top of the text frame: the preview height minus the date bands, the text band, the spacing
	 * and one border, enlarged to this view by screen_scale.
	 */
	private float getFrameTop() {
		return (PreLookView.h - PreLookView.h_date_bottom - PreLookView.h_date - PreLookView.text_space
				- PreLookView.h_text - PreLookView.BLAK_BOLD) / screen_scale;
	}

	private float getFrameWidth() {
		return PreLookView.CUT_W / screen_scale;
	}

	private float getFrameHeight() {
		// The frame is as tall as the text band plus its spacing, scaled the same way.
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
		// Removing the listener on detach stops the tree observer from calling back into a
		// detached view.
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
		// Takes the larger ratio so the image covers the frame in both directions. For example, a
		// 1000x500 image on a 400x100 frame gives max(0.4, 0.2) = 0.4, so the image becomes
		// 400x200 and overhangs by 50 above and below, as the centring offset below places it.
		initScale = Math.max(getFrameWidth() / dw, getFrameHeight() / dh);
		placeImage(initScale, mHorizontalPadding + (getFrameWidth() - dw * initScale) / 2,
				getFrameTop() + (getFrameHeight() - dh * initScale) / 2);
		// Cleared only after a successful fit, so a layout that arrives before the drawable or a
		// width simply waits. Later layouts never re-fit the image and so never undo the user's
		// edits.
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
		// The scale is relative to initScale, so this needs the first onGlobalLayout to have run
		// and set it.
		placeImage(initScale * scale, left / screen_scale + mHorizontalPadding, top / screen_scale);
	}

	/**
	 * 读出当前缩放比和左上角位置（全屏坐标，HollowClipZoomImageView.reInitBitmap 乘以 screen_scale）
	 */
	public void mesurePosition() {
		mScaleMatrix.getValues(matrixValues);
		final_scale = matrixValues[Matrix.MSCALE_X];
		// The padding is subtracted so start_left counts from the card origin, the reverse of
		// reLayoutPic, which adds it.
		start_left = matrixValues[Matrix.MTRANS_X] - mHorizontalPadding;
		start_top = matrixValues[Matrix.MTRANS_Y];
	}

	@Override
	protected float getMaxScale() {
		return SCALE_MAX_TEMP;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dragAndScale(event);
		// 编辑时隐藏退出按钮
		int action = event.getAction();
		// Only the first finger's down and the last finger's up match these plain actions. A
		// second finger's pointer-down or pointer-up carries other action codes and leaves the
		// button as it is.
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && mShowFullViewListener != null) {
			mShowFullViewListener.show(action == MotionEvent.ACTION_DOWN ? HollowImageFullActivity.TYPE_HIDE
					: HollowImageFullActivity.TYPE_SHOW);
		}
		// Always consumes the event, so this view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * 图片不能露出文字框
	 */
	@Override
	protected void checkBorder() {
		float top = getFrameTop();
		// Clamps the image against the frame rectangle shifted right by the padding, the same
		// rectangle onGlobalLayout filled.
		keepImageOver(mHorizontalPadding, top, mHorizontalPadding + getFrameWidth(), top + getFrameHeight(), false);
	}
}
