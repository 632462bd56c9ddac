/*
 * Shows a share menu over a dimmed header and reports the outcome to the caller as a string result
 * under SHARE_STATUS_KEY. onCreate reads the share type, the ShareBean and an optional
 * ShareInfoBean from the intent, then registers a receiver for the three status actions. For the
 * app type it also installs HIShareAppFragment and sets up the Weibo share controller. Outcomes
 * arrive by three paths: the Weibo SDK callback onResponse, status broadcasts handled by
 * ShareBroadcastReceiver, and a delayed check in onResume that treats an H5-started share with no
 * reply as a success. The flags istoshare and isonresult and the static is_share_sina are shared
 * among these paths to decide which of them reports.
 */
package com.bravovex.print.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bravovex.print.R;
import com.bravovex.print.base.BaseFragmentAc;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.share.ShareBean;
import com.bravovex.print.bean.share.ShareInfoBean;
import com.bravovex.print.bean.share.ShareManger;
import com.bravovex.print.manager.controller.third.HiSinaShareManCon;
import com.bravovex.print.ui.main.frag.AccountFragment;
import com.bravovex.print.ui.main.frag.person.HIShareAppFragment;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.log;
import com.lidroid.xutils.XUtilDbHelper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

/***
 * 
 * 头部蒙层背景+具体分享的底部菜单 Activity
 * 
 * 
 */
