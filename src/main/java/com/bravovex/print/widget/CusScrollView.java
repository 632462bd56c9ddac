/*
 * A ScrollView that takes over a touch gesture from its children only on a mostly vertical drag.
 * It also catches exceptions thrown by the framework's touch handling and returns false instead.
 */
package com.bravovex.print.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CusScrollView extends ScrollView {
	private String TAG = "ScrollLinearLayout";

    private int down_x = 0;
    private int down_y = 0;

	public CusScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEventSuper = false;
        try {
            dispatchTouchEventSuper = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dispatchTouchEventSuper;
    }
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean result = false;
		switch (ev.getAction()) {

		// There is no break, so DOWN falls into default and also reaches super, letting ScrollView
		// start tracking the gesture.
		case MotionEvent.ACTION_DOWN:
			down_x = (int) ev.getX();
			down_y = (int) ev.getY();

        default:
            try {
                result = super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

		// MOVE skips super and decides by itself. Moving 10 px sideways and 70 px down gives
		// 70-10=60 > 50, so the scroll takes over; 40 and 70 gives 30, which leaves the gesture to
		// the child.
		case MotionEvent.ACTION_MOVE:
			float xDistance = Math.abs(down_x - ev.getX());
			float yDistance = Math.abs(down_y - ev.getY());

			// 竖直方向滑动明显大于水平方向时才拦截
			if (yDistance - xDistance > 50) {
				result = true;
			} else {
                result = false;
            }

			break;
		}
		return result;
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        boolean onTouchEventsuper = false;

        try {
            onTouchEventsuper = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return onTouchEventsuper;
	}
}
