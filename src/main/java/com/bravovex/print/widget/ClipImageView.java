package com.bravovex.print.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.image.clipimage.HClipZoomImageView;
import com.image.clipimage.MatrixZoomImageView;

/**
 * 照片书版面里的一张照片：图片始终铺满自己的格子，选中后可拖动、双指缩放（触摸由页面转发），
 * clip() 截出格子里看到的部分
 */
public class ClipImageView extends MatrixZoomImageView {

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
    private final int[] location = new int[2];

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        if (mScaleMatrix != null) {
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
        if (needFit && getDrawable() != null && getWidth() > 0 && getHeight() > 0
                && coverFrame(getWidth(), getHeight())) {
            needFit = false;
        }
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
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // a new gesture starts its drag where it touches down
            lastPointerCount = 0;
        }
        dragAndScale(ev);
        ev.recycle();
    }

    @Override
    protected float getMaxScale() {
        return SCALE_MAX;
    }

    @Override
    protected void onImageChanged() {
        isChange = true;
    }

    /**
     * 边界检查：图片不能露出格子
     */
    @Override
    protected void checkBorder() {
        keepImageOver(0, 0, getWidth(), getHeight(), true);
    }

    /**
     * 截出格子里看到的部分。ori* 是截取区域，outWidth/outheight 是显示的 bitmap 的大小，
     * 都是显示的 bitmap 的像素；调用方用原图宽 / outWidth 换算到原图。
     */
    public HClipZoomImageView.OutImageInfo clip() {
        Bitmap source = getSourceBitmap();
        if (source == null) {
            return new HClipZoomImageView.OutImageInfo();
        }
        // view pixels per bitmap pixel (the drawable's own size may differ from the bitmap's)
        float scale = getScale() * getDrawable().getIntrinsicWidth() / source.getWidth();
        HClipZoomImageView.OutImageInfo out = cutFrame(source, scale, 0, 0, getWidth(), getHeight());
        if (out.getBitmap() == source) {
            // the caller recycles the clipped bitmap, so the shown one must not be handed out
            out.setBitmap(source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, false));
        }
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
