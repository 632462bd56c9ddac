/*
 * Hosts the app's three-tab main screen (home product list, shopping cart, account) on a
 * FragmentTabHost and runs app-wide background work around it. initView registers two receivers,
 * starts the RPC config service, opens SplashActivity on top of itself and builds the tabs. After
 * short delays it reopens a stored order in PayActivity and refreshes the cart badge. Every tab
 * switch ends in one tab change listener, which records the position in index and restyles all
 * three tab items. The cart and account badges are driven by stored values, coupon and feedback
 * lookups, and app broadcasts. Other screens request a tab through the static SPerformClick or
 * MyApp flags, which myOnResume acts on once and then resets.
 */
package com.bravovex.print.ui.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IWxCallback;
import com.bumptech.glide.Glide;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.coupon.CouponNet;
import com.bravovex.print.bean.coupon.Coupons;
import com.bravovex.print.bean.pay.OrderResult;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.bean.version.AppInfo;
import com.bravovex.print.bean.version.RpcPullAppInfo;
import com.bravovex.print.manager.BackgroundManager;
import com.bravovex.print.manager.UploadFilesSpManager;
import com.bravovex.print.manager.controller.http.HttpResponInter;
import com.bravovex.print.manager.controller.http.MineHttpReqRspCM;
import com.bravovex.print.ui.SplashActivity;
import com.bravovex.print.ui.app_update.VersionDialogActivity;
import com.bravovex.print.ui.clip.ClipPhotoActivity;
import com.bravovex.print.ui.main.frag.AccountFragment;
import com.bravovex.print.ui.main.frag.PayActivity;
import com.bravovex.print.ui.main.frag.ProductFragment;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.main.frag.ShoppingCarFragment;
import com.bravovex.print.ui.preview_photos.RemoveCacheImage;
import com.bravovex.print.ui.productdetail.WebViewActivity;
import com.bravovex.print.ui.upload.PhotoUploadActivity;
import com.bravovex.print.util.HLLog;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.UsOnForeGround;
import com.bravovex.print.util.datapersistence.HiSharePreference;
import com.bravovex.print.util.log;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.squareup.okhttp.Request;

import java.util.List;

public class MainActivity extends ToolbarTitleBaseAppCompatActivity {

    private static final String TAG = "MainActivity";
    private static final int START_UPDATE = 0x3F2;

    /**
     * Broadcast actions handled by receiver_hideagree. CHANGE_QUAN_NUM is also the key of the int
     * extra carried by its broadcast.
     */
    public static final String HIDE_AGREE = "hide_agree";
    public static final String RELOAD_DATA = "reload_data";
    public static final String CHANGE_QUAN_NUM = "change_quan_num";
    public static final String CHANGE_VIP_ICO = "change_vip_ico";

    /**
     * Observer of the tab host's layout, set only by getScreen when the screen size is not yet
     * cached.
     */
    private ViewTreeObserver viewTreeObserver;

    /**
     * Root of the network error layout. It stays null until showNoNet first inflates the stub.
     */
    public RelativeLayout neterrorrelat;
    private ViewStub neterrorviewstub;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private IntentFilter filter_hideagree;

    /**
     * Tab requested by another screen. myOnResume clicks that tab once and resets this to
     * ClickDefault, so it must be set before this activity resumes.
     */
    public static PERFORMCLICK SPerformClick = PERFORMCLICK.ClickDefault;

    /**
     * Badges on the cart and account tab items. Both stay null until getTabItemView builds those
     * tabs, which is why every badge update checks them first.
     */
    public TextView bottom_car_num, bottom_quan_num;

    private FragmentTabHost mTabHost;
    /**
     * Parallel arrays indexed by tab position 0 to 2: fragment class, initial icon, Chinese label
     * and English label. The Chinese labels are also the tab tags, which FragmentTabHost uses as
     * fragment tags, so getFragment finds fragments by them and they must stay unique.
     */
    private Class fragmentArray[] = {ProductFragment.class,
            ShoppingCarFragment.class, AccountFragment.class};
    /**
     * The home tab starts with its plain icon and the other two with their _two variants, the same
     * set the tab change listener gives when tab 0 is selected.
     */
    private int mImageViewArray[] = {R.mipmap.main_bottom_left, R.mipmap.main_bottom_middle_two
            , R.mipmap.main_bottom_right_two};
    private String mTextviewArrayc[] = {"首页", "购物车", "账户"};
    private String mTextviewArraye[] = {"home", "cart", "account"};
    /**
     * Label colors for the selected and unselected tab items, resolved in initView.
     */
    private int yellow_color;
    private int black_color;

    /**
     * Tab a caller can request through SPerformClick. ClickDefault means no request.
     */
    public enum PERFORMCLICK {
        ClickHome,
        ClickShoping,
        ClickAccount,
        ClickDefault
    }

