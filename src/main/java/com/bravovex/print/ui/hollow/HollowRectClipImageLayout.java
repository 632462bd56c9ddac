/*
 * Relative layout that takes its first child as the zoomable image after inflation and forwards
 * setImageDrawable to it; it also stores a padding value and a rotate-click callback for callers.
 */
package com.bravovex.print.ui.hollow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class HollowRectClipImageLayout extends RelativeLayout {

    private ImageView mZoomImageView;
    private int mHorizontalPadding = 0;
    private long time_down = 0;
    private OnRotateClick mRotateClick;

    public HollowRectClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 must be an ImageView; setImageDrawable called before inflation finishes would
        // find no child reference.
        mZoomImageView = (ImageView) getChildAt(0);
    }

    public void setImageDrawable(Drawable drawable) {
        mZoomImageView.setImageDrawable(drawable);
    }

    public void setHorizontalPadding(int mHorizontalPadding) {
        this.mHorizontalPadding = mHorizontalPadding;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setRotateClick(OnRotateClick mRotateClick) {
        this.mRotateClick = mRotateClick;
    }

    public interface OnRotateClick {
        void onClick();//旋转的点击回调接口函数
    }


}
