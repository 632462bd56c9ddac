/*
 * Draws a row of centred dots for a ViewPager's pages. setViewPager registers a listener that
 * redraws on each page selection. onDraw asks getDotCount, which uses ProductDetailAdapter.getSize
 * when that adapter is set and getCount otherwise, then fills the current dot. Radius and gap are
 * fixed in dp and converted to px once, in the constructor.
 */
package com.bravovex.print.ui.productdetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, the current page's dot filled. For ProductDetailAdapter, whose
 * count is endless, there is one dot per image and the page is taken modulo the image count.
 */
public class CircleIndicator extends View {

    private ViewPager viewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3.5f * density;
        gap = 8 * density;
    }

    /**
     * Nothing is drawn until this is called, and each call adds one more listener to the pager.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    private int getDotCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        if (adapter instanceof ProductDetailAdapter) {
            return ((ProductDetailAdapter) adapter).getSize();
        }
        return adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getDotCount();
        // A single page needs no indicator.
        if (count <= 1) {
            return;
        }
        // The modulo maps an endless pager's position onto its dots, for example item 7 with 3
        // images lights dot 1.
        int current = viewPager.getCurrentItem() % count;
        // Row width is count diameters plus count-1 gaps: at density 2 with 3 dots that is 3*14 +
        // 2*16 = 74 px, and the first centre sits one radius inside the centred row.
        float total = count * 2 * radius + (count - 1) * gap;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Opaque white for the current dot, half-transparent white for the others.
            paint.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
