/*
 * Drags a floating image (the second child) under the finger over a RecyclerView and scrolls the
 * list when the finger reaches the top or bottom edge. setInitFocusView arms dragging: it stores
 * the list and adapter, turns on interception, records the layout size and places the image at the
 * last touch point. While armed, onInterceptTouchEvent returns true so onTouchEvent gets the
 * gesture. Each DOWN and MOVE moves the image by margins and may report a paused finger to the
 * DragView callback. UP hides the image and disarms.
 */
package com.bravovex.print.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravovex.print.R;
import com.bravovex.print.ui.drag.SimpleRecyclerAdapter;

public class DragRelativeLayout extends RelativeLayout {
    /**
     * Half-size offsets, in px, that centre the image box on the finger. They are static, so all
     * instances share them.
     */
    public static int widthOffset = 100;
    public static int heightOffset = 100;
	/**
	 * Moves under 2 px on both axes count as a pause; 2*50 = 100 px on both axes counts as a large
	 * jump.
	 */
	public static int XY_EVENT_OFFSET = 2;
	/**
	 * Pixels the list scrolls on each edge trigger.
	 */
	public static int TO_BOTTOM_YVALUE = 500;
    boolean isInterEvent = false;
    int xDownEvent,yDownEvent;
    int xPreEvent,yPreEvent;
    ImageView mImageView;
    int mImagevHeight,mImagevWidth;
    int mRlWidth,mRlHeight;
    RecyclerView mRecyclerView;
    RelativeLayout.LayoutParams lp;
    SimpleRecyclerAdapter mSimpleRecyclerAdapter;
    String imageUrl;
    DragView mDragView;
	public DragRelativeLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public DragRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DragRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		Log.d("logs", "===MyDragView===dispatchTouchEvent=====");
		
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		Log.d("logs", "===MyDragView===onInterceptTouchEvent=====");
		// Records the coordinates of every event that passes here, so setInitFocusView can start
		// the image at the latest touch point.
		xDownEvent = (int) event.getX();
		yDownEvent = (int) event.getY();
		return isInterEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		Log.d("logs", "===MyDragView===onTouchEvent=====");

