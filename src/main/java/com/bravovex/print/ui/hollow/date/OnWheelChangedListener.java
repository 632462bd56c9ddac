package com.bravovex.print.ui.hollow.date;

/**
 * Reports a wheel's current item before and after each change.
 */
public interface OnWheelChangedListener
{
	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel the wheel view 当前的view
	 * @param oldValue the old value of current item 滚动前的值
	 * @param newValue 新的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