public class ShareInviteActivity extends BaseFragmentAc implements
		IWeiboHandler.Response {
    public static String SHARE_TYPE = "SHARE_TYPE";
    public static String KEY_IS_GROUP_INVITE = "key_group_invite";
    private boolean is_group_invite = false;
    /**
     * Static, so it lives beyond any one instance. The receiver checks it, skips one broadcast and
     * clears it when it is true; onDestroy also resets it.
     */
    public static boolean is_share_sina = false;
	/**
	 * Share type values read from the SHARE_TYPE extra; when the extra is missing, the app type is
	 * the default.
	 */
	public static int SHARE_TYPE_APP = 291;
	public static int SHARE_TYPE_INVITE = 292;

	public static String SHARE_BEAN = "SHARE_BEAN";
	public static String SHARE_STATUS_KEY = "SHARE_STATUS_KEY";// 设置返回值的key
	/**
	 * These three status strings serve both as the broadcast actions the receiver listens for and
	 * as the result values returned to the caller.
	 */
	public static String SHARE_STATUS_SUCCESS = "SHARE_STATUS_SUCCESS";// 设置返回好为成功
	public static String SHARE_STATUS_FAIL = "SHARE_STATUS_FAIL";// 设置返回好为失败
	public static String BRAVOVEX_SHARE_STATUS_CANCEL = "happyiv_SHARE_STATUS_CANCEL";// 设置返回好为取消
	private FrameLayout share_container;
	private View frame_view;
	private ShareBroadcastReceiver createeventReceiver;
	HiSinaShareManCon mHiSinaShareManCon;
	public static String SHARE_INFO_BEAN = "SHARE_INFO_BEAN";
	private ShareInfoBean shareInfoBean;
	private HIShareAppFragment mHIShareAppFragment;
	ShareBean mShareBean;
	private ShareManger shareManger;

	/**
	 * Created while the activity is being constructed, so it posts to the main thread. It is used
	 * only for the delayed check in onResume.
	 */
	private Handler mHandler = new Handler();
    public boolean istoshare = false;//是否点击红包分享了
    /**
     * Starts true, so the check in onResume reports nothing until something sets this to false.
     */
    public boolean isonresult = true;//是否已收到分享结果
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		share_container = (FrameLayout) findViewById(R.id.share_container);
		frame_view = findViewById(R.id.frame_view);

		Intent intent = getIntent();
		  //分享页面类型
		int TYPE_ACT = intent.getIntExtra(SHARE_TYPE, SHARE_TYPE_APP);
		//分享的bean
		mShareBean = (ShareBean) intent.getParcelableExtra(SHARE_BEAN);
		//分享的后台返回的bean 可能为null
		shareInfoBean = (ShareInfoBean) intent
				.getParcelableExtra(SHARE_INFO_BEAN);
		// Registered for every share type, the invite type included. The null guard in
		// registerBroadcast keeps it from being registered twice.
		registerBroadcast();// 注册刷新异步通知的广播接收器
		// The invite type builds no fragment, so for it only the receiver and the
		// close-on-outside-tap handler are set up.
		if (TYPE_ACT == SHARE_TYPE_INVITE) {

		} else if (TYPE_ACT == SHARE_TYPE_APP) {// APP 分享默认分享样式

			mHIShareAppFragment = new HIShareAppFragment();
			// The fragment's share click saves a local record only when the stored share status
			// equals AccountFragment.RED_SHARE.
			mHIShareAppFragment.setRedShareManage(new HIShareAppFragment.RedShareManage() {
				@Override
				public void onClickShare() {
					if (!TextUtils.isEmpty(SpUtil.getShareStaus()) && AccountFragment.RED_SHARE.equals(SpUtil.getShareStaus())) {
						saveShareManager();
					}
				}
			});
			FragmentManager manager = getSupportFragmentManager();//此处须用getSupportFragmentManager()：分享页面继承的BaseFragmentAc，不能使用getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.share_container, mHIShareAppFragment);
			transaction.commit();

			// The ShareBean is passed to the fragment under the fragment's own SHARE_BEAN key.
			Bundle mBundle = new Bundle();
			mBundle.putParcelable(HIShareAppFragment.SHARE_BEAN, mShareBean);
			mHIShareAppFragment.setArguments(mBundle);

			// The Weibo controller is obtained only for the app type, so for the invite type
			// onNewIntent does not forward anything to it.
			mHiSinaShareManCon = HiSinaShareManCon.getInstance();
			mHiSinaShareManCon.onCreateSina(this, savedInstanceState, getIntent());
		}

		// Tapping the area outside the menu closes the screen without setting a result status.
		frame_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

    /**
     * 从h5跳过来的红包红页面
     * */
    @Override
    public void onResume() {
        super.onResume();
        // Only the H5 flow runs this check. If onResponse or the receiver runs within the 200 ms
        // delay, isonresult becomes true and the delayed task reports nothing.
        if (MyApp.Instance().ish5share) {
            // 延迟200毫秒后检查分享状态
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (istoshare) {// 已进入分享但未收到结果时，按分享成功处理
                        istoshare = false;
                        // Example: with istoshare true and isonresult false, both flags are reset
                        // and success is returned; with isonresult true, only istoshare is
                        // cleared.
                        if(!isonresult) {
                            isonresult = true;
                            finishActivitySetResult(SHARE_STATUS_SUCCESS);
                        }
                    }
                }
            }, 200);
        }
    }

	public void saveShareManager() {
		//接受返回信息 存入本地
		shareManger = new ShareManger();
		// Saves the bean's target id as the newest order in a ShareManger row through the xUtils
		// database helper, so mShareBean must be non-null here.
		shareManger.setNewest_order(mShareBean.getTargetid());
		if (shareManger != null) {
			XUtilDbHelper.getInstance(this).save(shareManger);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Null unless the app share type was used.
		if (mHiSinaShareManCon != null) {
			mHiSinaShareManCon.onNewIntentSina(this, intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only to the share fragment, which exists only for the app share
		// type.
		if (mHIShareAppFragment != null) {
			mHIShareAppFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResponse(BaseResponse response) {
	    // Marks the reply as received, so the delayed check in onResume will not report a second
	    // result.
	    isonresult = true;
		// Any error code other than 1 or 2 is reported as a success.
		switch (response.errCode) {
			case 0:// 成功
				Toast.makeText(ShareInviteActivity.this, "分享成功",
						Toast.LENGTH_LONG).show();
				finishActivitySetResult(SHARE_STATUS_SUCCESS);
				break;
			case 1:// 取消
				Toast.makeText(ShareInviteActivity.this, "分享取消",
						Toast.LENGTH_LONG).show();
				finishActivitySetResult(BRAVOVEX_SHARE_STATUS_CANCEL);
				break;
			case 2:// 失败
				Toast.makeText(
						ShareInviteActivity.this,
						"分享失败" + "Error Message: "
								+ response.errMsg,
						Toast.LENGTH_LONG).show();
				finishActivitySetResult(SHARE_STATUS_FAIL);
				break;
			default:
				Toast.makeText(ShareInviteActivity.this, "分享成功",
						Toast.LENGTH_LONG).show();
				finishActivitySetResult(SHARE_STATUS_SUCCESS);
				break;
		}
		// Closing through the overridden finish also applies the popup exit animation.
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity itself only sets the exit transition and consumes the
		// event; it does not close the screen.
		overridePendingTransition(0, R.anim.scene_popup_exit);
		return true;
	}

	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	public void finish() {
		super.finish();
		// overridePendingTransition has to come right after finishing to replace the default exit
		// animation.
		overridePendingTransition(0, R.anim.scene_popup_exit);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the static Weibo flag so it does not carry over into the next instance of this
		// screen.
		is_share_sina=false;
		unRegisterBroadcast();
	}

	/****
	 * 注册广播接收器
	 */
	private void registerBroadcast() {
		// The null guard stops the same receiver from being registered twice.
		if (createeventReceiver == null) {
			createeventReceiver = new ShareBroadcastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ShareInviteActivity.SHARE_STATUS_FAIL);
			filter.addAction(ShareInviteActivity.BRAVOVEX_SHARE_STATUS_CANCEL);
			filter.addAction(ShareInviteActivity.SHARE_STATUS_SUCCESS);
			registerReceiver(createeventReceiver, filter);
		}

	}

	/****
	 * 销毁注销刷新异步通知的广播接收器
	 */
	private void unRegisterBroadcast() {
		// Guarded so that a receiver which was never created is not unregistered.
		if (createeventReceiver != null) {
			unregisterReceiver(createeventReceiver);
		}
	}

	/****
	 * 设置返回值，关闭当前activity
	 * 
	 * @param status
	 *            用户当前操作的状态
	 */
	public void finishActivitySetResult(final String status) {
		log.logSingleOut("===finishActivitySetResult===="+status);
		// The callback adds the status under SHARE_STATUS_KEY to the intent that
		// AppUtil.setResultFinish supplies.
		AppUtil.setResultFinish(ShareInviteActivity.this,
				new AppUtil.IntentData() {
					@Override
					public void setIntentData(Intent mIntent) {
						mIntent.putExtra(SHARE_STATUS_KEY, status);
					}
				});
	}
	/****
	 * 接收分享结果的广播
	 * 
	 */
	public class ShareBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		    // Every broadcast counts as a reply for the check in onResume, even one that is
		    // ignored below.
		    isonresult = true;
			// When the static Weibo flag is set, one broadcast is swallowed and the flag is
			// cleared; the next broadcast is handled normally.
			if (is_share_sina) {
				is_share_sina = false;
					/*
					 * 经微博进行分享时忽略此广播
					 */

			} else {
				// The action is compared with the three registered statuses; each match shows a
				// toast and returns the matching status.
				if (intent.getAction().equals(
						ShareInviteActivity.SHARE_STATUS_SUCCESS)) {
					LogUtil.gx("TAG", "----------------");
					ToastUtil.show("分享成功");
					finishActivitySetResult(SHARE_STATUS_SUCCESS);
				} else if (intent.getAction().equals(
						ShareInviteActivity.SHARE_STATUS_FAIL)) {// 分享失败
					ToastUtil.show("分享失败");
					finishActivitySetResult(SHARE_STATUS_FAIL);
				} else if (intent.getAction().equals(
						ShareInviteActivity.BRAVOVEX_SHARE_STATUS_CANCEL)) {// 分享取消
					ToastUtil.show("分享取消");
					finishActivitySetResult(BRAVOVEX_SHARE_STATUS_CANCEL);
				}
			}

		}
	}
}