		 int xEvent = (int) event.getX();
	     int yEvent = (int) event.getY();
	     // mImageView is set only by setInitFocusView, so touches must not reach this method
	     // before that has run.
	     Log.d("logs", "===yEvent====="+yEvent+"===getMeasuredHeight==="+getMeasuredHeight()+"===mImageView==="+mImageView.getMeasuredHeight());
	int action = event.getAction();
	switch (action) {
		case MotionEvent.ACTION_DOWN:
			dragInvalidateView(xEvent, yEvent,imageUrl);
			xPreEvent = xEvent;
			yPreEvent = yEvent;
			break;
		case MotionEvent.ACTION_MOVE:
			// Above y = heightOffset/2 (50 px) the list scrolls up instead. The inner check allows
			// image height + y - 110 up to the layout height: with a 200 px image in a 1000 px
			// layout, y=910 still drags, while y=911 scrolls down.
			if(yEvent-heightOffset/2>0){
				if ((mImageView.getMeasuredHeight()+ yEvent-heightOffset-(heightOffset/10)) <= getMeasuredHeight()) {
					dragInvalidateView(xEvent, yEvent,imageUrl);
					// If the finger jumped more than 100 px on both axes since the last recorded
					// point, the adapter's animation is cancelled 500 ms later.
					if (mSimpleRecyclerAdapter!=null && Math.abs(xPreEvent-xEvent)>XY_EVENT_OFFSET*50 && Math.abs(yPreEvent-yEvent)>XY_EVENT_OFFSET*50){
						Log.d("logs", "===========Math.abs(xPreEvent-xEvent)==========="+Math.abs(xPreEvent-xEvent));
						postDelayed(new Runnable() {
							@Override
							public void run() {
								mSimpleRecyclerAdapter.cancleAnimation();
							}
						}, 500);
					}
				} else {
					// Each MOVE in an edge zone posts another scroll, so the list keeps scrolling
					// while the finger stays there.
					bottomTopDragViewExecute(true);
				}
			}else{
				bottomTopDragViewExecute(false);
			}
			break;
		
		case MotionEvent.ACTION_UP:
			mImageView.setVisibility(View.GONE);
			// Disarms, so later gestures reach the children again.
			isInterEvent = false;
			rInvalidateLView(xEvent, yEvent, true);
			break;
		default:
			break;
		}
		// Returning true for every action keeps the rest of the gesture coming to this layout.
		return true;
	}
	
    public boolean isInterEvent() {
		return isInterEvent;
	}

	public void setIsInterEvent(boolean isInterEvent) {
		this.isInterEvent = isInterEvent;
	}

	private void bottomTopDragViewExecute(final boolean isToBottom){
		Log.d("logs", "====mImageView.getBottom()=="+mImageView.getBottom());
    	smoothScrollToTopOrBottom(isToBottom);
    }
	
	/**
	 * After 200 ms the list scrolls by 500 px, and 500 ms after that the adapter's setViewLocation
	 * is called.
	 */
	private void smoothScrollToTopOrBottom(final boolean isToBottom){
		 postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(isToBottom)
						mRecyclerView.smoothScrollBy(0, TO_BOTTOM_YVALUE);
					else
						mRecyclerView.smoothScrollBy(0, -TO_BOTTOM_YVALUE);
					
					DragRelativeLayout.this.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mSimpleRecyclerAdapter.setViewLocation();
						}
					}, 500);
					
				}
			}, 200);
	}
	
	private void initView(Context context){
		
	}
	
	/**
	 * Must be called after layout, since getWidth and getHeight are 0 before it. The layout needs
	 * at least two children, with the image second and holding RelativeLayout.LayoutParams.
	 */
	public void setInitFocusView(RecyclerView mRecyclerView,SimpleRecyclerAdapter mSimpleRecyclerAdapter,String imageUrl){
		this.mSimpleRecyclerAdapter = mSimpleRecyclerAdapter;
		this.mRecyclerView = mRecyclerView;
    	isInterEvent = true;
    	mImageView = (ImageView) getChildAt(1);
    	mImageView.setImageResource(R.mipmap.ic_bravovex);
    	mImageView.setVisibility(View.GONE);
    	// The laid-out size, which the margins below are measured against.
    	mRlWidth = getWidth();
    	mRlHeight = getHeight();
    	lp=(RelativeLayout.LayoutParams) mImageView.getLayoutParams();
    	dragInvalidateView(xDownEvent, yDownEvent,imageUrl);
	}
	
	public void dragInvalidateView(int x ,int y,String imageUrl){
		if (mImageView!=null) {
			this.imageUrl = imageUrl;
			Log.d("logs", "======x====="+x+"======y====="+y+"======mImagevWidth====="+mImagevWidth+"======mRlWidth====="+mRlWidth);
			// Puts the finger at the centre of a 2*offset box. With x=300 in a 1080 px wide
			// layout, the left margin is 200 and the right is 1080-300-100 = 680.
			lp.setMargins(x-widthOffset, y-heightOffset, mRlWidth-x-widthOffset, mRlHeight-y-heightOffset);
			mImageView.setLayoutParams(lp);
			mImageView.setVisibility(View.VISIBLE);
			//加入判断moveCount==0的逻辑,也可以在mDragView中判断
			if(mSimpleRecyclerAdapter.getMoveCount()==0 && mDragView!=null)rInvalidateLView(x,y,false);
		}
    }
	
	/**
	 * With isUp false, calls DragView only when the finger moved under 2 px on both axes since the
	 * last call, and always updates the previous point. From (300,400), (301,400) is forwarded but
	 * (305,400) is not. With isUp true nothing happens.
	 */
	public void rInvalidateLView(int xEvent, int yEvent, boolean isUp){
		if(!isUp){
			Log.d("logssssss","===Math.abs(xPreEvent-xEvent)======"+Math.abs(xPreEvent-xEvent));
			if(Math.abs(xPreEvent-xEvent)<XY_EVENT_OFFSET && Math.abs(yPreEvent-yEvent)<XY_EVENT_OFFSET)
				mDragView.rInvalidateLView(xEvent, yEvent, isUp);
			xPreEvent = xEvent;
			yPreEvent = yEvent;
		}
	}

	public DragView getmDragView() {
		return mDragView;
	}

	public void setmDragView(DragView mDragView) {
		this.mDragView = mDragView;
	}

	public interface DragView {
		public void rInvalidateLView(int x, int y, boolean captured);
	}
}
