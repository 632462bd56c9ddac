package com.bravovex.print.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.image.clipimage.HClipZoomImageView;

/**
 * 照片书版面里的一张照片：图片始终铺满自己的格子，选中后可拖动、双指缩放（触摸由页面转发），
 * clip() 截出格子里看到的部分
 */
public class ClipImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * 最大放大倍数（相对初始铺满格子的比例）
     */
    private static final float SCALE_MAX = 4.0f;

    /**
     * Set once the user has moved or zoomed the photo; the page also sets it after a rotate or a
     * replace.
     */
    public boolean isChange = false;

    private boolean touchEnable = false;
    private boolean needFit = true;
    private float initScale = 1.0f;
    private Matrix mMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final int[] location = new int[2];
    private ScaleGestureDetector mScaleGestureDetector;
    private int lastPointerCount;
    private float mLastX;
    private float mLastY;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * Only the selected photo follows the forwarded touches.
     */
    public void setTouch(boolean touch) {
        this.touchEnable = touch;
        lastPointerCount = 0;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image (first load, rotate, replace) is fitted to the slot again.
        if (mMatrix != null) {
            needFit = true;
            fitToSlot();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needFit = true;
        fitToSlot();
    }

    /**
     * 初始缩放：图片刚好铺满格子，并居中
     */
    private void fitToSlot() {
        Drawable d = getDrawable();
        if (!needFit || d == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        float scale = Math.max((float) getWidth() / dw, (float) getHeight() / dh);
        initScale = scale;
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        setImageMatrix(mMatrix);
        needFit = false;
    }

    /**
     * Touches forwarded by the page. v is the view they were delivered to (it may be another slot,
     * or null for a multi-touch caught by the page view), so the event is moved into this view's
     * coordinates through its screen offset.
     */
    public void setOnTouch(View v, MotionEvent event) {
        if (!touchEnable || getDrawable() == null) {
            return;
        }
        MotionEvent ev = MotionEvent.obtain(event);
        getLocationOnScreen(location);
        ev.offsetLocation(event.getRawX() - event.getX() - location[0], event.getRawY() - event.getY() - location[1]);

        mScaleGestureDetector.onTouchEvent(ev);
        float x = 0;
        float y = 0;
        int pointerCount = ev.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += ev.getX(i);
            y += ev.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;
        // 触摸点个数变化时重置起点
        if (pointerCount != lastPointerCount) {
            mLastX = x;
            mLastY = y;
        }
        lastPointerCount = pointerCount;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                if (dx != 0 || dy != 0) {
                    mMatrix.postTranslate(dx, dy);
                    checkBorder();
                    setImageMatrix(mMatrix);
                    isChange = true;
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the remaining pointers give a new centre on the next move
                lastPointerCount = 0;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
        }
        ev.recycle();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        mMatrix.getValues(matrixValues);
        float scale = matrixValues[Matrix.MSCALE_X];
        float scaleFactor = detector.getScaleFactor();
        float max = initScale * SCALE_MAX;
        if ((scale < max && scaleFactor > 1.0f) || (scale > initScale && scaleFactor < 1.0f)) {
            if (scaleFactor * scale < initScale) {
                scaleFactor = initScale / scale;
            }
            if (scaleFactor * scale > max) {
                scaleFactor = max / scale;
            }
            mMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            checkBorder();
            setImageMatrix(mMatrix);
            isChange = true;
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

    /**
     * 边界检查：图片不能露出格子
     */
    private void checkBorder() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < getWidth()) {
            deltaX = getWidth() - rect.right;
        }
        if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < getHeight()) {
            deltaY = getHeight() - rect.bottom;
        }
        mMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 截出格子里看到的部分。ori* 是截取区域，outWidth/outheight 是显示的 bitmap 的大小，
     * 都是显示的 bitmap 的像素；调用方用原图宽 / outWidth 换算到原图。
     */
    public HClipZoomImageView.OutImageInfo clip() {
        HClipZoomImageView.OutImageInfo out = new HClipZoomImageView.OutImageInfo();
        Bitmap source = getSourceBitmap();
        if (source == null) {
            return out;
        }
        float[] values = new float[9];
        mMatrix.getValues(values);
        // view pixels per bitmap pixel (the drawable's own size may differ from the bitmap's)
        float scale = values[Matrix.MSCALE_X] * getDrawable().getIntrinsicWidth() / source.getWidth();
        int x = Math.round(-values[Matrix.MTRANS_X] / scale);
        int y = Math.round(-values[Matrix.MTRANS_Y] / scale);
        int w = Math.round(getWidth() / scale);
        int h = Math.round(getHeight() / scale);
        x = Math.max(0, Math.min(x, source.getWidth() - 1));
        y = Math.max(0, Math.min(y, source.getHeight() - 1));
        w = Math.max(1, Math.min(w, source.getWidth() - x));
        h = Math.max(1, Math.min(h, source.getHeight() - y));
        Bitmap clipped = Bitmap.createBitmap(source, x, y, w, h);
        if (clipped == source) {
            // the caller recycles the clipped bitmap, so the shown one must not be handed out
            clipped = source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        out.setBitmap(clipped);
        out.setOriX(x);
        out.setOriY(y);
        out.setOriWidth(w);
        out.setOriHeight(h);
        out.setOutWidth(source.getWidth());
        out.setOutheight(source.getHeight());
        return out;
    }

    /**
     * The bitmap shown, at its own size: Glide's drawable or a plain one, otherwise the drawable
     * drawn into a new bitmap.
     */
    private Bitmap getSourceBitmap() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        if (d instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) d).getBitmap();
        }
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }
}
