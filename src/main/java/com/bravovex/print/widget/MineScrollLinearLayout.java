/*
 * Implements a swipe-to-reveal row: a horizontal drag scrolls the content left by up to 100 dp,
 * and on release it snaps open or closed. A short tap is reported through Click. Every touch is
 * intercepted, so all events go through onTouchEvent, which forwards DOWN (while closed) and
 * UP/CANCEL to the first child. OnMinellCallBack is told which row is open, or null when a drag
 * closes the row.
 */
package com.bravovex.print.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.log;

public class MineScrollLinearLayout extends LinearLayout {
	private String TAG = "ScrollLinearLayout";
	private boolean islongclick = false;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mClick != null)
				islongclick = true;
		}
	};
	private int down_x = 0;
	private int down_y = 0;
	/**
	 * Horizontal scroll offset in px for the current gesture; scrollTo clamps it to 0..100 dp.
	 */
	private int dis = 0;
	private long time_down = 0;
	private Click mClick;
	boolean isOpen;
	private OnMinellCallBack mOnMinellCallBack;
	
	public void setClick(Click mClick) {
		this.mClick = mClick;
	}

	public MineScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		requestDisallowInterceptTouchEvent(true);
	}
	
	public void setmOnMinellCallBack(OnMinellCallBack mOnMinellCallBack) {
		this.mOnMinellCallBack = mOnMinellCallBack;
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Children never receive events directly, only what onTouchEvent forwards to them.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ishandler = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down_x = (int) event.getX();
			down_y = (int) event.getY();
			dis = 0;
			// Lets ancestors intercept again, so a parent list can still take a vertical scroll.
			requestDisallowInterceptTouchEvent(false);
			if(isOpen){
				log.logSingleOut("=ACTION_MOVE=="+getMeasuredWidth());
				// While open, a touch that starts in the right 3/8 is not consumed, and the
				// gesture goes back to the parent. For a 1080 px width the limit is 675.
				if(down_x > getMeasuredWidth()*5/8){
					return false;
				}
			}else{
				getChildAt(0).onTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(down_y - event.getY()) > Math.abs(down_x - event.getX())) {
				log.logSingleOut("=====ACTION_MOVE==="+ishandler);
				return false;
			}
			// While open, the 100 dp base is added. Open and moved 20 dp right gives dis = -20 +
			// 100 = 80 dp; closed and moved 60 dp left gives 60 dp.
			dis = (int) (down_x - event.getX()) + (isOpen ? SizeUtil.dp2px(100) : 0);
			// The row follows the finger only after more than 50 px of horizontal travel (px, not
			// dp).
			if (Math.abs(down_x - event.getX()) > 50) {
				scrollTo();
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			getChildAt(0).onTouchEvent(event);
			LogUtil.gx(TAG, "MotionEvent.ACTION_UP");
			
			if (Math.abs(down_y - event.getY()) < Math.abs(down_x - event.getX())) {
				// On release, a horizontal swipe between 50 and 100 dp opens the row, and at 50
				// dp or under closes it.
				if(dis > SizeUtil.dp2px(50) && dis <= SizeUtil.dp2px(100)){
					openView();
				}
				// DOWN resets dis to 0, so a mostly horizontal tap closes the row. A rightward
				// swipe on a closed row leaves dis negative, so it matches neither range and
				// nothing snaps.
				if(dis <= SizeUtil.dp2px(50) && dis >= 0){
					closeView();
				}
			}
			log.logSingleOut("onclick====="+"onclick======"+Math.abs(down_y - event.getY())+Math.abs(down_x - event.getX()));
			// A tap is total travel under 30 px, and only on UP, not CANCEL. super.onTouchEvent
			// also runs, so normal click handling applies.
			if ((Math.abs(down_y - event.getY()) + Math.abs(down_x - event.getX())) < 30.0F
					&& event.getAction() == MotionEvent.ACTION_UP) {
				log.logSingleOut("onclick====="+"onclick======"+Math.abs(down_y - event.getY())+Math.abs(down_x - event.getX()));
				if(mClick!=null){
					mClick.onClick(this);
				}
				return super.onTouchEvent(event);
			}
			break;
		}
		return ishandler;
	}

	/**
	 * Past 100 dp the row snaps open and is reported; below 0 it closes and reports null;
	 * otherwise it follows the finger. mOnMinellCallBack has no null check, so it must be set
	 * before any drag.
	 */
	private void scrollTo() {
		if (dis > SizeUtil.dp2px(100)){
			dis = SizeUtil.dp2px(100);
			mOnMinellCallBack.setCurScrollView(this);
			openView();
		}
		else if (dis < 0){
			dis = 0;
			mOnMinellCallBack.setCurScrollView(null);
			closeView();
		}
		else {
			scrollTo(dis, 0);
			// This compares 95 in dp, like the clamp above.
			if(dis>SizeUtil.dp2px(95))
				mOnMinellCallBack.setCurScrollView(this);
			requestDisallowInterceptTouchEvent(true);
		}
	}

	public void closeView() {
		scrollTo(0, 0);
		isOpen = false;
		requestDisallowInterceptTouchEvent(true);
	}
	
	/**
	 * Same as closeView, but done 100 ms later.
	 */
	public void closeViewD() {
		postDelayed(new Runnable() {
			
			@Override
			public void run() {
				scrollTo(0, 0);
				isOpen = false;
				requestDisallowInterceptTouchEvent(true);
			}
		}, 100);
	}

    /**
     * isOpen is what the MOVE step reads to add the 100 dp base.
     */
    public void openView() {
		scrollTo(SizeUtil.dp2px(100), 0);
		isOpen = true;
		requestDisallowInterceptTouchEvent(true);
	}

	public interface Click{
		void onClick(MineScrollLinearLayout view);
	}

	public interface OnMinellCallBack{
		void setCurScrollView(MineScrollLinearLayout mineScrollLinearLayout);
	}
}
