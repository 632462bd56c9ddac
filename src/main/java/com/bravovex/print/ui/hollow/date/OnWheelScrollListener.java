package com.bravovex.print.ui.hollow.date;

/**
 * Notified when a wheel begins scrolling and again when the scrolling ends.
 */
public interface OnWheelScrollListener
{
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel the wheel view 当前的wheel 
	 * 滚动开始
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel the wheel view
	 * 滚动结束
	 */
	void onScrollingFinished(WheelView wheel);
}
