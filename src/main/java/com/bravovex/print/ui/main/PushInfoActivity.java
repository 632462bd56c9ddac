/*
 * Asks the user whether to receive push messages and stores the answer in preferences. initView
 * inflates the layout, finds the confirm area, the decline text and three text views, and gives
 * those three views the app's custom typeface. setListener wires the two choices. Confirming
 * stores both push flags as true; only when privacy consent has already been given does it also
 * start the push client and register it with the current user id. Declining stores the enable flag
 * as false. Either choice closes the screen.
 */
package com.bravovex.print.ui.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.push.MiPushManager;
import com.bravovex.print.push.PushManager;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.PrivacyManager;
import com.bravovex.print.util.SpUtil;

public class PushInfoActivity extends ToolbarTitleBaseAppCompatActivity{
	private RelativeLayout rl_pus_but;
	private TextView tv_no_message;
	private TextView tv_push_message;
	private TextView tv_push_desc;
	private TextView tv_push_desc2;

	@Override
	protected void initView() {
		mView = (ViewGroup) View.inflate(context, R.layout.activity_push_info, null);
		rl_pus_but = (RelativeLayout) findViewById(R.id.rl_pus_but);
		tv_no_message = (TextView) findViewById(R.id.tv_no_message);
		tv_push_message = (TextView) findViewById(R.id.tv_push_message);
		tv_push_message.setTypeface(MyApp.Instance().tf_lantingdahei);
		tv_push_desc = (TextView) findViewById(R.id.tv_push_desc);
		tv_push_desc2 = (TextView) findViewById(R.id.tv_push_desc2);
		tv_push_desc.setTypeface(MyApp.Instance().tf_lantingdahei);
		tv_push_desc2.setTypeface(MyApp.Instance().tf_lantingdahei);
	}

	@Override
	protected void setListener() {
		//点击确定打开推送
		rl_pus_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both flags are written before the consent check, so the opt-in is kept even when
				// the push client is not started now.
				SpUtil.saveMiPush(MyApp.mContext, "ispush", true);
				SpUtil.saveMiPush(MyApp.mContext, "mipush", true);
				// Without prior privacy agreement no push client is created here; only the saved
				// flags record the choice.
				if (PrivacyManager.isPrivacyAgreed()) {
					PushManager pushManager = new MiPushManager(MyApp.mContext);
					pushManager.initPush();
					LogUtil.gx("PushInfoActivity", "userid == " + MyApp.USERID);
					// Login follows initPush on the same manager instance and registers it with
					// MyApp.USERID.
					pushManager.loginPush(MyApp.USERID);
				}
				finish();
			}
		});

		//点击取消关闭推送
		tv_no_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpUtil.saveMiPush(MyApp.mContext, "ispush", false);
				// Declining still writes "mipush" as true, the same as confirming; only "ispush"
				// differs between the two choices.
				SpUtil.saveMiPush(MyApp.mContext, "mipush", true);
				finish();
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onClickEvent(View v) {

	}

	@Override
	protected void myOnStart() {

	}

	@Override
	protected void myOnStop() {

	}

	@Override
	protected void myOnDestroy() {

	}

	@Override
	protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public int getTitleStyle() {
		return 0;
	}
}
