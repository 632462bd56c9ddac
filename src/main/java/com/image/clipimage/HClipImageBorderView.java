/*
 * Draws a dark translucent mask over everything outside a centred clip rectangle, then strokes
 * that rectangle's border. Each onDraw sets the box width from the view width minus the padding
 * and border on both sides, and writes it into the shared ClipInfo as the zoom width. The zoom
 * height is then derived so the box keeps the photo frame's aspect ratio, and the vertical margin
 * centres that height in the view. The ClipInfo must be supplied through setClipInfo, with its
 * photo-frame sizes filled, before the view is first drawn.
 */
package com.image.clipimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 在截图框外的区域显示半透明遮罩，并绘制截图框边框
 */
public class HClipImageBorderView extends View
{

	/**
	 * 横向padding（注意这里左右的padding是一样的）
	 */
	private int mHorizontalPadding = 20;

	/**
	 * 纵向padding（注意这里上下的padding是动态的）
	 */
	private int mVerticalPadding;

	/**
	 * 裁剪框的宽度，为View的宽度-2*mHorizontalPadding-2*mBorderWidth
	 */
	private int mWidth;

	/**
	 * 边框的颜色
	 */
	private int mBorderColor = Color.parseColor("#bbbbbb");

	/**
	 * 边框的宽度
	 */
	private int mBorderWidth = 1;

	/**
	 * Shared by the fill pass and the stroke pass, so onDraw sets its style and colour again
	 * before each pass.
	 */
	private Paint mPaint;

	public HClipImageBorderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public HClipImageBorderView(Context context)
	{
		this(context, null);
	}

	public HClipImageBorderView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		// 初始化mPaint
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}
	private ClipInfo clipInfo;

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// 计算出裁剪框的宽度
		mWidth = getWidth() - 2 * mHorizontalPadding - 2 * mBorderWidth;
		clipInfo.setZoomWidth(mWidth);
		// Scales the frame to the box width; with a 300x400 frame and a 954 box, the scale is 3.18
		// and the zoom height is truncated to 1272.
		float lideScale = (float)clipInfo.getZoomWidth()/(float)clipInfo.getPhotoFrameWidth();
		clipInfo.setZoomHeight((int)((float)clipInfo.getPhotoFrameHeight()*lideScale));
		// 计算距离屏幕垂直边界 的边距
		mVerticalPadding = (getHeight() - clipInfo.getZoomHeight()) / 2;

		// The left and right strips cover the full height, while the top and bottom strips span
		// only between them, so no translucent area is painted twice and darkened further.
		mPaint.setColor(Color.parseColor("#aa000000"));
		mPaint.setStyle(Paint.Style.FILL);

		// 左边部分
		canvas.drawRect(0, 0, mHorizontalPadding + mBorderWidth, getHeight(),
				mPaint);
		// 右边部分
		canvas.drawRect(getWidth() - mHorizontalPadding - mBorderWidth, 0,
				getWidth(), getHeight(), mPaint);
		// 上边部分
		canvas.drawRect(mHorizontalPadding + mBorderWidth, 0, getWidth()
				- mHorizontalPadding - mBorderWidth, mVerticalPadding, mPaint);
		// 下面部分
		canvas.drawRect(mHorizontalPadding + mBorderWidth, getHeight()
				- mVerticalPadding, getWidth() - mHorizontalPadding
				- mBorderWidth, getHeight(), mPaint);

		// 绘制边框

		mPaint.setColor(mBorderColor);
		// Style must be switched to STROKE only after the four fills; the next onDraw resets it to
		// FILL at the top.
		mPaint.setStrokeWidth(mBorderWidth);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(mHorizontalPadding + mBorderWidth, mVerticalPadding,
				getWidth() - mHorizontalPadding - mBorderWidth, getHeight()
						- mVerticalPadding, mPaint);

	}

	/**
	 * 设置横向padding和边框宽度
	 * 
	 * @param mHorizontalPadding
	 * @param mBorderWidth
	 */
	public void setHorizontalPadding(int mHorizontalPadding,int mBorderWidth)
	{
		// Only stores the values; they are used at the next onDraw, and the view is not
		// invalidated here.
		this.mBorderWidth = mBorderWidth;
		this.mHorizontalPadding = mHorizontalPadding;
	}

	public void setRotate(boolean rotate)
	{
	}
	public void setClipInfo(ClipInfo clipInfo){
		this.clipInfo = clipInfo;
	}
	public ClipInfo getClipInfo(){
		return clipInfo;
	}

	/**
	 * Mutable sizes shared by the layout, this view and the zoom view; onDraw rewrites the zoom
	 * fields, and the layout may swap the origin width and height to match the displayed
	 * orientation.
	 */
	public static class ClipInfo{
		//截屏的宽高
		private int photoFrameWidth;
		private int photoFrameHeight;
		private int originWidth;
		private int originHeight;
		private boolean isSquare = false;//检查是不是正方形
		private int preciseWidth;
		private int preciseHeight;
		private int zoomWidth;
		private int zoomHeight;


		public int getPhotoFrameWidth() {
			return photoFrameWidth;
		}

		public void setPhotoFrameWidth(int photoFrameWidth) {
			this.photoFrameWidth = photoFrameWidth;
		}

		public int getPhotoFrameHeight() {
			return photoFrameHeight;
		}

		public void setPhotoFrameHeight(int photoFrameHeight) {
			this.photoFrameHeight = photoFrameHeight;
		}

		public boolean isSquare() {
			return isSquare;
		}

		public void setSquare(boolean square) {
			isSquare = square;
		}

		public int getOriginImageWidth() {
			return originWidth;
		}

		public void setOriginImageWidth(int originImageWidth) {
			this.originWidth = originImageWidth;
		}

		public int getOriginImageHeight() {
			return originHeight;
		}

		public void setOriginImageHeight(int originImageHeight) {
			this.originHeight = originImageHeight;
		}

		public int getZoomWidth() {
			return zoomWidth;
		}

		public void setZoomWidth(int zoomWidth) {
			this.zoomWidth = zoomWidth;
		}

		public int getZoomHeight() {
			return zoomHeight;
		}

		public void setZoomHeight(int zoomHeight) {
			this.zoomHeight = zoomHeight;
		}
	}

}
