/*
 * Shows the shopping cart, keeps it in step with the server and starts address, coupon and payment
 * screens. Cart rows and the bottom summary are loaded from the local database, shown through
 * ShoppingCarAdapter, and sent to startPreSettlement whenever they change. That call posts
 * selected and unselected product counts, then uses the reply to update prices, stock, shelf
 * status, coupons and totals. The reply is saved back to the database, and a pending checkout
 * opens PayActivity only once the request has finished. A touch layer over the list closes a
 * swiped-open row with a Handler-driven scroll, or deletes the row on a quick tap over its delete
 * strip.
 */
package com.bravovex.print.ui.main.frag;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.print.R;
import com.bravovex.print.base.BaseFrag;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.address.Address;
import com.bravovex.print.bean.address.Addressls;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.bean.shoppingcar.ShoppingCarBottom;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSettlement;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.manager.UploadFilesSpManager;
import com.bravovex.print.manager.controller.http.HttpResponInter;
import com.bravovex.print.manager.controller.http.MineHttpReqRspCM;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.MineFragmentActivity;
import com.bravovex.print.ui.main.frag.person.AbstractMineFragment;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.HLLog;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.PriceUtil;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.NetUtil;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.util.log;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.lidroid.xutils.XUtilDbHelper;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车 如 <br>
 *
 * 1,保存数据  <br>
 *
 * 2,获取数据  <br>
 *
 * 3,数据处理  <br>
 *
 * 4,列表刷新  <br>
 *
 * 5,界面显示  <br>
 *
 * 6,购物操作  <br>
 *
 * 7,其他 <br>
 *
 */
public class ShoppingCarFragment extends BaseFrag{

    /**
     * Log tag passed to every LogUtil and HLLog call in this fragment.
     */
    private final String TAG = "ShoppingCarFragment";

    /**
     * Payment intent, created on first checkout and reused by startPayActivity; its extras are
     * overwritten on each use.
     */
    private Intent mIntent;

    /**************开放方法********************/
    public ScrollLinearLayout getScrollLinearLayout() {
        // The row that is currently swiped open, or null; the adapter and this fragment share it
        // to close or delete that row.
        return mScrollLinearLayout;
    }
    /**
     * Lets the adapter register the row that the user has just swiped open, so the touch layer
     * over the list can close it later.
     */
    public void setScrollLinearLayout(ScrollLinearLayout  mScrollLinearLayout) {
        this.mScrollLinearLayout = mScrollLinearLayout;
    }
    /**************开放方法********************/

    /**************View相关********************/
    private View view;
    /**
     * Slide-in animations for the delete and terms popups, built once when each popup is first
     * created.
     */
    private  TranslateAnimation delviewanim,agreeviewanim;
    /**
     * Public so the adapter can reach the list and the open row directly.
     */
    public HandlerScrollRecyclerView mRecyclerView;
    /**
     * Null when no row is open; cleared by list scrolls, by the end of a close animation and by
     * delItem.
     */
    public  ScrollLinearLayout mScrollLinearLayout;
    /**
     * Checkout bar: child 0 shows the total price and child 1 is the label; clicking the bar
     * starts checkout.
     */
    private LinearLayout settlementView;
    public ShoppingCarAdapter mAdapter;
    private RecyclerView.LayoutManager mManager;
    /**
     * Created lazily by initDelPop and initAgreePop and reused on later calls.
     */
    private PopupWindow delpop;
    private PopupWindow agreePop;
    private RelativeLayout delview;
    private TextView del_tip,del_cancle,del_ok;
    private LinearLayout agreeview;
    private TextView agreetext;
    /**************View相关********************/
    /**************List相关********************/
    //购物车条目数据
    private  List<ShoppingCarSimple> mShopingCarSimples;
    /**************List相关********************/
    /**************Bottom数据相关********************/
    private ShoppingCarBottom mShopingCarBottom = new ShoppingCarBottom();
    /**
     * Result-intent extra keys read in onActivityResult for the chosen address.
     */
    public static final  String P_NAME = "person_name";
    public static final  String P_ADDRESS = "person_address";
    public static final  String P_ID = "person_id";
    /**
     * Copies of the chosen name and address, written by changeBottomData; requests read them from
     * mShopingCarBottom instead.
     */
    private String p_name;
    private String p_add;
    /**
     * Result-intent extra keys for the coupon screen; COUPON_PRICE is read but not stored, because
     * the next settlement reply sets the coupon price.
     */
    public static final  String IS_CHECK_COUPON = "is_check_coupon";
    public static final  String COUPON_NAME = "coupon_name";
    public static final  String COUPON_ID = "coupon_id";
    public static final  String COUPON_PRICE = "coupon_price";
    /**
     * Selectors for saveData: one writes the cart rows, the other writes the summary row.
     */
    private static final int SAVE_ITEM = 0;
    private static final int SAVE_BOTTOM = 1;
    /**************Bottom数据相关********************/

    @Override
    public void onMyCreate(Bundle savedInstanceState) {
        // Loads cart data before any view exists, so onMyCreateView can hand a filled list to the
        // adapter.
        getData();
    }

