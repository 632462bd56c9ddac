/*
 * Splash screen that fades a full-screen logo out and, when the fade ends, decides where to go
 * next. If privacy agreement is not stored, PrivacyDialog shows first and the fade starts only
 * from its callback; agreeing also starts crash reporting and the network calls in MyApp. At the
 * end of the fade, cached update info from SpUtil may open VersionDialogActivity, and type 2 keeps
 * enterMain from running. enterMain may open PushInfoActivity, and the splash finishes in every
 * case.
 */
package com.bravovex.print.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovex.print.R;
import com.bravovex.print.base.BaseAppCompatAc;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.version.AppInfo;
import com.bravovex.print.bean.version.RpcPullAppInfo;
import com.bravovex.print.push.MiPushManager;
import com.bravovex.print.push.PushManager;
import com.bravovex.print.ui.app_update.VersionDialogActivity;
import com.bravovex.print.ui.main.PushInfoActivity;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.PrivacyManager;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.datapersistence.HiSharePreference;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.log;
import com.tencent.bugly.crashreport.CrashReport;

public class SplashActivity extends BaseAppCompatAc {
	private ImageView image;
	private ImageView img_ic_top_chanel;		//添加渠道小图标
	private String chanel;

	private Context context;
	/**
	 * Stays 0 in this class, so enterMain compares the app version against 0.
	 */
	private int saveVersion=0;

	/**
	 * While true, the end of the fade skips enterMain.
	 */
	private boolean isShowPush=false;
	/**
	 * True while PrivacyDialog is up; the fade's end does nothing while it is set, and either
	 * dialog callback clears it.
	 */
	private boolean privacyDialogShown = false;
	//推送弹窗
	private RelativeLayout rl_pus_but;

	private TextView tv_no_message;

