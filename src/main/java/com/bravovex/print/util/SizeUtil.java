/*
 * Converts dp and sp values to pixels using the display density from the app context.
 */
package com.bravovex.print.util;

import com.bravovex.print.base.MyApp;

public class SizeUtil {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px
	 */
	public static int dp2px(int dpValue) {
		final float scale = MyApp.mContext.getResources().getDisplayMetrics().density;
		// Truncates toward zero, so 3 dp at density 1.5 gives 4 px.
		return (int) (dpValue * scale);
	}
	
	
	public static int sp2px(int spValue) {
		final float scale = MyApp.mContext.getResources().getDisplayMetrics().density;
		return (int) (spValue * scale);
	}
	
}
