/*
 * Builds the crop screen from two full-size children: the zoomable image below and the border view
 * on top, both holding the same ClipInfo. The constructor stores the frame's aspect ratio in that
 * ClipInfo and converts padding and border width to pixels. onSizeChanged then writes the frame
 * size into it, which the zoom view reads when it fits, bounds and cuts the image, and clip()
 * returns the cut bitmap.
 */
package com.bravovex.print.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.image.clipimage.DpToPx;
import com.image.clipimage.HClipImageBorderView;
import com.image.clipimage.HClipZoomImageView;

/**
 * 头像裁剪：可缩放、移动的图片加一个正方形截图框，框外半透明。
 */
public class ClipImageLayout extends RelativeLayout {

	private HClipZoomImageView mZoomImageView;
	private HClipImageBorderView mClipImageView;
	private HClipImageBorderView.ClipInfo clipInfo = new HClipImageBorderView.ClipInfo();

	/**
	 * 截图框左右的留白（dp），边框宽度（dp）
	 */
	private int mHorizontalPadding = 20;
	private int mBorderWidth = 1;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		// The XML constructor gives a 1:1 frame.
		this(context, attrs, 1, 1);
	}

	/**
	 * @param frameWidth  截图框宽高比的宽
	 * @param frameHeight 截图框宽高比的高
	 */
	protected ClipImageLayout(Context context, AttributeSet attrs, int frameWidth, int frameHeight) {
		super(context, attrs);
		clipInfo.setPhotoFrameWidth(frameWidth);
		clipInfo.setPhotoFrameHeight(frameHeight);
		clipInfo.setSquare(frameWidth == frameHeight);

		mZoomImageView = new HClipZoomImageView(context);
		mClipImageView = new HClipImageBorderView(context);
		// Clip type 1 makes the zoom view take its frame size from clipInfo's zoom size instead of
		// a square of its own width.
		mZoomImageView.setClipType(1);
		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(mZoomImageView, lp);
		// Added after the image view, so the border is drawn over it.
		addView(mClipImageView, lp);

		// From here on both fields hold pixels, not dp.
		mHorizontalPadding = DpToPx.convertDipOrPx(context, mHorizontalPadding);
		mBorderWidth = DpToPx.convertDipOrPx(context, mBorderWidth);
		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding, mBorderWidth);
		mZoomImageView.setOriginImageInfo(clipInfo);
		mClipImageView.setClipInfo(clipInfo);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 截图框大小：宽为控件宽减去留白和边框，高按宽高比
		int zoomWidth = w - 2 * mHorizontalPadding - 2 * mBorderWidth;
		clipInfo.setZoomWidth(zoomWidth);
		// For w = 1080, padding 60 and border 3, the width is 1080 - 120 - 6 = 954; at 3:4 the
		// height is 954 * 4 / 3 = 1272, using integer division.
		clipInfo.setZoomHeight(zoomWidth * clipInfo.getPhotoFrameHeight() / clipInfo.getPhotoFrameWidth());
	}

	public void setImageBitmap(Bitmap bitmap) {
		// Resetting once makes the zoom view fit this bitmap to the frame instead of keeping the
		// previous zoom.
		mZoomImageView.once = true;
		mZoomImageView.setImageBitmap(bitmap);
	}

	/**
	 * 截图框内的图片（原 bitmap 的像素）
	 */
	public Bitmap clip() {
		// Returns null when the zoom view has no bitmap drawable, because its clip() then returns
		// an empty OutImageInfo.
		return mZoomImageView.clip().getOutImageInfo().getBitmap();
	}
}
