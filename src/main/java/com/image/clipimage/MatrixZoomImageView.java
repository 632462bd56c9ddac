package com.image.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * What the zoom/crop views share (HClipZoomImageView, HollowClipZoomImageViewFull, ClipImageView):
 * the image matrix, pinch zoom between initScale and initScale * getMaxScale(), drag by the
 * pointers' centre, keeping the image over a frame, and cutting out the part under a frame.
 */
public abstract class MatrixZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * The scale at which the image first covered its frame; zoom stays at or above it.
     */
    public float initScale = 1.0f;

    protected final Matrix mScaleMatrix = new Matrix();
    protected final float[] matrixValues = new float[9];
    protected int lastPointerCount;
    /**
     * How far the pointers must move before a drag starts (0: at once).
     */
    protected int mTouchSlop;
    private final ScaleGestureDetector mScaleGestureDetector;
    private float mLastX;
    private float mLastY;
    private boolean isCanDrag;

    public MatrixZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * Largest zoom, relative to initScale.
     */
    protected abstract float getMaxScale();

    /**
     * Moves the image back so it does not leave its frame (see keepImageOver).
     */
    protected abstract void checkBorder();

    /**
     * Called after a pinch zoom or a drag that moved the image.
     */
    protected void onImageChanged() {
    }

    public final float getScale() {
        mScaleMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Scales the image by initScale so that it just covers a frame of the given size, centred in
     * the view. False (nothing done) when the drawable has no size.
     */
    protected boolean coverFrame(float frameWidth, float frameHeight) {
        Drawable d = getDrawable();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return false;
        }
        initScale = Math.max(frameWidth / dw, frameHeight / dh);
        placeImage(initScale, (getWidth() - dw * initScale) / 2, (getHeight() - dh * initScale) / 2);
        return true;
    }

    protected void placeImage(float scale, float dx, float dy) {
        mScaleMatrix.reset();
        mScaleMatrix.postScale(scale, scale);
        mScaleMatrix.postTranslate(dx, dy);
        setImageMatrix(mScaleMatrix);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        float max = initScale * getMaxScale();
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
            onImageChanged();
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
     * Feeds the pinch detector and drags the image by the pointers' centre (in view
     * coordinates); a change in the pointer count restarts the drag from the new centre.
     */
    protected void dragAndScale(MotionEvent event) {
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
        // 触摸点个数变化时重置起点
        if (pointerCount != lastPointerCount) {
            isCanDrag = false;
            mLastX = x;
            mLastY = y;
        }
        lastPointerCount = pointerCount;
        switch (event.getActionMasked()) {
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
                    if (dx != 0 || dy != 0) {
                        onImageChanged();
                    }
                }
                if (isCanDrag) {
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
        }
    }

    /**
     * 边界检查：an image at least as large as the frame (left, top, right, bottom) may not show the
     * frame's edges; a smaller one is centred on it when centreWhenSmaller, else left where it is.
     */
    protected void keepImageOver(float left, float top, float right, float bottom, boolean centreWhenSmaller) {
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mScaleMatrix.mapRect(rect);
        }
        mScaleMatrix.postTranslate(shift(rect.left, rect.right, left, right, centreWhenSmaller),
                shift(rect.top, rect.bottom, top, bottom, centreWhenSmaller));
    }

    private static float shift(float start, float end, float frameStart, float frameEnd, boolean centreWhenSmaller) {
        float delta = 0;
        if (end - start + 0.01 >= frameEnd - frameStart) {
            if (start > frameStart) {
                delta = frameStart - start;
            }
            if (end < frameEnd) {
                delta = frameEnd - end;
            }
        } else if (centreWhenSmaller) {
            delta = (frameStart + frameEnd) / 2 - (start + end) * 0.5f;
        }
        return delta;
    }

    /**
     * 截出框内的图片: the part of source under the frame (view coordinates), scale being view
     * pixels per source pixel; ori* is that part in source pixels, clamped to the source.
     */
    protected HClipZoomImageView.OutImageInfo cutFrame(Bitmap source, float scale, float frameLeft, float frameTop,
            float frameWidth, float frameHeight) {
        mScaleMatrix.getValues(matrixValues);
        int x = Math.round((frameLeft - matrixValues[Matrix.MTRANS_X]) / scale);
        int y = Math.round((frameTop - matrixValues[Matrix.MTRANS_Y]) / scale);
        int w = Math.round(frameWidth / scale);
        int h = Math.round(frameHeight / scale);
        x = Math.max(0, Math.min(x, source.getWidth() - 1));
        y = Math.max(0, Math.min(y, source.getHeight() - 1));
        w = Math.max(1, Math.min(w, source.getWidth() - x));
        h = Math.max(1, Math.min(h, source.getHeight() - y));
        HClipZoomImageView.OutImageInfo out = new HClipZoomImageView.OutImageInfo();
        out.setBitmap(Bitmap.createBitmap(source, x, y, w, h));
        out.setOriX(x);
        out.setOriY(y);
        out.setOriWidth(w);
        out.setOriHeight(h);
        return out;
    }
}