    /**
     * Builds the view tree only on the first call and returns the cached view afterwards, so
     * listeners and the adapter are set up once.
     */
    @Override
    public View onMyCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        if(view==null){
            view = MyApp.Instance().mInflater.inflate(R.layout.frag_main_shoppingcar, null);
            mRecyclerView = (HandlerScrollRecyclerView)view.findViewById(R.id.recyclerview_shoppingcar);
            // A vertical LinearLayoutManager; it is also passed to the adapter.
            mManager =  new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager( mManager);
            // Turning off the overscroll glow keeps rows from showing a bounce while a swiped row
            // is open.
            mRecyclerView.setOverScrollMode( View.OVER_SCROLL_NEVER);
            // Any touch on the list sets the adapter's static touchstate to 2 and returns false,
            // so the list still scrolls normally.
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.gx(TAG, "touch");
                    ShoppingCarAdapter.touchstate=2;
                    return false;
                }
            });
            // A list scroll forgets the open row without closing it; any non-idle scroll state
            // sets isscrolling.
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Drops the reference only, so a row that is still open after a scroll is no
                    // longer closed by the touch layer.
                    mScrollLinearLayout=null;
                    super.onScrolled( recyclerView, dx, dy);
                }
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    LogUtil.gx(TAG, "滚动状态："+newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            break;
                        default:
                            isscrolling=true;
                            break;
                    }
                    super.onScrollStateChanged( recyclerView, newState);
                }
            } );
            // Applies the English typeface to the price child and the heading typeface to the
            // label child.
            settlementView = (LinearLayout)view.findViewById(R.id.shoppingcar_settlementlinear);
            ((TextView)settlementView.getChildAt(0)).setTypeface( MyApp.Instance().tf_english);
            ((TextView)settlementView.getChildAt(1)).setTypeface( MyApp.Instance().tf_lantingdahei);
            // A layer above the list that intercepts touches only while a row is swiped open.
            // Returning false lets the event reach the list. Returning true swallows it while the
            // row is being closed or its delete strip is tapped.
            view.findViewById(R.id.up_shoppingcar).setOnTouchListener( new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // With no open row, every touch passes through untouched.
                    if (mScrollLinearLayout == null) {
                        return false;
                    }
                    // A row that is registered but already scrolled back to 0 counts as closed, so
                    // the reference is cleared.
                    if(mScrollLinearLayout.getScrollX()==0){
                        mScrollLinearLayout=null;
                        return false;
                    }
                    //判断是否点击删除
                    if(event.getAction()==MotionEvent.ACTION_DOWN) {
                        isTouchOnDel( event );
                    }
                    // A tap on the delete strip counts only if UP comes within 200 ms of DOWN. For
                    // example, DOWN at t and UP at t+150 ms deletes the row; UP at t+300 ms closes
                    // it instead.
                    if(isOndel){
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                deltime= System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_UP:
                                if((System.currentTimeMillis()-deltime)<200){
                                    // The row view's tag holds its index into mShopingCarSimples,
                                    // which delItem reads through del_pst.
                                    del_pst=(Integer)mScrollLinearLayout.getTag();
                                    delItem();
                                }else{
                                    toStartScroll();
                                    // The slower press closes the row but clears isToClose at
                                    // once, because this gesture has already ended.
                                    isToClose = false;
                                }
                        }
                        return true;//消费touch事件
                    }
                    // While a close animation runs, the rest of the gesture is swallowed, and
                    // isToClose is cleared on ACTION_UP so the next gesture is handled again.
                    if (isToClose) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                isToClose = false;
                            case MotionEvent.ACTION_DOWN:
                            default:
                                break;
                        }
                        return true;
                    }
                    // Any other touch while a row is open starts closing it; toStartScroll returns
                    // true, which consumes the event.
                    return toStartScroll();
                }
            } );

            // Checkout click. It is ignored while a settlement request is in flight, and it needs
            // a non-zero total and a complete address. Rows whose photo files are missing are
            // unchecked before payment.
            settlementView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isrequest)return;
                    // The bottom total is a string such as "¥12.50", so "¥0" is taken to mean no
                    // row is selected.
                    if ( mShopingCarBottom.getBillingTotal().equals( "¥0" )) {
                        ToastUtil.show("您还未选择任何商品");
                    }else if (TextUtils.isEmpty( mShopingCarBottom.getP_name() )||TextUtils.isEmpty( mShopingCarBottom.getAid() )||TextUtils.isEmpty( mShopingCarBottom.getP_add() )){
                        ToastUtil.show("请添加收货地址");
                        getListAddress();
                    }else{
                        // Marks rows whose local photo files are gone, through each row's isnofile
                        // flag.
                        mShopingCarSimples = UploadFilesSpManager.getInstance( MyApp.mContext).checkProductFilesExsit( mShopingCarSimples );
                        StringBuffer sbname = new StringBuffer();
                        sbname.append("");
                        int count=mShopingCarSimples.size();
                        // Unchecks every checked row with missing files and builds a comma-joined
                        // list of their names; the contains check on the joined string skips names
                        // already added.
                        for (int i=0;i<count;i++ ){
                            if(mShopingCarSimples.get( i ).isnofile()&&mShopingCarSimples.get( i ).ischeck()){
                                mShopingCarSimples.get( i ).setIscheck( false );
                                if(!sbname.toString().contains( mShopingCarSimples.get( i ).getName() )){
                                    if(sbname.toString().length()>0){
                                        sbname.append( "," );
                                    }
                                    sbname.append( mShopingCarSimples.get( i ).getName() );
                                }
                            }
                        }
                        // If any row was unchecked, the list and totals are refreshed and saved
                        // and a dialog names the rows. isgopay stays false, so payment does not
                        // start.
                        if(sbname.toString().length()>0){
                            mAdapter.setBottomData( mShopingCarSimples,mShopingCarBottom );
                            mAdapter.notifyDataSetChanged();
                            startPreSettlement();
                            ShoppingCarDbManager.saveAll( mShopingCarSimples );
                            CusDialogView.showCenterDialog( getActivity(), "", "您选购的商品   "+sbname.toString()+"   由于照片缺失，无法冲印，请重新选择照片并添加到购物车", "", "确定", new CusDialogView.DialogLisSureCancel () {
                                @Override
                                public void initDialog(CommonDialog mCusDialogView) {
                                }
                                @Override
                                public void cancelListener(View contentView) {
                                }
                                @Override
                                public void sureListener(View contentView) {
                                }
                            } );
                        }else{
                            // Marks that payment should start once the pre-settlement reply
                            // arrives, because the pay screen needs the totals and the
                            // selected-products JSON from that request.
                            isgopay=true;
                            startPreSettlement();
                        }
                    }
                }
            } );
            // The adapter is built once and shares mShopingCarSimples and mShopingCarBottom by
            // reference. The first settlement request then fills in the server totals.
            if(mAdapter ==null){
                mAdapter = new ShoppingCarAdapter(this ,mManager,settlementView);
                mAdapter.setBottomData( mShopingCarSimples , mShopingCarBottom );
                mRecyclerView.setAdapter( mAdapter );
                startPreSettlement();
            }
        }
        // The network check runs on every view creation, even when the view is cached, and toggles
        // the MainActivity no-network overlay.
        if (NetUtil.isNetworkAvailable( MyApp.mContext )) {
            ((MainActivity) getActivity()).showNoNet(false);
        } else {
            showNoNet();
        }
        // Sets a white background on the cached view each time it is returned.
        view.setBackgroundResource( R.drawable.color_white );
        return view;
    }
    /**
     * Fetches the user's addresses under a loading dialog. With at least one address it opens the
     * picker; otherwise it opens the create/edit address screen. A null reply does nothing.
     */
    public void getListAddress(){
        LoadingProgress.show( getActivity(), "" );
        // onError is empty, so a failed request only dismisses the loading dialog through onAfter.
        MineHttpReqRspCM.getInstance().getAddressList( this , MyApp.USERID, new HttpResponInter() {
            @Override
            public void onError(Request request, Exception e,Object showErrorMsg) {
            }
            @Override
            public void onResponse(Object addressjson) {
                Addressls mAddressls = (Addressls)addressjson ;
                if(mAddressls!=null){
                    List<Address> mAddresslistVar = mAddressls.getList();
                    if(mAddresslistVar!=null&&mAddresslistVar.size()>0){
                        startShoppingCarBottomAc( ShoppingCarAdapter.START_ADDRESS,"" );
                    }else{
                        // Marks that the address screen was opened from the cart before starting
                        // it.
                        MyApp.Instance().isfromshopcar = true;
                        AppUtil.goToActivity( getActivity(), MineFragmentActivity.class, new AppUtil.IntentData() {
                            @Override
                            public void setIntentData(Intent mIntent) {
                                mIntent.putExtra("FRANGMENT_KEY", "MINE_ADDRESS_CREATE_EDIT_FRAGMENT_TAG");
                            }
                        } );
                    }
                }
            }
            @Override
            public void onAfter() {
                LoadingProgress.dismiss();
            }
        } );
    }
    /**
     * Routes results from the address picker, the coupon picker and the payment screen. A null
     * intent is ignored, so a screen closed without a result leaves the cart as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        LogUtil.gx(TAG, "result---------------"+requestCode);
        if (data==null) {
            return;
        }
        String name_person = "";
        String add = "";
        String[] name_coupon = null;
        String aid="";
        String id = "";

        switch( requestCode ){
            // Address result: name, address JSON and id go into the summary through
            // changeBottomData, which then re-prices the cart.
            case ShoppingCarAdapter.START_ADDRESS:
                name_person = data.getStringExtra( P_NAME );
                add = data.getStringExtra( P_ADDRESS );
                aid = data.getStringExtra( P_ID );
                log.logSingleOut("=====iadd=="+add+ "===name_person"+"===" + name_person);
                changeBottomData( ShoppingCarAdapter.START_ADDRESS, name_person ,null, add ,aid);
                break;
            // Coupon result is applied only when the picker sets IS_CHECK_COUPON; the price extra
            // is passed in but changeBottomData ignores it for coupons.
            case ShoppingCarAdapter.START_QUAN:
                if(data.getBooleanExtra( IS_CHECK_COUPON,false )){
                    name_coupon = data.getStringArrayExtra( COUPON_NAME );
                    id = data.getStringExtra( COUPON_ID );
                    add = data.getStringExtra( COUPON_PRICE );
                    log.logSingleOut("=====id price=="+id + "======" + add );
                    changeBottomData( ShoppingCarAdapter.START_QUAN, "", name_coupon ,add, id );
                }
                break;
            // The payment screen can report missing photo files; the cart is then reloaded from
            // the database and priced again.
            case ShoppingCarAdapter.START_PAY:
                if(data.getExtras().getBoolean( "is_no_file", false )){
                    mShopingCarSimples = ShoppingCarDbManager.getAllNotPay();
                    mAdapter.setBottomData( mShopingCarSimples , mShopingCarBottom );
                    mAdapter.notifyDataSetChanged();
                    startPreSettlement();
                }
                break;
            default: break;
        }
    }

    /**************Bottom方法********************/
    public void changeBottomData(int type,String  name ,String[] coupon,String address_price,String id){
        switch (type) {
            case ShoppingCarAdapter.START_ADDRESS:
                p_name = name;
                p_add = address_price;
                mShopingCarBottom.setP_name( name );
                mShopingCarBottom.setP_add( address_price );
                mShopingCarBottom.setAid( id );
                break;
            case ShoppingCarAdapter.START_QUAN:
                LogUtil.gx(TAG, "返回的信息："+id);
                // Flag "1" is sent with the coupon ids so the server uses the chosen coupons; the
                // reply then overwrites the coupon names, ids and price.
                mShopingCarBottom.setFlag( "1" );
                mShopingCarBottom.setCoupon_name( coupon );
                mShopingCarBottom.setCoupon_id( id );
                break;
            default:
                break;
        }
        LogUtil.gx(TAG, "返回的信息："+name+ ","+address_price);
        mAdapter.notifyDataSetChanged();
        startPreSettlement();
        saveData( SAVE_BOTTOM );
    }
    /**
     * Resets the coupon choice to flag "0" and an empty "[]" id list, so the next settlement
     * request lets the server choose coupons again. delItem calls it after removing a row.
     */
    public void clearBottomFlag() {
        if (mShopingCarBottom != null) {
            mShopingCarBottom.setFlag( "0" );
            mShopingCarBottom.setCoupon_name( null );
            mShopingCarBottom.setCoupon_id( "[]" );
        }
    }
    /**
     * Reloads rows and summary from the database and binds the new list to the adapter; the
     * adapter keeps its old list reference until setBottomData runs.
     */
    public void reLoadData(){
        LogUtil.gx(TAG, "============reLoadData");
        getData();
        mAdapter.setBottomData( mShopingCarSimples , mShopingCarBottom );
        mAdapter.notifyDataSetChanged();
        startPreSettlement();
    }
    /**************Bottom方法********************/
    @Override
    public void onMyPause() {
        LogUtil.gx(TAG, "onPause");
    }
    @Override
    public void onMyStop() {
        LogUtil.gx(TAG, "onStop");
    }
    @Override
    public void onMyDestroy() {
        LogUtil.gx(TAG, "onDestroy");
    }
    //回到顶部
    public void  rollToTop(){
        if(mRecyclerView!=null){
            mRecyclerView.smoothScrollToPosition( 0 );
        }
    }

    /**************滚动事件********************/
    /**
     * 下面关于购物车滚动事件
     */
    private boolean isToClose = false;
    private boolean isOndel = false;
    /**
     * Time of the ACTION_DOWN inside the delete strip, used for the 200 ms tap check.
     */
    private long deltime=0;
    /**
     * Close animation: the row scrolls from SCROLL_DIS to 0 over SCROLL_TIME steps.
     */
    private int SCROLL_DIS = SizeUtil.dp2px(50);//滚动距离
    private float SCROLL_TIME = 20;
    private int scroll_hanldertime = 0;
    private float scroll_dis = 0;
    /**
     * Runs one close step per message. Step n scrolls to SCROLL_DIS minus n times scroll_dis,
     * until the value reaches 0. For example, with SCROLL_DIS at 150 px, scroll_dis is 7.5, step 1
     * scrolls to 150-7=143, and step 20 reaches 0. Steps are posted 100/20 = 5 ms apart, so
     * closing takes about 100 ms.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            // If the open row is cleared between steps, for example by a list scroll, the chain
            // stops and no further message is sent.
            if(mScrollLinearLayout!=null){
                scroll_hanldertime++;
                // Starts from SCROLL_DIS, not from the row's current scrollX, so a partly opened
                // row snaps out to full width before it closes.
                int dis = SCROLL_DIS - (int) ((float) scroll_hanldertime * scroll_dis);
                if (dis > 0) {
                    mScrollLinearLayout.scrollTo(dis, 0);
                    sendEmptyMessageDelayed(0, (long) (100 / SCROLL_TIME));
                } else {
                    if (mScrollLinearLayout != null) {
                        mScrollLinearLayout.scrollTo(0, 0);
                    }
                    // When the close finishes, the row is forgotten and gestures are no longer
                    // swallowed.
                    mScrollLinearLayout = null;
                    isToClose = false;
                }
            }
        };
    };
    /**
     * List index of the row to delete, set by a quick tap on the delete strip or by initDelPop.
     */
    private int del_pst=-1;
    public  boolean isscrolling=false;
    /**
     * Takes the open row's on-screen rectangle and moves its left edge to screen width minus 50
     * dp. The result is the right-hand 50 dp strip of that row, matching the swipe distance, and
     * the raw touch point is tested against it.
     */
    private void isTouchOnDel(MotionEvent e){
        Rect mRect = new Rect();
        mScrollLinearLayout.getGlobalVisibleRect( mRect );
        mRect.left = MyApp.s_w -SizeUtil.dp2px( 50 );
        isOndel =mRect.contains( (int)e.getRawX(), (int)e.getRawY() );
        LogUtil.gx(TAG, "isTouchOnDel:"+isOndel);
    }
    /**
     * 将已滑开的条目滚动收回，返回是否处理
     */
    public boolean toStartScroll() {
        // Starts the close animation by resetting the step counter and computing the per-step
        // distance. It returns false when no row is open, so callers can let the touch pass
        // through.
        if (mScrollLinearLayout != null) {
            isToClose = true;
            scroll_hanldertime=0;
            scroll_dis=(float)SCROLL_DIS/SCROLL_TIME;
            mHandler.sendEmptyMessage(0);
            return true;
        }
        return false;
    }

    //删除条目
    private void delItem(){
        LogUtil.gx(TAG, "购物车删除条目：delItem...."+del_pst);
        // Snaps the open row shut at once instead of animating, because it is about to be removed.
        if(mScrollLinearLayout!=null){
            mScrollLinearLayout.setScrollX( 0 );
            mScrollLinearLayout=null;
        }
        //删除数据库和sp中对应的图片文件
        UploadFilesSpManager.getInstance( MyApp.mContext).deleteShoppingCarItemInThread(mShopingCarSimples.get( del_pst ).getProductjson() );
        ShoppingCarDbManager.delItme( mShopingCarSimples.get( del_pst ) );
        mShopingCarSimples.remove( del_pst );
        // When the last row goes, every remaining ShoppingCarSimple record in the database is
        // deleted, the stored summary is reset and the badge count is set to 0.
        if(mShopingCarSimples.size() == 0){//如果没有数据了
            mAdapter.notifyDataSetChanged();
            List<ShoppingCarSimple>  mSimples= XUtilDbHelper.getInstance(MyApp.mContext).search(ShoppingCarSimple.class);
            if ( mSimples!=null) {
                if(mSimples.size()>0){
                    for (int i=0;i<mSimples.size();i++ ) {
                        ShoppingCarDbManager.delItme( mSimples.get( i ) );
                    }
                }
            }
            // startPreSettlement returns early on an empty list, so the totals are not refreshed
            // from the server in this branch.
            ShoppingCarDbManager.resetBottom();
            SpUtil.saveShoppingCarNum(0);
        }else{
            // Adapter positions are the list index plus one, so the removed row is at del_pst+1. A
            // full refresh follows 500 ms later, after the remove animation, to rebind positions
            // and tags.
            mAdapter.notifyItemRemoved( del_pst+1 );
            Handler mHandle = new Handler();
            mHandle.postDelayed( new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            }
                    , 500 );//延时0.5秒刷新一次
            SpUtil.saveShoppingCarNum( mShopingCarSimples.size() );
            // Any coupon choice is dropped, because the remaining rows may not qualify for it; the
            // following request lets the server choose again.
            clearBottomFlag();
        }

        startPreSettlement();
        ((MainActivity)getActivity()).changeBottomCarNum();
    }
    /**************滚动事件********************/

    /**************保存/获取数据********************/
    //获取条目数据产品数据
    private void getData(){
        // Rows come from the database, unpaid ones only. The summary, if stored, replaces the
        // default one and its address JSON has the address id added.
        mShopingCarSimples = ShoppingCarDbManager.getAllNotPay();
        List<ShoppingCarBottom>  mList = ShoppingCarDbManager.getBottomData();
        if (mList!=null&&mList.size()>0) {
            mShopingCarBottom = mList.get( 0 );
            mShopingCarBottom.setP_add( addParam(  mShopingCarBottom.getP_add(), mShopingCarBottom  ) );
        }
    }
    //json地址加上id
    private String addParam(String address,ShoppingCarBottom  mShopingCarBottom){
        String s=null;
        try {
            AddressModel m=new Gson().fromJson(address, AddressModel.class);
            m.setAid(mShopingCarBottom.getAid());
            s=new Gson().toJson(m);
        } catch (Exception e) {

        }
        return s;
    }
    /**
     * Writes either all cart rows or the summary row to the database; other values do nothing.
     */
    private void saveData(int i){
        switch (i) {
            case SAVE_ITEM:
                ShoppingCarDbManager.saveAll( mShopingCarSimples );
                break;
            case SAVE_BOTTOM:
                ShoppingCarDbManager.saveBottomData( mShopingCarBottom );
                break;
            default:
                break;
        }

    }
    /**************保存/获取数据********************/
    /**************网络请求********************/
    StringBuffer sbselect;
    StringBuffer sbunselect;
    /**
     * Set only by checkout; payment opens after the next successful reply, and the flag is then
     * cleared.
     */
    private boolean isgopay=false;
    /**
     * Set when any checked product asks for more than the server's stock; it triggers the
     * out-of-stock dialog and blocks payment.
     */
    private boolean isnomore = false;
    private StringBuffer nomorestring;
    /**
     * Per-product-id count totals for checked and unchecked rows, built by each request and read
     * again when its reply arrives.
     */
    private SparseArray<Integer> map_check;
    private SparseArray<Integer> map_uncheck;
    /**
     * Tag of the latest request. Each new call cancels the previous tag and increments it, so
     * errors from older requests are ignored.
     */
    private int request_num = 0;
    /**
     * Guards the checkout button against double submission while a settlement request is pending.
     */
    private boolean isrequest=false;//正在请求网络标记
    /**
     * Posts the cart to the server to get totals. A call with an empty or null list returns at
     * once and shows no loading dialog.
     */
    public void  startPreSettlement(){
        if (mShopingCarSimples==null||mShopingCarSimples.size()==0) {
            return;
        }
        LoadingProgress.show( getActivity(), "" );
        isrequest=true;
        isnomore = false;
        // Cancels the in-flight request before the counter is bumped. The new request carries the
        // new number as its tag.
        OkHttpClientManager.cancelTag(request_num);
        request_num++;
        HLLog.gx( TAG,"网络请求标记0："+request_num );
        String  url = HttpInterface.getTotalAmountUrl( );
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("login_uid", MyApp.USERID);
        mParams.put("flag", mShopingCarBottom.getFlag() );
        // With no coupon ids, an empty JSON array is sent and flag is forced to "0", which
        // overrides the flag put above.
        if(mShopingCarBottom == null || TextUtils.isEmpty( mShopingCarBottom.getCoupon_id())){
            mParams.put("coupon", "[]");
            mParams.put("flag", "0");
        }else{
            mParams.put("coupon", mShopingCarBottom.getCoupon_id());
        }
        //收货地址
        if (TextUtils.isEmpty(mShopingCarBottom.getP_add())) {
            mParams.put("address", "{}");
        }else{
            mParams.put("address", mShopingCarBottom.getP_add());
        }

        sbselect = new StringBuffer();
        sbselect.append( "{" );
        sbunselect = new StringBuffer();
        sbunselect.append( "{" );

        int count=mShopingCarSimples.size();
        map_check=new SparseArray<Integer>();
        map_uncheck=new SparseArray<Integer>();
        // Adds up counts per product id, kept apart for checked and unchecked rows. SparseArray
        // keeps keys in ascending order, so the JSON keys come out sorted. For example, two
        // checked rows of product 12 with num 2 and 3 give {"12":{"count":5}}.
        for (int i=0;i<count;i++) {
            // Product ids must parse as integers; a non-numeric id throws here.
            int pid = Integer.parseInt(mShopingCarSimples.get(i).getProduct_id());
            boolean ischeck = mShopingCarSimples.get( i ).ischeck();
            int num = mShopingCarSimples.get( i ).getNum();
            // Rows with type1 "1" and type2 "0" count copies times photos: num 2 with 10 photos
            // adds 20.
            if(mShopingCarSimples.get(i).getType1().equals("1")&&mShopingCarSimples.get(i).getType2().equals("0")){
                //数量按份数乘以照片张数计算
                num=mShopingCarSimples.get( i ).getNum()*mShopingCarSimples.get( i ).getNum_photo();
            }
            if(ischeck){
                if(map_check.get( pid )!=null){
                    map_check.put( pid, map_check.get( pid ) + num );
                }else{
                    map_check.put( pid, num );
                }
            }else{
                if(map_uncheck.get( pid )!=null){
                    map_uncheck.put( pid, map_uncheck.get( pid ) + num );
                }else{
                    map_uncheck.put( pid, num );
                }
            }
        }
        // Builds the products value as JSON, with a comma before each entry except the first.
        int size = map_check.size();
        for (int i = 0; i < size; i++) {
            LogUtil.gx( TAG, "map_check:"+map_check.keyAt( i )+","+String.valueOf( map_check.valueAt( i ) ));
            if(i != 0){
                sbselect.append(",");
            }
            sbselect.append("\""+map_check.keyAt(i)+"\""+":{"+"\"count\":"+String.valueOf( map_check.valueAt(i))+"}");
        }
        size = map_uncheck.size();
        for (int i = 0; i < size; i++) {
            LogUtil.gx( TAG,"map_uncheck:"+map_uncheck.keyAt( i )+","+String.valueOf( map_uncheck.valueAt( i ) ));
            if(i != 0){
                sbunselect.append(",");
            }
            sbunselect.append("\""+map_uncheck.keyAt(i)+"\""+":{"+"\"count\":"+String.valueOf( map_uncheck.valueAt(i))+"}");
        }

        sbselect.append( "}" );
        sbunselect.append( "}" );

        mParams.put("products", sbselect.toString());
        mParams.put("unselected_products", sbunselect.toString());
        LogUtil.gx( TAG,sbselect.toString()+",,,"+sbunselect.toString() );

        // The request is tagged with request_num so onError can tell whether it belongs to the
        // latest call.
        OkHttpClientManager.postAsyn(url, mParams, new OkHttpClientManager.ResultCallback<BaseResult<ShoppingCarSettlement>>() {

            @Override
            public void onError(Request request, Exception e) {
                HLLog.gx( TAG, "网络请求标记error："+request.tag() );
                if(MyApp.DEBUG_ONLINE){
                    e.printStackTrace();
                }
                // Only the latest request's failure shows the no-network overlay; cancelled
                // earlier requests are ignored.
                if(((Integer)request.tag()).intValue() == request_num){
                    showNoNet();
                }
            }

            @Override
            public void onAfter() {
                LoadingProgress.dismiss();
                if (!NetUtil.isNetworkAvailable( MyApp.me)) {
                    showNoNet();
                }
            }

            @Override
            public void onBefore(Request request) {
                super.onBefore( request );
            }

            @Override
            public void onResponse(BaseResult<ShoppingCarSettlement> response) {
                // Code 200 with a result updates the rows and summary; any other code shows the
                // no-network overlay.
                if (response.getC()==200) {
                    ShoppingCarSettlement mSettlement = response.getResult();
                    if(mSettlement != null){
                        mShopingCarBottom.setCategory_id( mSettlement.getCategory_id() );
                        //check 循环提交
                        int size = mSettlement.getProductInfos().size();//提交后，返回产品的数量
                        int count=mShopingCarSimples.size();//购物车产品数量
                        String checkstr = sbselect.toString();
                        StringBuffer shelvessb = new StringBuffer(  );
                        nomorestring = new StringBuffer();
                        for (int i=0;i<size;i++) {
                            String pid = mSettlement.getProductInfos().get(i).getProduct_id();
                            int checkid = Integer.parseInt( pid );
                            int shelves = mSettlement.getProductInfos().get( i ).getShelves();
                            //排除下架
                            for (int k=0;k<count;k++) {
                                // When a row's shelves value changes, the new value is stored. A
                                // checked row is unchecked when it becomes 1. Its name is added to
                                // the dialog list when the old value was 0.
                                if (mShopingCarSimples.get( k ).getProduct_id().equals( pid )) {
                                    int shelves_temp = mShopingCarSimples.get( k ).getShelves();
                                    if (shelves_temp != shelves) {
                                        mShopingCarSimples.get( k ).setShelves( shelves );
                                        if (mShopingCarSimples.get( k ).ischeck()) {
                                            if (shelves == 1) {
                                                mShopingCarSimples.get( k ).setIscheck( false );
                                            }
                                            if (!shelvessb.toString().contains( mShopingCarSimples.get( k ).getName() )&&shelves_temp == 0) {
                                                if(shelvessb.length() > 1){
                                                    shelvessb.append( ","+mShopingCarSimples.get( k ).getName() );
                                                }else{
                                                    shelvessb.append( mShopingCarSimples.get( k ).getName() );
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            //排除库存不足
                            if(map_check.get( checkid )!=null){
                                int num = map_check.get( checkid );
                                int quantity = Integer.parseInt(mSettlement.getProductInfos().get( i ).getQuantity());
                                if (quantity < num) {
                                    isnomore = true;
                                    for (int j=0;j<count;j++) {
                                        if (mShopingCarSimples.get( j ).getProduct_id().equals( pid )) {
                                            mShopingCarSimples.get( j ).setIshave( false );
                                            mShopingCarSimples.get( j ).setIscheck( false );
                                            String name=mShopingCarSimples.get( j ).getName();
                                            if(!nomorestring.toString().contains( name )){
                                                if(nomorestring.toString().length()!=0){
                                                    nomorestring.append( "," );
                                                }
                                                nomorestring.append( name );
                                            }
                                        }
                                        // This block runs for every row, matching or not. Each
                                        // row's stored product detail is parsed and any child with
                                        // this product id gets the server quantity, so shared
                                        // child products show the same stock.
                                        Gson mGson = new Gson();
                                        Product mProduct = mGson.fromJson( mShopingCarSimples.get( j ).getProductDetailJson(), Product.class );
                                        if (mProduct != null) {
                                            if ( mProduct.getChild() != null&&mProduct.getChild().size()>0) {
                                                int size_temp = mProduct.getChild().size();
                                                for (int k = 0;k<size_temp;k++) {
                                                    if ( mProduct.getChild().get( k ).getProduct_id().equals( pid )) {
                                                        mProduct.getChild().get( k ).setQuantity( ""+quantity );
                                                    }
                                                }
                                            }
                                            mShopingCarSimples.get( j ).setProductDetailJson( new Gson().toJson( mProduct ) );
                                        }
                                    }
                                }
                            }
                        }
                        //uncheck
                        for (int i=0;i<size;i++) {
                            String pid = mSettlement.getProductInfos().get(i).getProduct_id();
                            int uncheckid = Integer.parseInt( pid );
                            //排除库存不足
                            if(map_uncheck.get( uncheckid )!=null){
                                int num = map_uncheck.get( uncheckid );
                                int quantity = Integer.parseInt(mSettlement.getProductInfos().get( i ).getQuantity());
                                int lacknum = 0;
                                if(map_check.get( uncheckid )!=null){
                                    lacknum = map_check.get( uncheckid );
                                }
                                quantity = quantity- lacknum;
                                if (quantity >= num) {
                                    for (int j=0;j<count;j++) {
                                        if (mShopingCarSimples.get( j ).getProduct_id().equals( pid )&&!mShopingCarSimples.get( j ).ischeck()) {
                                            mShopingCarSimples.get( j ).setIshave( true );
                                            mShopingCarSimples.get( j ).setIscheck( false );
                                        }
                                    }
                                }else{
                                    for (int j=0;j<count;j++) {
                                        Gson mGson = new Gson();
                                        Product mProduct = mGson.fromJson( mShopingCarSimples.get( j ).getProductDetailJson(), Product.class );
                                        if (mProduct != null) {
                                            if ( mProduct.getChild() != null&&mProduct.getChild().size()>0) {
                                                int size_temp = mProduct.getChild().size();
                                                for (int k = 0;k<size_temp;k++) {
                                                    if ( mProduct.getChild().get( k ).getProduct_id().equals( pid )) {
                                                        mProduct.getChild().get( k ).setQuantity( ""+quantity );
                                                    }
                                                }
                                            }
                                            mShopingCarSimples.get( j ).setProductDetailJson( new Gson().toJson( mProduct ) );
                                        }
                                    }
                                }
                            }
                        }


                        //条目刷新状态
                        for (int i=0;i<count;i++) {
                            String pid = mShopingCarSimples.get( i ).getProduct_id();
                            String price = mShopingCarSimples.get( i ).getPrice();
                            for (int j=0;j<size;j++) {
                                if (mSettlement.getProductInfos().get( j ).getProduct_id().equals( pid )) {
                                    if(!mSettlement.getProductInfos().get( j ).getPrice().equals( price )){
                                        price = mSettlement.getProductInfos().get( j ).getPrice();
                                        if(!TextUtils.isEmpty( price )){
                                            mShopingCarSimples.get( i ).setPrice( price );
                                            if(mShopingCarSimples.get( i ).getType2().equals("1")){
                                                mShopingCarSimples.get( i ).setPriceall( PriceUtil.getPrice( 1 * Float.parseFloat( price ) ));
                                            }else{
                                                mShopingCarSimples.get( i ).setPriceall( PriceUtil.getPrice( Float.parseFloat( price )* mShopingCarSimples.get( i ).getNum() ));
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        // Totals are shown with a "¥" prefix; the checkout button compares the
                        // billing total with "¥0".
                        mShopingCarBottom.setProductTotal( "¥"+mSettlement.getProductTotal() );
                        mShopingCarBottom.setBillingTotal( "¥"+mSettlement.getBillingTotal() );

                        // Server-recommended coupons replace any local choice. Ids are built as a
                        // JSON array of quoted strings such as ["a","b"], and the comma goes in
                        // only after a previous quoted id.
                        if (mSettlement.getCoupon()!=null&&mSettlement.getCoupon().size()>0) {
                            int coupon_size = mSettlement.getCoupon().size();
                            Float priceall = 0.0f;
                            String priceallshow = "";
                            String[] name = new String[coupon_size];
                            StringBuffer idsb = new StringBuffer(  );
                            idsb.append( "[" );
                            for (int i =0;i<coupon_size;i++) {
                                String price_temp = mSettlement.getCoupon().get( i ).getRecommend();
                                // Cuts the recommended amount to two decimals before adding it:
                                // "3.456" has length 5 and its dot at 1, 5-1=4>3, so it becomes
                                // "3.45".
                                if(price_temp.contains( "." )){
                                    int le_1 = price_temp.length();
                                    int le_2 = price_temp.lastIndexOf( "." );
                                    if((le_1-le_2)>3){
                                        price_temp = price_temp.substring( 0,le_2+3 );
                                    }
                                }
                                priceall = priceall+Float.parseFloat( price_temp);
                                priceallshow = PriceUtil.getPrice(priceall);
                                name[i] = mSettlement.getCoupon().get( i ).getName();
                                if(idsb.toString().endsWith( "\"" )){
                                    idsb.append( "," );
                                }
                                idsb.append( "\""+mSettlement.getCoupon().get( i ).getCoupon_id()+"\"" );
                            }
                            idsb.append( "]" );

                            mShopingCarBottom.setCoupon_name( name);
                            mShopingCarBottom.setCoupon_id( idsb.toString() );
                            mShopingCarBottom.setCoupon_price( "- ¥"+priceallshow );
                        }else{
                            mShopingCarBottom.setCoupon_name( null);
                            mShopingCarBottom.setCoupon_id( "" );
                            mShopingCarBottom.setCoupon_price( "- ¥0" );
                        }
                        // With no shipping value, only the description is replaced and the
                        // previous shipping amount stays.
                        if(TextUtils.isEmpty( mSettlement.getShipping() )){
                            mShopingCarBottom.setShippingDesc( "暂无可用优惠券" );
                        }else{
                            mShopingCarBottom.setShippingDesc( "邮费 "+mSettlement.getShippingDesc() );
                            mShopingCarBottom.setShipping( "+ ¥"+mSettlement.getShipping() );
                        }
                        mAdapter.notifyDataSetChanged();

                        if(settlementView!=null){
                            // Only the first character, the "¥" sign, is set to 14 sp in the
                            // checkout bar.
                            SpannableString ss = new SpannableString("¥" + mSettlement.getBillingTotal());
                            ss.setSpan(new AbsoluteSizeSpan( SizeUtil.sp2px( 14 )), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((TextView)settlementView.getChildAt( 0 )).setText(ss);
                        }
                        // Rows and summary are saved after every successful reply, so stock, shelf
                        // and price changes persist.
                        saveData(SAVE_ITEM);
                        saveData(SAVE_BOTTOM);
                        LogUtil.gx(TAG, "isnomore："+isnomore);
                        // Out-of-stock takes precedence: payment is not started when any checked
                        // product lacked stock.
                        if(isnomore){
                            LogUtil.gx(TAG, "库存不足");
                            CusDialogView.showCenterDialog( getActivity(), "", "您选购的商品   "+String.valueOf( nomorestring )+"   暂时缺货", "", "确定", new CusDialogView.DialogLisSureCancel () {
                                @Override
                                public void initDialog(CommonDialog mCusDialogView) {

                                }
                                @Override
                                public void cancelListener(View contentView) {

                                }
                                @Override
                                public void sureListener(View contentView) {
                                }
                            } );
                        }else if(isgopay){
                            startPayActivity();
                        }
                        // Both flags are cleared only on this path, after the dialogs and the
                        // payment choice are done.
                        isgopay = false;
                        isrequest = false;
                        // The off-shelf dialog is shown independently and can appear together with
                        // the out-of-stock dialog or the payment screen.
                        if(shelvessb.toString().length()>0){
                            CusDialogView.showCenterDialog( getActivity(), "", "您选购的商品   "+shelvessb.toString()+"   已下架", "", "确定", new CusDialogView.DialogLisSureCancel () {
                                @Override
                                public void initDialog(CommonDialog mCusDialogView) {
                                }
                                @Override
                                public void cancelListener(View contentView) {
                                }
                                @Override
                                public void sureListener(View contentView) {
                                }
                            } );
                        }
                    }
                    ((MainActivity)getActivity()).showNoNet(false);
                }else{
                    showNoNet();
                }
            }
        }, request_num );
    }

    /**
     * Opens the payment screen with the coupon ids ("0" when none), the address JSON, the
     * selected-products JSON and the total. It relies on sbselect from the request that has just
     * completed.
     */
    private void startPayActivity(){
        if(mIntent == null){
            mIntent = new Intent(getActivity(), PayActivity.class);
        }
        if (TextUtils.isEmpty(mShopingCarBottom.getCoupon_id())) {
            mIntent.putExtra( "pay_coupon_id", "0" );
        }else{
            mIntent.putExtra( "pay_coupon_id", mShopingCarBottom.getCoupon_id() );
        }
        mIntent.putExtra( "pay_address", mShopingCarBottom.getP_add() );
        mIntent.putExtra( "pay_products", sbselect.toString() );
        mIntent.putExtra( "pay_total_money", mShopingCarBottom.getBillingTotal() );
        startActivityForResult( mIntent, ShoppingCarAdapter.START_PAY );
    }
    /**
     * Shows MainActivity's no-network overlay and sets its click to reload from the database and
     * request totals again, but only once the network is back.
     */
    private void showNoNet() {
        ((MainActivity)getActivity()).showNoNet(true);
        ((MainActivity)getActivity()).neterrorrelat.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.isNetworkAvailable( MyApp.me)) {
                    getData();
                    if(mAdapter != null){
                        mAdapter.setBottomData( mShopingCarSimples , mShopingCarBottom );
                        mAdapter.notifyDataSetChanged();
                    }
                    startPreSettlement();
                }
            }
        } );
    }
    /**************网络请求********************/
    /**************startAc********************/
    public void startShoppingCarBottomAc(int type,String productjson) {
        Intent mIntent = new Intent(getActivity(), MineFragmentActivity.class);
        switch( type ){
            case ShoppingCarAdapter.START_ADDRESS ://地址
                MyApp.Instance().isfromshopcar = true;
                mIntent.putExtra("FRANGMENT_KEY", "MINE_ADDRESS_FRAGMENT_TAG");
                Bundle mBundleAddress = new Bundle();
                // Bundle keeps the last value for a key, so the address screen receives VIEW_TYPE
                // 2.
                mBundleAddress.putInt( AbstractMineFragment.VIEW_TYPE, 0);
                mBundleAddress.putInt( AbstractMineFragment.VIEW_TYPE, 2);
                mBundleAddress.putString("person_id", mShopingCarBottom.getAid());
                mIntent.putExtra( "mBundleKey", mBundleAddress);
                startActivityForResult( mIntent, ShoppingCarAdapter.START_ADDRESS );
                break;
            case ShoppingCarAdapter.START_QUAN://优惠券
                mIntent.putExtra("FRANGMENT_KEY", "MINE_COUPON_FRAGMENT_TAG");
                Bundle mBundle = new Bundle();
                mBundle.putInt( AbstractMineFragment.VIEW_TYPE, 1);
                mBundle.putString( "PRODUCE_JSONSTR", productjson);
                mBundle.putString( "COUPON_ID_SELECTS", mShopingCarBottom.getCoupon_id());
                mIntent.putExtra( "mBundleKey", mBundle);
                startActivityForResult( mIntent, ShoppingCarAdapter.START_QUAN );
                break;
        }

    }

    /**
     * Recalculates totals every time the fragment resumes, including after returning from the
     * pickers or the payment screen.
     */
    @Override
    public void onMyResume() {
        startPreSettlement();
    }
    /**************startAc********************/
    class AddressModel{
        private String province;
        private String city;
        private String district;
        private String telephone;
        private String address_desc;
        private String firstname;
        private String aid;
        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getAddress_desc() {
            return address_desc;
        }

        public void setAddress_desc(String address_desc) {
            this.address_desc = address_desc;
        }

        public String getFirstname() {
            return firstname;
        }

        public void setFirstname(String firstname) {
            this.firstname = firstname;
        }

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

    }
    //显示删除对话框
    public void initDelPop(int mDel_pst) {
        this.del_pst=mDel_pst;
        if(delpop==null){
            View delpopview =MyApp.Instance().mInflater.inflate(R.layout.del_shoppingcar_popview, null);
            delpop = new PopupWindow(delpopview,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
            delpop.setOutsideTouchable(true);
            // A background drawable is set so that outside touches dismiss the popup.
            delpop.setBackgroundDrawable(new BitmapDrawable());
            delview=(RelativeLayout)delpopview.findViewById(R.id.del_relat_view);
            del_tip=(TextView)delpopview.findViewById(R.id.del_tip);
            del_cancle=(TextView)delpopview.findViewById(R.id.del_cancle);
            del_ok=(TextView)delpopview.findViewById(R.id.del_ok);
            del_tip.setTypeface(MyApp.Instance().tf_travel_date);
            del_tip.setText("确定要将该商品从购物车中删除吗?");
            del_cancle.setTypeface(MyApp.Instance().tf_travel_date);
            del_cancle.setText("取消");
            del_ok.setTypeface(MyApp.Instance().tf_travel_date);
            del_ok.setText("确定");
            del_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delpop.dismiss();
                }
            });
            del_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delItem();
                    delpop.dismiss();
                }
            });
            delviewanim = new TranslateAnimation(0, 0, SizeUtil.dp2px(276), 0);
            delviewanim.setDuration(200);
        }
        delpop.showAtLocation(settlementView.getRootView(), Gravity.TOP, 0, 0);
        delview.startAnimation(delviewanim);
    }

    //显示服务条款对话框
    public void initAgreePop() {
        if(agreePop==null){
            View agreepopview =MyApp.Instance().mInflater.inflate(R.layout.agree_shoppingcar_popview, null);
            agreePop = new PopupWindow(agreepopview,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
            agreePop.setOutsideTouchable(true);
            agreePop.setBackgroundDrawable(new BitmapDrawable());
            agreeview=(LinearLayout)agreepopview.findViewById(R.id.agree_linear_view);
            agreetext=(TextView)agreepopview.findViewById(R.id.agree_text);
            agreetext.setTypeface(MyApp.Instance().tf_lantingdahei);
            TextView top_title = (TextView)agreepopview.findViewById(R.id.agree_top_title);
            top_title.setTypeface(MyApp.Instance().tf_lantingdahei);
            top_title.setText("服务条款");
            TextView agree = (TextView)agreepopview.findViewById(R.id.agree);
            agree.setTypeface(MyApp.Instance().tf_lantingdahei);
            agreepopview.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreePop.dismiss();
                }
            });

            agreeviewanim = new TranslateAnimation(0, 0, SizeUtil.dp2px(445), 0);
            agreeviewanim.setDuration(200);
        }
        agreetext.setTextColor(getResources().getColor(R.color.gray));
        agreetext.setText(SpUtil.readAgreeContent());
        // Anchored to the root view of the checkout bar, so it must not be called before
        // onMyCreateView has run.
        agreePop.showAtLocation(settlementView.getRootView(), Gravity.TOP, 0, 0);
        agreeview.startAnimation(agreeviewanim);
    }
}
