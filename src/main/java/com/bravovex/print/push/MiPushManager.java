/*
 * Wraps the Xiaomi push SDK behind PushManager and gates each operation on the "ispush" switch
 * read through SpUtil, which defaults to off. initPush also requires privacy consent and starts
 * the SDK at most once per process, and only in the main process, then routes SDK logging to
 * Log.d. loginPush binds the user id as an alias, logoutPush(uid) removes that alias, and
 * logoutPush() removes every alias the SDK reports.
 */
package com.bravovex.print.push;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.bravovex.print.util.PrivacyManager;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.log;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushManager implements PushManager {

	public MiPushManager(Context context) {
		this.context = context;
	}

	private Context context;
	/**
	 * Static, so it is shared by all instances: a second MiPushManager in the same process will
	 * not register again, and only a new process resets it.
	 */
	private static boolean isInitialized = false;
	public static final String TAG = "com.hoolai.bravovex";

	/**
	 * Finds this pid among the running processes and succeeds only when its name equals the
	 * package name, so a process with a suffixed name such as ":push" returns false.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void initPush() {
		boolean isPush = (Boolean) SpUtil.getMiPush(context,"ispush", false);

		if (!isPush) {
			log.logSingleOut("=====================================");
			log.logSingleOut("========== 推送开关未开启，小米推送SDK未启动 ==========");
			log.logSingleOut("=====================================");
			return;
		}
		
		if (!PrivacyManager.isPrivacyAgreed()) {
			log.logSingleOut("=====================================");
			log.logSingleOut("========== 隐私未同意，小米推送SDK未启动 ==========");
			log.logSingleOut("=====================================");
			return;
		}
		
		// 只在主进程中初始化一次
		if (shouldInit() && !isInitialized) {
			log.logSingleOut("=====================================");
			log.logSingleOut("========== 小米推送SDK启动 ==========");
			log.logSingleOut("=====================================");
			MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
			isInitialized = true;
			LoggerInterface newLogger = new LoggerInterface() {
				@Override
				public void setTag(String tag) {
					// ignore
				}
				@Override
				public void log(String content, Throwable t) {
					Log.d(TAG, content, t);
				}
				@Override
				public void log(String content) {
					Log.d(TAG, content);
				}
			};
			Logger.setLogger(context, newLogger);
		}
	}

	
	@Override
	public void loginPush(String uid) {
		// A stored value of true is needed before the alias is bound; with the default false
		// nothing is sent to the SDK.
		boolean isPush = (Boolean) SpUtil.getMiPush(context,"ispush", false);

		if (!isPush) {
			log.logSingleOut("=====================================");
			log.logSingleOut("========== 推送开关未开启，小米推送SDK未登录 ==========");
			log.logSingleOut("=====================================");
			return;
		}
		log.logSingleOut("MiPushManager---------loginPush" + uid);
		MiPushClient.setAlias(context, uid, null);
	}

	@Override
	public void logoutPush(String uid) {
		boolean isPush = (Boolean) SpUtil.getMiPush(context,"ispush", false);

		if (!isPush) {
			log.logSingleOut("=====================================");
			log.logSingleOut("========== 推送开关未开启，小米推送SDK未登出 ==========");
			log.logSingleOut("=====================================");
			return;
		}
		log.logSingleOut("MiPushManager---------logoutPush" + uid);
		MiPushClient.unsetAlias(context, uid, null);

	}
	
	@Override
	public void logoutPush() {
		boolean isPush = (Boolean) SpUtil.getMiPush(context,"ispush", false);
		if (!isPush) {
			log.logSingleOut("=====================================");
			log.logSingleOut("========== 推送开关未开启，小米推送SDK未登出 ==========");
			log.logSingleOut("=====================================");
			return;
		}
		
		// A null or empty alias list is skipped, so logging out with no bound alias does nothing.
		List<String> list = MiPushClient.getAllAlias(context);
		if (list != null && list.size() > 0) {
			for (String s : list) {
				MiPushClient.unsetAlias(context, s, null);
			}
		}
	}
}