    /**
     * Created at the start of initView, before the tab listener that calls checkImageTime on every
     * tab change.
     */
    private RemoveCacheImage removeCacheImage;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);

        }
        return ret;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs every key code, then dispatches normally.
        HLLog.gx(TAG, "dispatchKeyEvent：" + event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reuses the receiver object if one exists and registers it for connectivity changes. It then
     * prepares the app file directory and starts the RPC config service. One second later,
     * handerRpc registers the foreground/background listener. The receiver is unregistered in
     * unRegistReceiver, called from myOnDestroy.
     */
    private void initNetworkReceiver() {
        if (myNetReceiver == null) {
            myNetReceiver = new NetConnectReceiver();
        }

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myNetReceiver, mFilter);
        //注册网络接入广播监听

        MyApp.initAppFileDir(MyApp.mContext);

        MyApp.startRpcConfigServer();
        handerRpc.sendEmptyMessageDelayed(0,1000);
    }

    /**
     * 后台超时两分钟，停止rpc数据配置
     */
    private static final int DELEY_TIME  = 2*60*1000;
    /**
     * Delayed stop of the RPC config service: message 0 stops it. onBecameBackground queues it
     * DELEY_TIME (120,000 ms) ahead and onBecameForeground removes it, so returning within two
     * minutes keeps the service running.
     */
    @SuppressLint("HandlerLeak")
    private Handler rpcDelay = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    MyApp.stopRPCConfigServer();
                    break;
            }
        }
    };

    /**
     * 用来注册前后台切换监听
      */
    @SuppressLint("HandlerLeak")
    private Handler handerRpc = new Handler() {
            // Message 0, sent from initNetworkReceiver, registers the listener. Example: after 90
            // s in the background, the return removes the pending stop and restarts the service.
            // After 150 s, the stop has already fired at 120 s and the return starts the service
            // again.
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 0:
                        //从后台到前台时启动rpc数据配置，进入后台时延时停止
                        BackgroundManager.get(MyApp.Instance()).registerListener(new BackgroundManager.Listener() {
                            @Override
                            public void onBecameForeground() {
                                // Cancels a stop still pending from the last move to the
                                // background before restarting.
                                rpcDelay.removeMessages(0);
                                MyApp.startRpcConfigServer();
                            }

                            @Override
                            public void onBecameBackground() {
                                rpcDelay.sendEmptyMessageDelayed(0,DELEY_TIME);
                            }
                        });
                    break;
                }
            }

    };

    /**
     * The order matters here. Receivers and the RPC service start first, SplashActivity is
     * launched on top, and then the tab host is built inside mView and wired to the fragment
     * manager.
     */
    @Override
    protected void initView() {


        // Must exist before any tab change, because the listener below calls it.
        removeCacheImage = new RemoveCacheImage();
        registReceiver();
        initNetworkReceiver();
        Intent intent = new Intent(this, SplashActivity.class);
        // The splash screen opens over this activity, which keeps building its tabs underneath.
        startActivity(intent);

        yellow_color = ContextCompat.getColor(this, R.color.color_yellow_main_bottom_text);
        black_color = ContextCompat.getColor(this, R.color.black);

        mView = (ViewGroup) View.inflate(this, R.layout.activity_main, null);
        mTabHost = (FragmentTabHost) mView.findViewById(android.R.id.tabhost);
        // Tab fragments are placed into main_container by the support fragment manager.
        mTabHost.setup(getApplicationContext(), getSupportFragmentManager(), R.id.main_container);

        // Every switch, whether from the tab host or from the click listeners below, ends here. It
        // stores the new position in index and repaints all three items. The chosen item gets its
        // plain icon, a visible check_index marker and yellow labels; the others get their _two
        // icon, a hidden marker and black labels. Example: the cart tag sets index 1, shows
        // main_bottom_middle on item 1, and shows main_bottom_left_two and main_bottom_right_two
        // on items 0 and 2.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                removeCacheImage.checkImageTime();

                if (tabId.equals(mTextviewArrayc[0])) {
                    index = 0;
                    // Tab items not added yet come back null, so each lookup is checked before it
                    // is styled.
                    RelativeLayout mRelativeLayout = (RelativeLayout) mTabHost.getTabWidget().getChildAt(index);
                    if (mRelativeLayout != null) {
                        BitmapDrawable bd = (BitmapDrawable) (getResources().getDrawable(R.mipmap.main_bottom_left));
                        bd.setAntiAlias(true);
                        ((ImageView) mRelativeLayout.findViewById(R.id.imageview)).setImageDrawable(null);
                        ((ImageView) mRelativeLayout.findViewById(R.id.imageview))
                                .setImageDrawable(bd);
                        mRelativeLayout.findViewById(R.id.check_index).setVisibility(View.VISIBLE);
                        ((TextView) mRelativeLayout.findViewById(R.id.text1))
                                .setTextColor(yellow_color);
                        ((TextView) mRelativeLayout.findViewById(R.id.text2))
                                .setTextColor(yellow_color);
                    }

                    RelativeLayout mRelativeLayout1 = (RelativeLayout) mTabHost.getTabWidget().getChildAt(1);
                    if (mRelativeLayout1 != null) {
                        BitmapDrawable bd = (BitmapDrawable) (getResources().getDrawable(R.mipmap.main_bottom_middle_two));
                        bd.setAntiAlias(true);
                        ((ImageView) mRelativeLayout1.findViewById(R.id.imageview)).setImageDrawable(null);
                        ((ImageView) mRelativeLayout1.findViewById(R.id.imageview))
                                .setImageDrawable(bd);
                        mRelativeLayout1.findViewById(R.id.check_index).setVisibility(View.INVISIBLE);
                        ((TextView) mRelativeLayout1.findViewById(R.id.text1))
                                .setTextColor(black_color);
                        ((TextView) mRelativeLayout1.findViewById(R.id.text2))
                                .setTextColor(black_color);
                    }

                    RelativeLayout mRelativeLayout2 = (RelativeLayout) mTabHost.getTabWidget().getChildAt(2);
                    if (mRelativeLayout2 != null) {
                        BitmapDrawable bd = (BitmapDrawable) (getResources().getDrawable(R.mipmap.main_bottom_right_two));
                        bd.setAntiAlias(true);
                        ((ImageView) mRelativeLayout2.findViewById(R.id.imageview)).setImageDrawable(null);
                        ((ImageView) mRelativeLayout2.findViewById(R.id.imageview))
                                .setImageDrawable(bd);
                        mRelativeLayout2.findViewById(R.id.check_index).setVisibility(View.INVISIBLE);
                        ((TextView) mRelativeLayout2.findViewById(R.id.text1))
                                .setTextColor(black_color);
                        ((TextView) mRelativeLayout2.findViewById(R.id.text2))
                                .setTextColor(black_color);
                    }
                }
                if (tabId.equals(mTextviewArrayc[1])) {
                    index = 1;
                    RelativeLayout mRelativeLayout = (RelativeLayout) mTabHost.getTabWidget().getChildAt(0);
                    if (mRelativeLayout != null) {
                        BitmapDrawable bd = (BitmapDrawable) (getResources().getDrawable(R.mipmap.main_bottom_left_two));
                        bd.setAntiAlias(true);
                        ((ImageView) mRelativeLayout.findViewById(R.id.imageview)).setImageDrawable(null);
                        ((ImageView) mRelativeLayout.findViewById(R.id.imageview))
                                .setImageDrawable(bd);
                        mRelativeLayout.findViewById(R.id.check_index).setVisibility(View.INVISIBLE);
                        ((TextView) mRelativeLayout.findViewById(R.id.text1))
                                .setTextColor(black_color);
                        ((TextView) mRelativeLayout.findViewById(R.id.text2))
                                .setTextColor(black_color);
                    }
                    RelativeLayout mRelativeLayout1 = (RelativeLayout) mTabHost.getTabWidget().getChildAt(1);
                    if (mRelativeLayout1 != null) {
                        BitmapDrawable bd = (BitmapDrawable) (getResources().getDrawable(R.mipmap.main_bottom_middle));
                        bd.setAntiAlias(true);
                        ((ImageView) mRelativeLayout1.findViewById(R.id.imageview)).setImageDrawable(null);
                        ((ImageView) mRelativeLayout1.findViewById(R.id.imageview))
                                .setImageDrawable(bd);
                        mRelativeLayout1.findViewById(R.id.check_index).setVisibility(View.VISIBLE);
                        ((TextView) mRelativeLayout1.findViewById(R.id.text1))
                                .setTextColor(yellow_color);
                        ((TextView) mRelativeLayout1.findViewById(R.id.text2))
                                .setTextColor(yellow_color);
                    }
                    RelativeLayout mRelativeLayout2 = (RelativeLayout) mTabHost.getTabWidget().getChildAt(2);
                    if (mRelativeLayout2 != null) {
                        BitmapDrawable bd = (BitmapDrawable) (getResources().getDrawable(R.mipmap.main_bottom_right_two));
                        bd.setAntiAlias(true);
                        ((ImageView) mRelativeLayout2.findViewById(R.id.imageview)).setImageDrawable(null);
                        ((ImageView) mRelativeLayout2.findViewById(R.id.imageview))
                                .setImageDrawable(bd);
                        mRelativeLayout2.findViewById(R.id.check_index).setVisibility(View.INVISIBLE);
                        ((TextView) mRelativeLayout2.findViewById(R.id.text1))
                                .setTextColor(black_color);
                        ((TextView) mRelativeLayout2.findViewById(R.id.text2))
                                .setTextColor(black_color);
                    }
                }
                if (tabId.equals(mTextviewArrayc[2])) {
                    index = 2;
                    // Moving to the account tab also calls toStartScroll on the cart fragment when
                    // that fragment exists.
                    if (getFragment(1) != null) {
                        ((ShoppingCarFragment) getFragment(1)).toStartScroll();
                    }
                    RelativeLayout mRelativeLayout = (RelativeLayout) mTabHost.getTabWidget().getChildAt(0);
                    if (mRelativeLayout != null) {
                        BitmapDrawable bd = (BitmapDrawable) (getResources().getDrawable(R.mipmap.main_bottom_left_two));
                        bd.setAntiAlias(true);
                        ((ImageView) mRelativeLayout.findViewById(R.id.imageview)).setImageDrawable(null);
                        ((ImageView) mRelativeLayout.findViewById(R.id.imageview))
                                .setImageDrawable(bd);
                        mRelativeLayout.findViewById(R.id.check_index).setVisibility(View.INVISIBLE);
                        ((TextView) mRelativeLayout.findViewById(R.id.text1))
                                .setTextColor(black_color);
                        ((TextView) mRelativeLayout.findViewById(R.id.text2))
                                .setTextColor(black_color);
                    }
                    RelativeLayout mRelativeLayout1 = (RelativeLayout) mTabHost.getTabWidget().getChildAt(1);
                    if (mRelativeLayout1 != null) {
                        BitmapDrawable bd = (BitmapDrawable) (getResources().getDrawable(R.mipmap.main_bottom_middle_two));
                        bd.setAntiAlias(true);
                        ((ImageView) mRelativeLayout1.findViewById(R.id.imageview)).setImageDrawable(null);
                        ((ImageView) mRelativeLayout1.findViewById(R.id.imageview))
                                .setImageDrawable(bd);
                        mRelativeLayout1.findViewById(R.id.check_index).setVisibility(View.INVISIBLE);
                        ((TextView) mRelativeLayout1.findViewById(R.id.text1))
                                .setTextColor(black_color);
                        ((TextView) mRelativeLayout1.findViewById(R.id.text2))
                                .setTextColor(black_color);
                    }
                    RelativeLayout mRelativeLayout2 = (RelativeLayout) mTabHost.getTabWidget().getChildAt(2);
                    if (mRelativeLayout2 != null) {
                        BitmapDrawable bd = (BitmapDrawable) (getResources().getDrawable(R.mipmap.main_bottom_right));
                        bd.setAntiAlias(true);
                        ((ImageView) mRelativeLayout2.findViewById(R.id.imageview)).setImageDrawable(null);
                        ((ImageView) mRelativeLayout2.findViewById(R.id.imageview))
                                .setImageDrawable(bd);
                        mRelativeLayout2.findViewById(R.id.check_index).setVisibility(View.VISIBLE);
                        ((TextView) mRelativeLayout2.findViewById(R.id.text1))
                                .setTextColor(yellow_color);
                        ((TextView) mRelativeLayout2.findViewById(R.id.text2))
                                .setTextColor(yellow_color);
                    }
                }

            }
        });

        int count = fragmentArray.length;
        // Removes the dividers between tab items.
        mTabHost.getTabWidget().setDividerDrawable(null);

        // Adds one tab per fragment class, tagged with its Chinese label and shown with the custom
        // item view from getTabItemView.
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArrayc[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);

        }
        // Replacing the item's click listener means this code, not the tab widget, decides what a
        // tap does. A tap on the home item always calls toStartScroll on the cart fragment. When
        // home is already shown, it scrolls the product list to the top. Otherwise it switches
        // through mTabHost.onTabChanged, which swaps the fragment and then calls the listener
        // above.
        mTabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFragment(1) != null) {
                    ((ShoppingCarFragment) getFragment(1)).toStartScroll();
                }
                if (index == 0) {
                    if (getFragment(0) != null) {
                        ((ProductFragment) getFragment(0)).rollToTop();
                    }
                } else {
                    mTabHost.onTabChanged(mTextviewArrayc[0]);
                }
            }
        });

        // A tap on the cart item scrolls the cart to the top when the cart is already shown;
        // otherwise it switches to the cart.
        mTabHost.getTabWidget().getChildTabViewAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == 1) {
                    if (getFragment(1) != null) {
                        ((ShoppingCarFragment) getFragment(1)).rollToTop();
                    }
                } else {
                    mTabHost.onTabChanged(mTextviewArrayc[1]);
                }
            }
        });

        // The account item only switches tabs; a repeated tap does nothing.
        mTabHost.getTabWidget().getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index != 2) {
                    mTabHost.onTabChanged(mTextviewArrayc[2]);
                }
            }
        });

        // dispatchTouchEvent measures against MyApp.s_h. While s_h is still 0, every touch would
        // count as a tab bar touch.
        getScreen();

        // A stored order result with a non-blank order number is reopened in PayActivity one
        // second after start, passed under the extra key check_push_pay_result.
        OrderResult result = UploadFilesSpManager.getInstance(MyApp.mContext).getWxOderResult();
        if (result != null && !StringUtils.isBlank(result.getOrder_number())){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent payIntent = new Intent(MainActivity.this, PayActivity.class);
                    payIntent.putExtra("check_push_pay_result", result);
                    startActivity(payIntent);
                }
            }, 1 * 1000);
        }
        // Two seconds after start, opens PhotoUploadActivity when ShoppingCarDbManager.getHasPay
        // returns any entries, then refreshes the cart badge.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<ShoppingCarSimple> mSimples = ShoppingCarDbManager.getHasPay();
                if (mSimples != null && mSimples.size() > 0) {
                    startActivity(new Intent(MainActivity.this, PhotoUploadActivity.class));
                }

                changeBottomCarNum();
            }
        }, 2 * 1000);
    }

    private void checkupdate() {
        RpcPullAppInfo mpullappinfo=SpUtil.readAppInfo();
        if(mpullappinfo!=null) {
            AppInfo appinfo = mpullappinfo.getApp_info();
            if(appinfo!=null) {

                PackageManager pm = null;
                PackageInfo pi = null;
                try {
                    pm = this.context.getPackageManager();
                    pi = pm.getPackageInfo(this.context.getPackageName(), 16384);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (Integer.parseInt(appinfo.getCode()) > pi.versionCode){

                    long time=HiSharePreference.getLong("update_version_cancel_time",0);
                    if(System.currentTimeMillis() - time>86400000) {
                        Intent mIntent1 = new Intent(this, VersionDialogActivity.class);
                        mIntent1.putExtra("MY_APP_INFO", appinfo);
                        this.startActivity(mIntent1);
                    }
                }
            }
        }
    }

    /**
     * Screen width and height go into MyApp statics once per process. When s_h is already non-zero
     * they are only logged. Otherwise width, height, density and densityDpi are read from the
     * default display, and s_s is taken later from the tab host's layout.
     */
    private void getScreen() {
        if (MyApp.s_h != 0) {
            LogUtil.gx(TAG,MyApp.s_h + "," + MyApp.s_w + "," + MyApp.s_s);
        } else {
            LogUtil.gx(TAG,MyApp.s_h + "," + MyApp.s_w);
            MyApp.s_w = getWindowManager().getDefaultDisplay().getWidth();
            MyApp.s_h = getWindowManager().getDefaultDisplay().getHeight();

            final DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            MyApp.density = metric.density;
            MyApp.dpi = metric.densityDpi;

            viewTreeObserver = mTabHost.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener stays registered and fires on every layout. The s_s == 0 check
                    // makes the measure and SpUtil.saveScreen repeat only until a non-zero frame
                    // top has been stored.
                    if (MyApp.s_s == 0) {
                        Rect frame = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                        MyApp.s_s = frame.top;
                        SpUtil.saveScreen(MyApp.s_h, MyApp.s_s, MyApp.s_w);
                    }
                }
            });

            LogUtil.gx(TAG,MyApp.s_h + "," + MyApp.s_w + "," + MyApp.s_s + "," + MyApp.density + "," + MyApp.dpi);
        }
    }


    /**
     * Position of the shown tab, 0 to 2. Only the tab change listener writes it; the click
     * listeners, dispatchTouchEvent and getCoupon read it.
     */
    private int index = 0;
    /**
     * Builds the item view for tab position index; the parameter shadows the field. The icon comes
     * from mImageViewArray, and the Chinese and English labels each get their own typeface. Items
     * 1 and 2 also bind their num view as bottom_car_num or bottom_quan_num.
     */
    private View getTabItemView(int index) {

        View view = MyApp.Instance().mInflater.inflate(R.layout.activity_main_tab_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        TextView text1 = (TextView) view.findViewById(R.id.text1);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        BitmapDrawable bd = (BitmapDrawable) (getResources().getDrawable(mImageViewArray[index]));
        bd.setAntiAlias(true);
        imageView.setImageDrawable(bd);
        text1.setText(mTextviewArrayc[index]);
        text1.setTypeface(MyApp.Instance().tf_lantingdahei);
        text2.setText(mTextviewArraye[index]);
        text2.setTypeface(MyApp.Instance().tf_english);

        // The cart badge is 17 dp high with a 17 dp minimum width. The account badge is a 12 dp
        // square pulled 6 dp up and 6 dp right by negative margins.
        if (index == 1) {
            bottom_car_num = (TextView) view.findViewById(R.id.num);
            bottom_car_num.setTypeface(MyApp.Instance().tf_lantingdahei);
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) bottom_car_num.getLayoutParams();
            mParams.height = SizeUtil.dp2px(17);
            bottom_car_num.setMinWidth(SizeUtil.dp2px(17));
            bottom_car_num.setLayoutParams(mParams);
        } else if (index == 2) {
            bottom_quan_num = (TextView) view.findViewById(R.id.num);
            bottom_quan_num.setTypeface(MyApp.Instance().tf_lantingdahei);
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) bottom_quan_num.getLayoutParams();
            mParams.height = SizeUtil.dp2px(12);
            mParams.width = SizeUtil.dp2px(12);
            mParams.setMargins(0, -SizeUtil.dp2px(6), -SizeUtil.dp2px(6), 0);
            bottom_quan_num.setMinWidth(SizeUtil.dp2px(12));
            bottom_quan_num.setLayoutParams(mParams);
        }

        return view;
    }

    /**
     * Looks up a tab fragment by its tag. It returns null for a tab whose fragment has not been
     * added yet, so callers check before casting to the tab's class.
     */
    public Fragment getFragment(int index) {
        return getSupportFragmentManager().findFragmentByTag(mTextviewArrayc[index]);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onClickEvent(View v) {
    }

    /**
     * Releases the context held by MineHttpReqRspCM and unregisters both receivers registered in
     * initView.
     */
    @Override
    protected void myOnDestroy() {
        MineHttpReqRspCM.getInstance().clearResetContext();
        unRegistReceiver();
    }

    @Override
    protected void myOnStart() {
    }

    @Override
    protected void myOnStop() {
    }

    /**
     * Runs three separate checks. Request 1 carries a share outcome for the account tab. The clip
     * result code carries a cropped image path. A request code equal to
     * WebViewActivity.RESULTCODEFREECOUPON carries text for a dialog.
     */
    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.gx(TAG, "requestCode ==== " + requestCode+"EE ==== "+data);
        if (requestCode == 1&&data!=null){

            LogUtil.gx("TAG", "----------");

            String SHARE_STATUS_KEY=data.getStringExtra(ShareInviteActivity.SHARE_STATUS_KEY);

            // A missing or blank status returns from the whole method, which also skips the clip
            // and coupon checks below.
            if(StringUtils.isBlank(SHARE_STATUS_KEY))return;

            log.logSingleOut("===SHARE_STATUS_KEY="+SHARE_STATUS_KEY);
            // Success and failure both hide the account fragment's element through
            // redisVisible(View.GONE).
            if (SHARE_STATUS_KEY.equals(ShareInviteActivity.SHARE_STATUS_SUCCESS)){
                log.logSingleOut("===SHARE_STATUS_KEY=成功");
                if(getFragment(2)!=null) {
                    ((AccountFragment) getFragment(2)).redisVisible(View.GONE);
                }

            }else if(SHARE_STATUS_KEY.equals(ShareInviteActivity.SHARE_STATUS_FAIL)){
                if(getFragment(2)!=null) {
                    ((AccountFragment) getFragment(2)).redisVisible(View.GONE);
                }
            }else if(SHARE_STATUS_KEY.equals(ShareInviteActivity.BRAVOVEX_SHARE_STATUS_CANCEL)){ //取消分享逻辑
                // On cancel, the element is shown again and deleteShareManager is called only when
                // the stored share status equals AccountFragment.RED_SHARE. An empty stored status
                // returns from the method.
                if(TextUtils.isEmpty(SpUtil.getShareStaus()))return;
                 if(AccountFragment.RED_SHARE.equals(SpUtil.getShareStaus())){
                    if(getFragment(2)!=null) {
                        ((AccountFragment) getFragment(2)).redisVisible(View.VISIBLE);
                        ((AccountFragment) getFragment(2)).deleteShareManager();
                    }
                }
            }
        }
        // This check is keyed on resultCode, unlike the others, and passes the path extra to the
        // account fragment.
        if(resultCode == ClipPhotoActivity.RESULTCODE_CLIP_PHOTO){
            LogUtil.gx("MainActivity","onMyActivityResult:" + requestCode);
            String ImageUrl = data.getStringExtra("path");
            ((AccountFragment) getFragment(2)).setImageUrl(ImageUrl);
        }
        if(requestCode == WebViewActivity.RESULTCODEFREECOUPON&&data!=null){
            String info = data.getStringExtra(WebViewActivity.CALLBACKRESULT);

            // Shows the callback text from the web view in a confirm dialog.
            showCenterDialog(info);

        }
    }
    /**
     * Shows info in a centred dialog with a single confirm button. Confirming opens
     * MineFragmentActivity with FRANGMENT_KEY set to MINE_COUPON_FRAGMENT_TAG. The init and cancel
     * callbacks do nothing.
     */
    private void showCenterDialog(String info){
        CusDialogView.showCenterDialog(this, "", info ,"",
                "确定", new CusDialogView.DialogLisSureCancel() {

                    @Override
                    public void initDialog(CommonDialog mCusDialogView) {

                    }

                    @Override
                    public void sureListener(View contentView) {
                        Intent intent = new Intent(context,MineFragmentActivity.class);
                        intent.putExtra("FRANGMENT_KEY", "MINE_COUPON_FRAGMENT_TAG");
                        startActivity(intent);

                    }

                    @Override
                    public void cancelListener(View contentView) {

                    }
                }
        );
    }

    @Override
    protected void onResumeFragments() {


        super.onResumeFragments();
    }

    @Override
    protected void myOnResume() {


        super.myOnResume();
        // Refreshes the coupon and feedback badges on every return to this screen.
        getCoupon();

        // MyApp.isAddProduct reloads the cart, switches to the cart item if another tab is
        // current, and refreshes the cart badge. MyApp.ischangeaddress below only reloads the
        // cart. Each flag is cleared after use so it acts once.
        if(MyApp.isAddProduct){
            if(getFragment(1)!=null) {
                ((ShoppingCarFragment) getFragment(1)).reLoadData();
            }
            if(mTabHost.getCurrentTab()!=1){
                // callOnClick goes through the custom item listener, which switches tabs through
                // onTabChanged.
                mTabHost.getTabWidget().getChildTabViewAt(1).callOnClick();
            }
            MyApp.isAddProduct=false;
            changeBottomCarNum();
        }

        if(MyApp.ischangeaddress){
            if(getFragment(1)!=null) {
                ((ShoppingCarFragment) getFragment(1)).reLoadData();
            }
            MyApp.ischangeaddress=false;
        }

        // A pending SPerformClick becomes a click on that item. The reset after the switch makes
        // it a one-shot request.
        switch (SPerformClick) {
            case ClickHome:
                if (mTabHost.getTabWidget().getChildTabViewAt(0) != null) {
                    mTabHost.getTabWidget().getChildTabViewAt(0).callOnClick();
                }
                break;
            case ClickShoping:
                if (mTabHost.getTabWidget().getChildTabViewAt(1) != null){
                    mTabHost.getTabWidget().getChildTabViewAt(1).callOnClick();
                }
                break;
            case ClickAccount:
                if (mTabHost.getTabWidget().getChildTabViewAt(2) != null){
                    mTabHost.getTabWidget().getChildTabViewAt(2).callOnClick();
                }
                break;
            case ClickDefault:
                break;
        }
        SPerformClick = PERFORMCLICK.ClickDefault;
    }

    @Override
    public int getTitleStyle() {
        return 0;
    }

    /**
     * Shows or hides the network error layout. A ViewStub can be inflated only once, so the stub
     * is inflated on the first show and kept in neterrorviewstub as the marker. Later shows just
     * make the inflated layout visible. Hiding before the first show does nothing.
     */
    public void showNoNet(boolean isshow) {
        if (isshow) {
            if (neterrorviewstub == null) {
                neterrorviewstub = (ViewStub) mView.findViewById(R.id.net_error_viewstub);
                neterrorviewstub.inflate();
                neterrorrelat = (RelativeLayout) mView.findViewById(R.id.net_error_relat);
            } else {
                neterrorrelat.setVisibility(View.VISIBLE);
            }
        } else {
            if (neterrorrelat != null) {
                if(neterrorrelat.isShown()) {
                    neterrorrelat.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Acts once per stored flag. If SpUtil has not recorded the agreement as shown, it records it
     * and refreshes the cart list adapter so its rows redraw. Later calls do nothing.
     */
    public void hideAgreeView() {
        if (!SpUtil.readHaveShowAgree()) {
            SpUtil.saveHaveShowAgree(true);
            if (getFragment(1) != null) {
                if (((ShoppingCarFragment) getFragment(1)).mAdapter != null) {
                    ((ShoppingCarFragment) getFragment(1)).mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Reads the stored cart count and the ishow flag now and applies them 100 ms later. A count of
     * "0" hides the cart badge with INVISIBLE, keeping its layout space. Any other string, such as
     * "3", becomes the badge text. A true ishow makes the account badge visible; false leaves it
     * as it is. Nothing happens before the cart tab item exists.
     */
    public void changeBottomCarNum() {
        LogUtil.gx(TAG, "首页底部购物车数字：" + "changeBottomCarNum");
        if (bottom_car_num != null) {
            final String numString = SpUtil.readShoppingCarNum();
            final boolean isshow = (boolean) SpUtil.readRedNum("ishow");
            LogUtil.gx(TAG, "首页底部购物车数字：" + numString);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (numString.equals("0")) {
                        if (bottom_car_num.isShown()) {
                            bottom_car_num.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (!(bottom_car_num.isShown())) {
                            bottom_car_num.setVisibility(View.VISIBLE);
                        }
                        bottom_car_num.setText(numString);
                    }

                    if (isshow) {
                        if (!bottom_quan_num.isShown()){
                            bottom_quan_num.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, 100);
        }
    }

    /**
     * Shows or hides the account tab badge, changing visibility only when it differs from isShown.
     * Hiding uses INVISIBLE. Nothing happens before the account tab item exists.
     */
    public void changeBottomQuanNum(boolean isshow) {
        if (bottom_quan_num != null) {
            if (isshow) {
                if (bottom_quan_num.isShown()) {
                }else {
                    bottom_quan_num.setVisibility(View.VISIBLE);
                }
            } else {
                if (bottom_quan_num.isShown()){
                    bottom_quan_num.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * True only while the last dispatched event was ACTION_UP. Every other action resets it.
     */
    public boolean istouchup = false;

    /**
     * Touches lower than 55 dp above the screen height in MyApp.s_h always reach the views, so the
     * tab bar stays usable. Above that line, while the home tab is current, events are swallowed
     * until the product fragment, its mRecyclerView and that view's adapter all exist. Example:
     * with s_h 1920 and 55 dp at 165 px, a touch at y 1800 passes, while one at y 900 waits for
     * the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                istouchup = true;
                HLLog.gx(TAG, "dispatchTouchEvent：" + "up");
                break;
            default:
                istouchup = false;
                break;
        }
        boolean ret;
        if (ev.getY() > MyApp.s_h - SizeUtil.dp2px(55)) {
            ret = super.dispatchTouchEvent(ev);
        } else {
            // 首页数据未就绪时拦截触摸事件
            if(index==0){
                if(getFragment(0)==null){
                    return true;
                }
                if(((ProductFragment) getFragment(0)).mRecyclerView==null){
                    return true;
                }
                if(((ProductFragment) getFragment(0)).mRecyclerView.getAdapter()==null){
                    return true;
                }
            }
            ret = super.dispatchTouchEvent(ev);
        }
        return ret;
    }

    /**
     * Registered in initNetworkReceiver and unregistered in unRegistReceiver.
     */
    private NetConnectReceiver myNetReceiver = null;
    private boolean isConnect = false;
    /**
     * On each connectivity broadcast, scans the NetworkInfo entries for a CONNECTED state. With a
     * connection while the app is in the foreground, it starts the RPC config service again; with
     * no connection it stops the service. A connection while in the background changes nothing,
     * leaving the background listener's delayed stop in charge. Any exception during the check is
     * printed and dropped.
     */
    public class NetConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                try {
                    boolean isConnect = false;
                    ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if(connManager != null) {
                        NetworkInfo[] networkInfo = connManager.getAllNetworkInfo();
                        if(networkInfo != null && networkInfo.length > 0) {
                            for(int i = 0; i < networkInfo.length; i++) {
                                // The first connected network ends the scan.
                                if(networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                                    isConnect = true;
                                    break;
                                }
                            }
                        }
                    }
                    if(isConnect) {
                        if(UsOnForeGround.isApplicationForeground(MyApp.mContext)){
                           //rpc断线重连在这里做
                            MyApp.Instance().startRpcConfigServer();
                        }
                    } else {

                        MyApp.Instance().stopRPCConfigServer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unread feedback count as text. The feedback callback in getCoupon writes it and mHandler
     * reads it.
     */
    private String num = "0";

    /**
     * 获取优惠券
     */
    public void getCoupon(){

        // Does nothing without MyApp.USERID or while the account tab is shown. When the account
        // fragment exists, it does the fetch itself. Otherwise this method requests the coupons
        // and the feedback unread count and updates the account badge from both.
        if(TextUtils.isEmpty(MyApp.USERID)){
            return;
        }

        if(index==2){
            return;
        }

        if(getFragment(2)!=null){
            ((AccountFragment) getFragment(2)).getCoupon();
        }else {

            MineHttpReqRspCM.getInstance().getMyCoupon(this, MyApp.USERID, "0", "", "", new HttpResponInter() {

                @Override
                public void onResponse(Object response) {

                    // The response is cast to Coupons; a null response ends handling.
                    Coupons mCouponVar= (Coupons) response;

                    if(mCouponVar==null){
                        return;
                    }

                    // VIP state only moves from false to true here. A true value stays true even
                    // if the response says otherwise.
                    if(!MyApp.Instance().isvip){
                        MyApp.Instance().isvip=mCouponVar.isVip_status();
                    }

                    if(getFragment(2)!=null){
                        ((AccountFragment) getFragment(2)).changVipIco();
                    }

                    // Counts sub-list entries with a status above 2 across all coupons. Example:
                    // sub-lists holding statuses [1, 3] and [4] give status_num 2, so the badge is
                    // shown and "2" is saved as the stored count.
                    int status_num=0;

                    List<CouponNet> mCouponslist=mCouponVar.getList();
                    // An empty or missing list returns before the badge or the stored count is
                    // touched.
                    if(mCouponslist==null||mCouponslist.size()<=0){
                        return;
                    }

                    int couponssize=mCouponslist.size();
                    for(int i=0;i<couponssize;i++){
                        if(mCouponslist.get(i).getSub_list()!=null&&mCouponslist.get(i).getSub_list().size()>0){

                            int presentsize=mCouponslist.get(i).getSub_list().size();
                            for(int j=0;j<presentsize;j++){

                                if(mCouponslist.get(i).getSub_list().get(j).getStatus()>2){
                                    status_num++;
                                }
                            }
                        }
                    }

                    // With no counted entries, the badge is hidden unless the stored numcs value
                    // is non-empty and not "0".
                    if(status_num>0) {
                        changeBottomQuanNum(true);
                    }else{
                        if(!TextUtils.isEmpty((String) SpUtil.readRedNum("numcs"))&&!SpUtil.readRedNum("numcs").equals("0")){
                        }else {
                            changeBottomQuanNum(false);
                        }
                    }

                    // The stored flag and count follow status_num. The third argument stays empty
                    // in both calls.
                    if(status_num>0){
                        SpUtil.saveRedNum(true, status_num + "","");
                    }else {
                        SpUtil.saveRedNum(false,"","");
                    }
                }

                @Override
                public void onError(Request request, Exception e, Object reponse) {

                }

                @Override
                public void onAfter() {
                }
            });

            // The unread feedback count arrives through a callback. It is stored in num and handed
            // to mHandler, which updates the badge. An empty result counts as "0"; errors leave
            // num and the badge unchanged.
            FeedbackAPI.getFeedbackUnreadCount(this, null, new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    LogUtil.gx("AccoutFragment", "objects == " + objects[0].toString());
                    if(TextUtils.isEmpty(objects[0].toString())){
                        num = "0";
                    }else {
                        num = objects[0].toString();

                    }
                    mHandler.sendEmptyMessage(0);
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i) {

                }
            });

        }
    }

    /**
     * Created with the activity, so it handles messages on the main looper. Message 0 applies num.
     * Any value but "0" shows the account badge and saves num as the third value. "0" hides the
     * badge only when the stored numcoupon value is empty or "0", and saves a cleared state.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    boolean ishave = false;
                    if (!"0".equals(num)) {
                        ishave = true;
                    }
                    if (ishave) {
                        changeBottomQuanNum(true);
                    } else {
                        if (TextUtils.isEmpty((String) SpUtil.readRedNum("numcoupon")) || SpUtil.readRedNum("numcoupon").equals("0")) {
                            changeBottomQuanNum(false);
                        }
                    }

                    if (ishave) {
                        SpUtil.saveRedNum(true, "", num);
                    } else {
                        SpUtil.saveRedNum(false, "", "");
                    }
                    break;
               }
        }
    };


    /**
     * One receiver handles all four action constants. It is registered in initView and
     * unregistered in unRegistReceiver.
     */
    private void registReceiver() {
        filter_hideagree = new IntentFilter();
        filter_hideagree.addAction(HIDE_AGREE);
        filter_hideagree.addAction(RELOAD_DATA);
        filter_hideagree.addAction(CHANGE_QUAN_NUM);
        filter_hideagree.addAction(CHANGE_VIP_ICO);
        registerReceiver(receiver_hideagree, filter_hideagree);
    }

    private void unRegistReceiver() {
        if (receiver_hideagree != null) {
            unregisterReceiver(receiver_hideagree);
        }
        if (myNetReceiver != null) {
            unregisterReceiver(myNetReceiver);
        }
    }



    /**
     * Routes each action. HIDE_AGREE goes to hideAgreeView, RELOAD_DATA to the product fragment's
     * getData, CHANGE_QUAN_NUM to the account badge, and CHANGE_VIP_ICO to the account fragment's
     * changVipIco. Fragment calls are skipped while that fragment does not exist.
     */
    private BroadcastReceiver receiver_hideagree = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(HIDE_AGREE)) {
                hideAgreeView();
            } else if (intent.getAction().equals(RELOAD_DATA)){
                if(getFragment(0)!=null){
                    ((ProductFragment) getFragment(0)).getData();
                }
            } else if (intent.getAction().equals(CHANGE_QUAN_NUM)){

                // The count is an int extra under the action's own name. A missing extra reads as
                // 0 and hides the badge; any positive value shows it.
                int count = intent.getIntExtra(CHANGE_QUAN_NUM, 0);

                if(count > 0 ){
                    changeBottomQuanNum(true);
                }else{
                    changeBottomQuanNum(false);
                }


            } else if (intent.getAction().equals(CHANGE_VIP_ICO)){
                if(getFragment(2)!=null){
                    ((AccountFragment) getFragment(2)).changVipIco();
                }
            }
        }
    };


    /**
     * Passes the system's trim level to Glide so it can shrink its memory caches.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        Glide.get(this).trimMemory(level);
    }

    /**
     * Empties Glide's memory caches when the system runs low on memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        Glide.get(this).clearMemory();
    }

}