	private TextView tv_push_message;
	private TextView tv_push_desc;
	private TextView tv_push_desc2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    // 設置全屏
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context=SplashActivity.this;
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		image = (ImageView) findViewById(R.id.logo_imageview);
		img_ic_top_chanel = (ImageView) findViewById(R.id.img_ic_top_chanel);
		chanel = HttpInterface.getChannel();
		// The logo takes the size in MyApp.s_w and MyApp.s_h, and FIT_XY stretches the image to it
		// without keeping the aspect ratio.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MyApp.s_w, MyApp.s_h);
		image.setLayoutParams(layoutParams);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		// Only channel "m360", in any letter case, shows the top icon, which fades on its own
		// timer.
		if (!TextUtils.isEmpty(chanel) && chanel.equalsIgnoreCase("m360")) {
			img_ic_top_chanel.setVisibility(View.VISIBLE);
			img_ic_top_chanel.startAnimation(topAlaBackgouodAnim());
		} else {
			img_ic_top_chanel.setVisibility(View.GONE);
		}
		if(!PrivacyManager.isPrivacyAgreed()){
			showPrivacyDialog();
		}else{
			startSplashAnimation();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * ViewStub.inflate works once, because the stub leaves the hierarchy, so a second call here
	 * would throw. Both buttons store "mipush" as true, which stops enterMain routing to the push
	 * screen; "ispush" keeps the yes or no. The push client is registered only when agreement is
	 * stored.
	 */
	private void initPushInfoView(){
		ViewStub vs=(ViewStub)this.findViewById(R.id.stub_import);
		vs.inflate();

		rl_pus_but=(RelativeLayout)findViewById(R.id.rl_pus_but);
		tv_no_message=(TextView)findViewById(R.id.tv_no_message);

		tv_push_message=(TextView)findViewById(R.id.tv_push_message);
		tv_push_message.setTypeface(MyApp.Instance().tf_lantingdahei);

		tv_push_desc=(TextView)findViewById(R.id.tv_push_desc);
		tv_push_desc2=(TextView)findViewById(R.id.tv_push_desc2);
		tv_push_desc.setTypeface(MyApp.Instance().tf_lantingdahei);
		tv_push_desc2.setTypeface(MyApp.Instance().tf_lantingdahei);


		rl_pus_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SpUtil.saveMiPush(MyApp.mContext, "ispush", true);
				SpUtil.saveMiPush(MyApp.mContext, "mipush", true);

				if(PrivacyManager.isPrivacyAgreed()){
					PushManager pushManager = new MiPushManager(MyApp.mContext);
					pushManager.initPush();
					LogUtil.gx("PushInfoActivity","userid == "+MyApp.USERID);
					pushManager.loginPush(MyApp.USERID);
				}

				finish();
			}
		});
		tv_no_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SpUtil.saveMiPush(MyApp.mContext, "ispush", false);
				SpUtil.saveMiPush(MyApp.mContext, "mipush", true);
				finish();
			}
		});

	}

	/**
	 * Length in milliseconds of the m360 logo fade and of the top icon fade.
	 */
	int duration=1000;
	/**
	 * Fades the logo from opaque to clear and keeps it clear. For m360 it waits 2000 ms and fades
	 * for 1000, ending 3000 ms after start; other channels wait 500 ms and fade for 3000, ending
	 * at 3500 ms.
	 */
	private Animation aplaBackgouodAnim() {
		AlphaAnimation mFadeInAnimation = new AlphaAnimation(1, 0);
		if (!TextUtils.isEmpty(chanel) && chanel.equalsIgnoreCase("m360")) {
			mFadeInAnimation.setDuration(duration);
			mFadeInAnimation.setFillAfter(true);
			mFadeInAnimation.setStartOffset(2000);
		} else {
			mFadeInAnimation.setDuration(3000);
			mFadeInAnimation.setFillAfter(true);
			mFadeInAnimation.setStartOffset(500);
		}
		mFadeInAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 页面未结束并且隐私弹窗未显示时，才执行跳转
				if (SplashActivity.this != null && !SplashActivity.this.isFinishing() && !privacyDialogShown) {
					boolean iscanfinish=true;
					RpcPullAppInfo mpullappinfo= SpUtil.readAppInfo();
					if(mpullappinfo!=null) {
						AppInfo appinfo = mpullappinfo.getApp_info();
						if (appinfo != null) {
							PackageInfo pi = null;
							try {
								PackageManager pm = context.getPackageManager();
								pi = pm.getPackageInfo(context.getPackageName(),
										PackageManager.GET_CONFIGURATIONS);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The stored code is compared with the installed versionCode: with
							// code "36" over installed 35 the update screen opens, unless a cancel
							// stored under update_version_cancel_time is less than 86400000 ms (24
							// hours) old. A cancel 10 hours earlier is 36000000 ms old, under the
							// limit, so nothing opens.
							if (Integer.parseInt(appinfo.getCode()) > pi.versionCode) {
								long time = HiSharePreference.getLong("update_version_cancel_time", 0);
								if ((System.currentTimeMillis() - time > 86400000)) {
									Intent mIntent1 = new Intent(SplashActivity.this, VersionDialogActivity.class);
									mIntent1.putExtra("MY_APP_INFO", appinfo);
									startActivity(mIntent1);
									overridePendingTransition(R.anim.ac_window_in, R.anim.ac_window_out);
								}
							}
							// Type 2 blocks enterMain whatever the version comparison gave,
							// leaving only the update screen, if one opened, after finish.
							if(appinfo.getType()==2){
								iscanfinish=false;
							}
						}
					}
					if(iscanfinish && !isShowPush) {
						enterMain();
					}
					finish();
				}
			}
		});
		return mFadeInAnimation;
	}

	/**
	 * Top icon fade with the same timing as the m360 logo: a 2000 ms wait, then 1000 ms to
	 * transparent.
	 */
	private Animation topAlaBackgouodAnim() {
		AlphaAnimation mFadeInAnimation = new AlphaAnimation(1, 0);
		mFadeInAnimation.setDuration(duration);
		mFadeInAnimation.setFillAfter(true);
		mFadeInAnimation.setStartOffset(2000);
		mFadeInAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		return mFadeInAnimation;
	}
	private void initdata() {
	}

	/**
	 * With saveVersion at 0 and an app version of "35", 0 < 35 holds, so only the stored "mipush"
	 * flag decides. When the check fails, no activity starts here and the caller's finish() closes
	 * the splash.
	 */
	private void enterMain() {
		// PushInfoActivity opens until one of the push prompts has stored "mipush".
		int currentAppVersion = Integer.parseInt(HttpInterface.getAppVersion());
		if (saveVersion < currentAppVersion && !(Boolean) SpUtil.getMiPush(MyApp.mContext, "mipush", false)) { // 数字越大版本越高
			startActivtyTo(PushInfoActivity.class);
		}
	}

	/**
	 * Starts cl and also finishes the splash.
	 */
	private void startActivtyTo(Class<?> cl) {
		Intent mIntent = new Intent(SplashActivity.this, cl);
		startActivity(mIntent);
		finish();
	}

	/**
	 * 显示隐私政策弹窗（未同意隐私政策时调用）
	 */
	private void showPrivacyDialog() {
		// Set before the dialog shows, so the fade's end ignores the screen until a choice is
		// made. On agree, startSplashAnimation calls getDomainInfo again, and calls
		// getNetResgisterUserInfo again if isPrivacyAgreed now returns true.
		privacyDialogShown = true;
		PrivacyDialog dialog = new PrivacyDialog(SplashActivity.this, new PrivacyDialog.OnPrivacyAgreeListener() {
			@Override
			public void onAgree() {
				privacyDialogShown = false;
				log.logSingleOut("=====================================");
				log.logSingleOut("========== Bugly SDK启动 ==========");
				log.logSingleOut("=====================================");
				// 初始化Bugly SDK并开始崩溃上报
				CrashReport.initCrashReport(MyApp.mContext, "YOUR_BUGLY_APP_ID", false);
				CrashReport.startCrashReport();

				// 初始化服务和网络请求
				MyApp.Instance().getNetResgisterUserInfo();
				MyApp.Instance().getDomainInfo();

				// 启动开屏动画
				startSplashAnimation();
			}

			@Override
			public void onDisagree() {
				privacyDialogShown = false;
				// 用户不同意隐私政策，继续启动APP
				// 不初始化Bugly SDK，不进行崩溃上报
				// 启动开屏动画
				startSplashAnimation();
			}
		});
		dialog.show();
	}

	/**
	 * 启动开屏动画
	 */
	private void startSplashAnimation() {
		// The fade starts before the network calls; getDomainInfo runs whether or not agreement is
		// stored.
		image.startAnimation(aplaBackgouodAnim());
		initdata();
		MyApp.Instance().getDomainInfo();
		// 只有在隐私同意后，才获取注册用户信息
		if(PrivacyManager.isPrivacyAgreed()){
			MyApp.Instance().getNetResgisterUserInfo();
		}
	}
}
