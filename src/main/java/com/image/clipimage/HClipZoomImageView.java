/*
 * Every touch on the image goes to the inherited dragAndScale, and after each pinch or drag
 * checkBorder moves the image back so it still covers the frame. The frame is centred in the view.
 * It takes its size from the shared ClipInfo when clip type is 1 and that size is set; otherwise
 * it is a square of the view width less both paddings. While once is true, the first moment both a
 * bitmap and a laid-out width exist (in setImageBitmap or a global layout pass) the image is
 * scaled to cover the frame and once becomes false. clip() then cuts the frame's part out of the
 * displayed bitmap; the nested classes only hold crop data, and of them only ImageInfo is
 * Parcelable.
 */
package com.image.clipimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

/**
 * 缩放、拖动图片，图片始终铺满截图框；clip() 截出框内的部分
 */
public class HClipZoomImageView extends MatrixZoomImageView implements View.OnTouchListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 最大放大倍数（相对初始铺满框的比例）
     */
    public static float SCALE_MAX = 4.0f;

    /**
     * True until the image has been fitted to the frame; set it again to re-fit the next bitmap.
     */
    public boolean once = true;

    /**
     * Padding in pixels on each side of a square frame; the default 20 stays as it is until
     * setHorizontalPadding replaces it.
     */
    private int mHorizontalPadding = 20;
    /**
     * 1: the frame size comes from the ClipInfo (zoomWidth x zoomHeight); otherwise a square
     * frame of the view width less the horizontal padding.
     */
    private int clipType = 0;
    /**
     * The same object the border view holds, so the frame size written by the layout's
     * onSizeChanged is seen here; it is null until setOriginImageInfo is called.
     */
    private HClipImageBorderView.ClipInfo clipInfo;

    public HClipZoomImageView(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public HClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dragAndScale starts moving the image only after the pointers' centre travels this far.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The view is its own touch listener, so every event reaches onTouch.
        setOnTouchListener(this);
    }

    /**
     * Call this before layout, since it decides which branch getFrameWidth and getFrameHeight
     * take.
     */
    public void setClipType(int clipType) {
        this.clipType = clipType;
    }

    public void setHorizontalPadding(int mHorizontalPadding) {
        this.mHorizontalPadding = mHorizontalPadding;
    }

    /**
     * The ClipInfo shared with the border view; its zoom size is the frame size.
     */
    public void setOriginImageInfo(HClipImageBorderView.ClipInfo clipInfo) {
        // The object is shared, not copied, so later changes in it apply to the next fit, border
        // check and clip.
        this.clipInfo = clipInfo;
    }

    private int getFrameWidth() {
        // A zoom width of 0 means the layout has not been sized yet, so the square fallback is
        // used.
        if (clipType == 1 && clipInfo != null && clipInfo.getZoomWidth() > 0) {
            return clipInfo.getZoomWidth();
        }
        // For a view 1080 px wide with 60 px padding, the frame is 960 px.
        return getWidth() - 2 * mHorizontalPadding;
    }

    private int getFrameHeight() {
        if (clipType == 1 && clipInfo != null && clipInfo.getZoomHeight() > 0) {
            return clipInfo.getZoomHeight();
        }
        // Without a ClipInfo height the frame is square.
        return getFrameWidth();
    }

    private float getFrameLeft() {
        // For a 1080 px view and a 954 px frame, left = (1080 - 954) / 2 = 63.
        return (getWidth() - getFrameWidth()) / 2f;
    }

    private float getFrameTop() {
        return (getHeight() - getFrameHeight()) / 2f;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Before layout the width is 0 and the frame size would be wrong, so fitting waits for
        // onGlobalLayout.
        if (once && bm != null && getWidth() > 0) {
            fitToFrame();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached, so a bitmap set before the view had a size is fitted on the
        // first layout pass; onDetachedFromWindow removes the same listener.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // This runs on every layout pass, but once limits it to fitting until the first success.
        if (once && getDrawable() != null && getWidth() > 0) {
            fitToFrame();
        }
    }

    /**
     * 初始缩放：图片刚好铺满截图框，并居中
     */
    private void fitToFrame() {
        // coverFrame returns false for a drawable with no intrinsic size; once then stays true and
        // a later pass tries again.
        if (coverFrame(getFrameWidth(), getFrameHeight())) {
            once = false;
        }
    }

    @Override
    protected float getMaxScale() {
        // Zoom is capped at initScale * SCALE_MAX; initScale 0.5 allows at most 2.0, and because
        // the field is static, changing it affects every instance.
        return SCALE_MAX;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dragAndScale(event);
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 边界检查：图片不能露出截图框
     */
    @Override
    protected void checkBorder() {
        float left = getFrameLeft();
        float top = getFrameTop();
        // Passing true centres the image on any axis where it is smaller than the frame, instead
        // of leaving it off-centre.
        keepImageOver(left, top, left + getFrameWidth(), top + getFrameHeight(), true);
    }

    /**
     * 截出框内的图片，坐标和大小都是显示的 bitmap 的像素（未缩放）
     */
    public ImageInfo clip() {
        ImageInfo imageInfo = new ImageInfo();
        Drawable d = getDrawable();
        // Without a bitmap drawable, the result holds an empty OutImageInfo whose bitmap is null.
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
            return imageInfo;
        }
        // getScale is the matrix's x scale, in view pixels per bitmap pixel; at scale 2 with the
        // image moved to x = -100 and frame left 63, the source x is round(163 / 2) = 82.
        imageInfo.setOutImageInfo(cutFrame(((BitmapDrawable) d).getBitmap(), getScale(), getFrameLeft(), getFrameTop(),
                getFrameWidth(), getFrameHeight()));
        return imageInfo;
    }

    /**
     * 裁剪参数：原图信息、预览图大小和输出区域
     */
    public static class ImageInfo implements Parcelable {
        private String only_id;
        private String originPath;
        private int originImageWidth;
        private int originImageHeight;
        private int zoomImageWidth;
        private int zoomImageHeight;
        private float rotate;
        /**
         * Never null, because setOutImageInfo replaces null with an empty one, and writeToParcel
         * relies on this.
         */
        private OutImageInfo outImageInfo = new OutImageInfo();

        public ImageInfo() {
        }

        public String getOnly_id() {
            return only_id;
        }

        public void setOnly_id(String only_id) {
            this.only_id = only_id;
        }

        public String getOriginPath() {
            return originPath;
        }

        public void setOriginPath(String originPath) {
            this.originPath = originPath;
        }

        public int getOriginImageWidth() {
            return originImageWidth;
        }

        public void setOriginImageWidth(int originImageWidth) {
            this.originImageWidth = originImageWidth;
        }

        public int getOriginImageHeight() {
            return originImageHeight;
        }

        public void setOriginImageHeight(int originImageHeight) {
            this.originImageHeight = originImageHeight;
        }

        public int getZoomImageWidth() {
            return zoomImageWidth;
        }

        public void setZoomImageWidth(int zoomImageWidth) {
            this.zoomImageWidth = zoomImageWidth;
        }

        public int getZoomImageHeight() {
            return zoomImageHeight;
        }

        public void setZoomImageHeight(int zoomImageHeight) {
            this.zoomImageHeight = zoomImageHeight;
        }

        public float getRotate() {
            return rotate;
        }

        public void setRotate(float rotate) {
            this.rotate = rotate;
        }

        public OutImageInfo getOutImageInfo() {
            return outImageInfo;
        }

        public void setOutImageInfo(OutImageInfo outImageInfo) {
            this.outImageInfo = outImageInfo == null ? new OutImageInfo() : outImageInfo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The out bitmap is not written.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(only_id);
            dest.writeString(originPath);
            dest.writeInt(originImageWidth);
            dest.writeInt(originImageHeight);
            dest.writeInt(zoomImageWidth);
            dest.writeInt(zoomImageHeight);
            dest.writeFloat(rotate);
            // The nested data is written last; the Parcel constructor reads every field in this
            // same order, so the two must change together.
            outImageInfo.writeToParcel(dest);
        }

        protected ImageInfo(Parcel in) {
            only_id = in.readString();
            originPath = in.readString();
            originImageWidth = in.readInt();
            originImageHeight = in.readInt();
            zoomImageWidth = in.readInt();
            zoomImageHeight = in.readInt();
            rotate = in.readFloat();
            // OutImageInfo(Parcel) reads its fields in the order its writeToParcel wrote them; its
            // bitmap is not restored.
            outImageInfo = new OutImageInfo(in);
        }

        /**
         * The Creator lets a Parcel, for example one carried in Intent extras, rebuild an
         * ImageInfo.
         */
        public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
            @Override
            public ImageInfo createFromParcel(Parcel source) {
                return new ImageInfo(source);
            }

            @Override
            public ImageInfo[] newArray(int size) {
                return new ImageInfo[size];
            }
        };
    }

    /**
     * 输出区域：ori* 为预览图上的截取区域，out* 为对应原图上的区域
     */
    public static class OutImageInfo {
        /**
         * cutFrame fills only the bitmap and the ori* fields; this scale, the out* fields and
         * cachePath keep their defaults unless a caller sets them.
         */
        private float originToZoomScale;
        private int oriX;
        private int oriY;
        private int oriWidth;
        private int oriHeight;
        private int outX;
        private int outY;
        private int outWidth;
        private int outheight;
        private String cachePath;
        /**
         * The bitmap lives only in memory: neither writeToParcel nor toString includes it.
         */
        private Bitmap bitmap;

        public OutImageInfo() {
        }

        OutImageInfo(Parcel in) {
            originToZoomScale = in.readFloat();
            oriX = in.readInt();
            oriY = in.readInt();
            oriWidth = in.readInt();
            oriHeight = in.readInt();
            outX = in.readInt();
            outY = in.readInt();
            outWidth = in.readInt();
            outheight = in.readInt();
            cachePath = in.readString();
        }

        /**
         * Not Parcelable's method; ImageInfo calls it, so its field order must match
         * OutImageInfo(Parcel).
         */
        void writeToParcel(Parcel dest) {
            dest.writeFloat(originToZoomScale);
            dest.writeInt(oriX);
            dest.writeInt(oriY);
            dest.writeInt(oriWidth);
            dest.writeInt(oriHeight);
            dest.writeInt(outX);
            dest.writeInt(outY);
            dest.writeInt(outWidth);
            dest.writeInt(outheight);
            dest.writeString(cachePath);
        }

        public float getOriginToZoomScale() {
            return originToZoomScale;
        }

        public void setOriginToZoomScale(float originToZoomScale) {
            this.originToZoomScale = originToZoomScale;
        }

        public int getOriX() {
            return oriX;
        }

        public void setOriX(int oriX) {
            this.oriX = oriX;
        }

        public int getOriY() {
            return oriY;
        }

        public void setOriY(int oriY) {
            this.oriY = oriY;
        }

        public int getOriWidth() {
            return oriWidth;
        }

        public void setOriWidth(int oriWidth) {
            this.oriWidth = oriWidth;
        }

        public int getOriHeight() {
            return oriHeight;
        }

        public void setOriHeight(int oriHeight) {
            this.oriHeight = oriHeight;
        }

        public int getOutX() {
            return outX;
        }

        public void setOutX(int outX) {
            this.outX = outX;
        }

        public int getOutY() {
            return outY;
        }

        public void setOutY(int outY) {
            this.outY = outY;
        }

        public int getOutWidth() {
            return outWidth;
        }

        public void setOutWidth(int outWidth) {
            this.outWidth = outWidth;
        }

        public int getOutheight() {
            return outheight;
        }

        public void setOutheight(int outheight) {
            this.outheight = outheight;
        }

        public String getCachePath() {
            return cachePath;
        }

        public void setCachePath(String cachePath) {
            this.cachePath = cachePath;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public String toString() {
            return "OutImageInfo{originToZoomScale=" + originToZoomScale
                    + ", ori=" + oriX + "," + oriY + "," + oriWidth + "," + oriHeight
                    + ", out=" + outX + "," + outY + "," + outWidth + "," + outheight
                    + ", cachePath=" + cachePath + "}";
        }
    }

    /**
     * 原图信息：路径、尺寸、旋转角度和预览图的缩放
     */
    public static class OriginImageInfo {
        /**
         * A plain holder: each setter stores its value unchecked, and unlike ImageInfo it is not
         * Parcelable.
         */
        private String only_id;
        private String path;
        private int originWidht;
        private int originHeight;
        private int rotate;
        private int sampleSize;
        private int zoomWidht;
        private int zoomHeight;
        private float zoomScale;

        public OriginImageInfo() {
        }

        public String getOnly_id() {
            return only_id;
        }

        public void setOnly_id(String only_id) {
            this.only_id = only_id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getOriginWidht() {
            return originWidht;
        }

        public void setOriginWidht(int originWidht) {
            this.originWidht = originWidht;
        }

        public int getOriginHeight() {
            return originHeight;
        }

        public void setOriginHeight(int originHeight) {
            this.originHeight = originHeight;
        }

        public int getRotate() {
            return rotate;
        }

        public void setRotate(int rotate) {
            this.rotate = rotate;
        }

        public int getSampleSize() {
            return sampleSize;
        }

        public void setSampleSize(int sampleSize) {
            this.sampleSize = sampleSize;
        }

        public int getZoomWidht() {
            return zoomWidht;
        }

        public void setZoomWidht(int zoomWidht) {
            this.zoomWidht = zoomWidht;
        }

        public int getZoomHeight() {
            return zoomHeight;
        }

        public void setZoomHeight(int zoomHeight) {
            this.zoomHeight = zoomHeight;
        }

        public float getZoomScale() {
            return zoomScale;
        }

        public void setZoomScale(float zoomScale) {
            this.zoomScale = zoomScale;
        }
    }
}
