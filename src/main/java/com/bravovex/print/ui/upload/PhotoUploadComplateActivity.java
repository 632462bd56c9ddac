/*
 * Final screen after a photo order, offering a return to the home screen or a look at the order
 * list. Both buttons and the toolbar's right action write a choice into the static
 * MainActivity.SPerformClick, then finish this activity. The back key never steps back through the
 * upload flow: onBackPressed does nothing and onKeyDown sends the user to the device home screen
 * instead.
 */
package com.bravovex.print.ui.upload;

import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.myorder.MyOrderListActivity;

/**
 * 照片上传完成界面
 */
public class PhotoUploadComplateActivity extends ToolbarTitleBaseAppCompatActivity {

    private Button bt_order, bt_continue;
    private boolean isNoFile = false;
    private boolean is_uploading = true;

    @Override
    public int getTitleStyle() {
        toolbarTitleManager.changeTitleInfo(0, "", "订单完成", R.drawable.sel_tv_right_bg_ok_selecter, "完成");
        return 1;
    }


    @Override
    protected void initView() {
        // inflater and mView come from the base class; mView must hold this layout before the
        // views below are looked up.
        mView = (ViewGroup) inflater.inflate(R.layout.activity_pictrue_upload_complate, null);

        // Prefers the typeface the app already loaded and otherwise loads it from assets; if
        // loading throws, TEXT_TYPE becomes null and the setTypeface calls below use the default
        // typeface.
        try {
            if (MyApp.Instance().tf_lantingdahei != null) {
                TEXT_TYPE = MyApp.Instance().tf_lantingdahei;
            } else {
                TEXT_TYPE = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTDHK_lantingdahei.ttf");
            }
        } catch (Exception e) {
            Log.i("Typeface", "load typeface defeated");
            TEXT_TYPE = null;
        }

        bt_order = (Button) mView.findViewById(R.id.bt_order);
        bt_order.setOnClickListener(this);
        bt_continue = (Button) mView.findViewById(R.id.bt_continue);
        bt_continue.setOnClickListener(this);

        tvuploadtip = (TextView) mView.findViewById(R.id.tv_upload_tip);
        tvpaycomplate = (TextView) mView.findViewById(R.id.tv_pay_complate);

        tvuploadtip.setTypeface(TEXT_TYPE);
        tvpaycomplate.setTypeface(TEXT_TYPE);
        bt_continue.setTypeface(TEXT_TYPE);
        bt_order.setTypeface(TEXT_TYPE);

    }

    @Override
    protected void setListener() {
    }

    private TextView tvuploadtip;
    private TextView tvpaycomplate;
    private Typeface TEXT_TYPE;


    @Override
    public void onBackPressed() {
        // back key is handled in onKeyDown
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The home intent moves the user to the launcher without finishing this activity;
        // returning true keeps the key from the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            startActivity(homeIntent);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.bt_continue://返回首页
                // The static field is set before finishing; what it triggers is left to
                // MainActivity.
                MainActivity.SPerformClick = MainActivity.PERFORMCLICK.ClickHome;
                PhotoUploadComplateActivity.this.finish();
                break;
            case R.id.bt_order:// 查看订单
                // Opens the order list, marks the account choice and finishes, so this screen is
                // not left behind the order list.
                Intent mIntent = new Intent(this, MyOrderListActivity.class);
                startActivity(mIntent);
                MainActivity.SPerformClick = MainActivity.PERFORMCLICK.ClickAccount;
                PhotoUploadComplateActivity.this.finish();
                break;
        }
    }

    @Override
    public void onRightClick(View view) {
        // After the base toolbar handling, acts the same as the continue button.
        super.onRightClick(view);
        MainActivity.SPerformClick = MainActivity.PERFORMCLICK.ClickHome;
        PhotoUploadComplateActivity.this.finish();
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
}
