/*
 * Keeps one process-wide offset between server and device clocks: checkTimeDiff stores serverTime,
 * in epoch milliseconds, minus the device time, and the getters add it back. Until checkTimeDiff
 * runs, they return plain device time, in milliseconds except the truncated Second variant.
 */
package com.bravovex.print.util;

import android.util.Log;

public class DiffTimeUtil {

	private static final String TAG = "DiffTimeUtil";
	private static long timeDiff = 0;
	
	public long getTimeDiff() {
		return timeDiff;
	}

	public static long getSystemTimeAddDiffTimeSecond(){
		long systemTime = System.currentTimeMillis();
		long actualTime = systemTime + timeDiff;
		return actualTime/1000;
	}
	
	public static long getSystemTimeAddDiffTimeMillisecond(){
		long systemTime = System.currentTimeMillis();
		return systemTime + timeDiff;
	}
	
	
	/**
	 * 用户系统时间加上相差时间，获得实际时间
	 * @return
	 */
	public static long getSystemTimeAddDiffTimeS(){
		return System.currentTimeMillis() + timeDiff;
	}

	/**
	 * 比较服务器和当前时间差，用于同步服务器时间
	 */
	public static void checkTimeDiff(long serverTime) {
		timeDiff = serverTime - System.currentTimeMillis();
		Log.d(DiffTimeUtil.TAG,
				String.format("Compare with server time,serverTime - clientTime=%d",
								timeDiff));
	}
}
