/*
 * Debounces taps with one shared timestamp: each method returns true when the last accepted tap
 * lies within its window of 500, 300 or 150 ms, and otherwise records the current time as
 * accepted. All three share lastClickTime, so a tap accepted through any of them throttles the
 * others.
 */
package com.bravovex.common.util;

public class FastClickUtil {

	private static long lastClickTime;

	/**
	 * 防止快速多次点击按钮
	 * 
	 * @return 500毫秒内点击多次的返回true.会限制view的点击事件
	 */
	synchronized public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 防止快速多次点击按钮
	 * 
	 * @return 300毫秒内点击多次的返回true.会限制view的点击事件
	 */
	synchronized public static boolean isFastClickIn200M() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0< timeD && timeD < 300) {
			return true;
		}
		lastClickTime = time;
		return false;
		
	}
	/**
	 * 防止快速多次点击按钮
	 *
	 * @return 150毫秒内点击多次的返回true.会限制view的点击事件
	 */
	synchronized  public static boolean isFastClickIn150M() {
		boolean ret = false;
		long now = System.currentTimeMillis();
		ret = false;
		long di = now - lastClickTime;
		if (0 < di && di < 150) {
			ret = true;
		} else {
			lastClickTime = now;
		}
		return ret;
	}


}
