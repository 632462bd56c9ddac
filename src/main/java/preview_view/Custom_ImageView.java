/*
 * Scales a fixed design layout, made of a backing frame and one photo rectangle, to the width the
 * view is given. Callers first use the chained setters to set the frame size, the photo's top-left
 * corner and its size in design units, and these are stored in a CustomImageViewInfo. onMeasure
 * then derives a scale from the available width, sets this view's size and writes pixel positions
 * into each child's LayoutParams. onLayout places the two children from those values. Only a view
 * with exactly two children, background first and photo second, gets this treatment.
 */
package preview_view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Custom_ImageView extends FrameLayout {
    /**
     * Holds the design-unit geometry plus the scale from the last measure. Every setter also
     * raises the change flag, and only setCheange clears it.
     */
    public static class CustomImageViewInfo {

        //是否发生变化
        private boolean cheange = false;

        public boolean isCheange() {
            return cheange;
        }

        public void setCheange(boolean cheange) {
            this.cheange = cheange;
        }

        //缩放比例
        private float scale;

        public float getScale() {
            return scale;
        }

        public void setScale(float scale) {
            this.scale = scale;
            cheange = true;
        }

        //底色框宽高性质 即开始比例

        //画布的宽
        private int frameWidth;

        public int getFrameWidth() {
            return frameWidth;
        }

        public void setFrameWidth(int frameWidth) {
            this.frameWidth = frameWidth;
            cheange = true;
        }

        public int getFrameHeight() {
            return frameHeight;
        }

        public void setFrameHeight(int frameHeight) {
            this.frameHeight = frameHeight;
            cheange = true;
        }

        private int frameHeight;


        //图片位置坐标 即开始比例
        //起始x
        private int imageLeftTopX;
        //起始y
        private int imageLeftTopY;

        public int getImageLeftTopX() {
            return imageLeftTopX;
        }

        public void setImageLeftTopX(int imageLeftTopX) {
            this.imageLeftTopX = imageLeftTopX;
            cheange = true;
        }

        public int getImageLeftTopY() {
            return imageLeftTopY;
        }

        public void setImageLeftTopY(int imageLeftTopY) {
            this.imageLeftTopY = imageLeftTopY;
            cheange = true;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public void setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
            cheange = true;
        }

        public int getImageHeight() {
            return imageHeight;
        }

        public void setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            cheange = true;
        }

        //图片框宽高性质
        private int imageWidth;
        private int imageHeight;
    }

    /**
     * Children carry their own left and top offsets here. onLayout reads left, top, width and
     * height from them, so every child must hold this type.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Inset in pixels applied to all four sides of the photo after scaling, so the padding itself
     * is not multiplied by the scale.
     */
    private int photo_padding = 0;

    public Custom_ImageView(Context context) {
        super(context);
    }

    public Custom_ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        childBackground = this.getChildAt(0);
        childPhoto = this.getChildAt(1);
    }

    public View getBackgroundView() {
        return childBackground;
    }

    public View getPhotoView() {
        return childPhoto;
    }

    //photo添加padding
    public void setPhoto_padding(int photo_padding) {
        this.photo_padding = photo_padding;
    }

    /**
     * Shared between the setters and onMeasure. Values set after a measure pass take effect only
     * on the next one.
     */
    private CustomImageViewInfo customImageViewInfo = new CustomImageViewInfo();
    private Custom_ImageView custom_imageView = this;

    /**
     * The larger value is always stored as the height, so the frame is portrait or square whatever
     * the argument order; for example, (900, 600) gives width 600 and height 900.
     */
    public Custom_ImageView setFrameWidthAndHeight(int lideValue1, int lideValue2) {
        if (lideValue1 > lideValue2) {
            customImageViewInfo.setFrameHeight(lideValue1);
            customImageViewInfo.setFrameWidth(lideValue2);
        } else {
            customImageViewInfo.setFrameHeight(lideValue2);
            customImageViewInfo.setFrameWidth(lideValue1);
        }
        return custom_imageView;
    }

    public Custom_ImageView setImageXandY(int x, int y) {
        customImageViewInfo.setImageLeftTopX(x);
        customImageViewInfo.setImageLeftTopY(y);
        return custom_imageView;
    }

    /**
     * Same ordering rule as the frame: the larger argument becomes the photo height.
     */
    public Custom_ImageView setImageWidthAndHeight(int imageLideValue1, int imageLideValue2) {
        if (imageLideValue1 > imageLideValue2) {
            customImageViewInfo.setImageHeight(imageLideValue1);
            customImageViewInfo.setImageWidth(imageLideValue2);
        } else {
            customImageViewInfo.setImageHeight(imageLideValue2);
            customImageViewInfo.setImageWidth(imageLideValue1);
        }
        return custom_imageView;
    }

    //背景板
    private View childBackground;
    //图片的
    private View childPhoto;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rw = MeasureSpec.getSize(widthMeasureSpec);
        int rh = MeasureSpec.getSize(heightMeasureSpec);
        // Any child count other than two keeps the spec sizes as given and writes no child params.
        if (this.getChildCount() == 0 || this.getChildCount() != 2) {
            //默认
            setMeasuredDimension(rw, rh);
        } else {
            // The scale is the available width divided by the design frame width, and the height
            // follows from it, ignoring the height spec. Example: width 1080 with a 600x900 frame
            // gives scale 1.8 and height 1620; a photo at (50,100) sized 500x700 with padding 10
            // lands at left 100, top 190, size 880x1240.
            customImageViewInfo.setScale((float) rw / customImageViewInfo.getFrameWidth());
            rh = (int) (customImageViewInfo.getFrameHeight() * customImageViewInfo.getScale());
            childBackground = this.getChildAt(0);
            // The cast relies on generateLayoutParams having converted the child's params when the
            // child was added.
            LayoutParams lpc_background = (LayoutParams) childBackground.getLayoutParams();
            lpc_background.left = 0;
            lpc_background.top = 0;
            lpc_background.width = rw;
            lpc_background.height = rh;
            childPhoto = this.getChildAt(1);
            LayoutParams lpc_photo = (LayoutParams) childPhoto.getLayoutParams();
            lpc_photo.left = (int) (customImageViewInfo.getImageLeftTopX() * customImageViewInfo.getScale()) + photo_padding;
            lpc_photo.top = (int) (customImageViewInfo.getImageLeftTopY() * customImageViewInfo.getScale()) + photo_padding;
            lpc_photo.width = ((int) (customImageViewInfo.getImageWidth() * customImageViewInfo.getScale())) - photo_padding * 2;
            lpc_photo.height = ((int) (customImageViewInfo.getImageHeight() * customImageViewInfo.getScale())) - photo_padding * 2;
            setMeasuredDimension(rw, rh);
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lpc_photo.width, MeasureSpec.EXACTLY);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lpc_photo.height, MeasureSpec.EXACTLY);
            // Only the photo is measured here; the background takes its size from its params at
            // layout.
            childPhoto.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            Log.e("Custom_ImageView", rw + "-----------dafdsafsad-----" + childPhoto.getHeight());
        }
        Log.e("Custom_ImageView", rw + "-----------" + rh + "-----------");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Uses the children cached during measure and places each one from the left, top, width
        // and height written there. The background is repainted white on every layout.
        LayoutParams lpc_background = (LayoutParams) childBackground.getLayoutParams();
        childBackground.layout(lpc_background.left, lpc_background.top
                , lpc_background.left + lpc_background.width
                , lpc_background.top + lpc_background.height);
        childBackground.setBackgroundColor(Color.parseColor("#ffffff"));
        LayoutParams lpc_photo = (LayoutParams) childPhoto.getLayoutParams();
        childPhoto.layout(lpc_photo.left, lpc_photo.top
                , lpc_photo.left + lpc_photo.width
                , lpc_photo.top + lpc_photo.height);
    }

    /**
     * Called when a child's params fail checkLayoutParams, for example the FrameLayout params
     * produced by inflation. Only width and height carry over, and left and top start at 0.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }


    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
