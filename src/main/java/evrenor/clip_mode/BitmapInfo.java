/*
 * Mutable holder describing one image to crop: its decoded Bitmap, the linked ClipImageInfe, the
 * live crop size, scale and rotation, the original dimensions, and the source, thumbnail and
 * cropped file paths. The BitmapInfoInterface and SaveImpl methods take an instance, and the
 * interface methods return one, so the same object carries both request and result data. Every
 * accessor reads or writes its field directly with no checks, so unset ints are 0, the flag is
 * false and references are null.
 */
package evrenor.clip_mode;

import android.graphics.Bitmap;

public class BitmapInfo {

    //此对象对应的解码图bitmap
    private Bitmap bitmap;
    //此对象对应的ClipImageInfe
    private ClipImageInfe clipImageInfe;
    //此对象对应的裁剪区域的实时参数
    private int zoomWidth;
    private int zoomHeight;
    private float zoomScale;
    //此对象对应的原图的参数
    private int OrginWidth;
    private int OrginHeight;
    //旋转角度
    private int angle;

    /**
     * Zoom values are whatever the caller last stored; nothing here keeps them consistent with the
     * original size or with zoomScale.
     */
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

    public float getZoomScale() {
        return zoomScale;
    }

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    /**
     * The original dimensions are stored separately from the zoom values, so neither pair is
     * derived from the other.
     */
    public int getOrginWidth() {
        return OrginWidth;
    }

    public void setOrginWidth(int orginWidth) {
        OrginWidth = orginWidth;
    }

    public int getOrginHeight() {
        return OrginHeight;
    }

    public void setOrginHeight(int orginHeight) {
        OrginHeight = orginHeight;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    //裁剪返回的路径
    private String clipedPath;
    //这里默认使用原图，明确告知需要使用解码图，必须将其isJustDecode设置为true

    //设置解码路径，则之前的所有参数失效，返回bitmap,clipedPath,
    private boolean JustDecode;
    //是否需要压缩
    private int inSampleSize;
    //原图的路径
    private String orginPath;
    //缩略图的路径
    private String thumbnailPath;

    public String getClipedPath() {
        return clipedPath;
    }

    public void setClipedPath(String clipedPath) {
        this.clipedPath = clipedPath;
    }


    public String getOrginPath() {
        return orginPath;
    }

    public void setOrginPath(String orginPath) {
        this.orginPath = orginPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }


    /**
     * Returns false until setJustDecode(true) is called, since the field has no initialiser.
     */
    public boolean isJustDecode() {
        return JustDecode;
    }

    public void setJustDecode(boolean justDecode) {
        JustDecode = justDecode;
    }


    public int getInSampleSize() {
        return inSampleSize;
    }

    public void setInSampleSize(int inSampleSize) {
        this.inSampleSize = inSampleSize;
    }


    /**
     * Null until setBitmap is called.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ClipImageInfe getClipImageInfe() {
        return clipImageInfe;
    }

    public void setClipImageInfe(ClipImageInfe clipImageInfe) {
        this.clipImageInfe = clipImageInfe;
    }
}
