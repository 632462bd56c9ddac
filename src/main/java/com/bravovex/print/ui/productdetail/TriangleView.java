/*
 * Draws a small filled triangle, pointing down, in the paint's colour and lets callers recolour it
 * with a colour string.
 */
package com.bravovex.print.ui.productdetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.bravovex.print.util.SizeUtil;

/**
 * 小三角形
 */
public class TriangleView extends View{

    private Paint paint;
    private Path path;
    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        path=new Path();
        paint=new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas){
            // The corners are (0,0), (16dp,0) and (8dp,8dp), since 16 / 2 is integer 8, so the
            // shape is 16dp wide and 8dp tall with its tip centred under the top edge.
            path.moveTo(0, 0);
            path.lineTo((SizeUtil.dp2px(16)), 0);
            path.lineTo((SizeUtil.dp2px(16 / 2)), SizeUtil.dp2px(16 / 2));
            path.close();
            canvas.drawPath(path,paint);
    }


    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for a
     * string it cannot parse; invalidate schedules a redraw in the new colour.
     */
    public void setColor(String mColor){
        paint.setColor(Color.parseColor(mColor));
        invalidate();
    }
}
