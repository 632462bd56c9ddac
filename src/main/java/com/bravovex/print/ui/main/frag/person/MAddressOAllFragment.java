/*
 * Lists the user's delivery addresses in a swipeable RecyclerView, and what a tap does depends on
 * the mode read from the fragment bundle. In normal mode a tap opens the create/edit screen for
 * that row, in shop mode a tap returns the row to the calling activity, and in select mode a tap
 * does nothing. getListAddress loads the list from mineHttpReqRspCM into mAddressList, which the
 * adapter renders. Edit results and deletes change that same list and then notify the adapter.
 * mScrollLinearLayout tracks the swipe row that is currently open, so taps, edits, deletes and
 * vertical drags can close it. Deletes also update the shopping cart's stored bottom address
 * through ShoppingCarDbManager.
 */
package com.bravovex.print.ui.main.frag.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.address.Address;
import com.bravovex.print.bean.address.Addressls;
import com.bravovex.print.manager.controller.http.HttpResponInter;
import com.bravovex.print.ui.main.MineFragmentActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.main.frag.person.adapter.OrdersAddressRVAdapter;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.OnDoubleClickUtil;
import com.bravovex.print.util.log;
import com.bravovex.print.widget.CommonDialog;
import com.bravovex.print.widget.CusDialogView;
import com.bravovex.print.widget.MineScrollLinearLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MAddressOAllFragment extends AbstractMineFragment{
    private final String TAG = "MOrdersFragment";
    /**
     * Bundle key read into isaccount in onMyAttach; it picks the load mode that getNetData passes
     * to getListAddress.
     */
    public final static String ISACCOUNT = "isaccount";
    LinearLayoutManager mLinearLayoutManager;
    @Bind(R.id.orders_address_list_rv)
    RecyclerView orders_address_list_rv;
    @Bind(R.id.rl_no_address)
    RelativeLayout rl_no_address;
    @Bind(R.id.tv_no_address)
    TextView tv_no_address;

    OrdersAddressRVAdapter mOrdersAddressRVAdapter;

    /**
     * Possible values of viewType. onMyAttach reads viewType from the bundle and defaults to 0,
     * normal mode; the value picks the title label and the action for an item tap.
     */
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_SELECT = 1;
    public final static int VIEW_TYPE_SHOPP = 2;
    private boolean isaccount;
    /**
     * Index of the row that was sent to the edit screen. onActivityResult replaces the row at this
     * index, so it is stored before startActivityForResult is called.
     */
    private int position_Edit;
    /**
     * Right-hand title label, chosen from viewType in onMyAttach; both setUiTitle and onMyResume
     * show it.
     */
    public String titleRight;
    @Override
    public void setUiTitle(View view, String leftInfo, int leftImageId, String centerInfo,
            String rightInfo, int rightImageId, AbstractMineFragment.OnClickTitleBar mOnClickTitleBar) {
        // The view, label and listener arguments are ignored; the title is always built from the
        // back icon, the fixed center text and titleRight.
        super.setUiTitle(null, null, R.mipmap.back, " 收货地址", titleRight, 0, new AbstractMineFragment.OnClickTitleBar() {
            @Override
            public void onClickTB_LeftClick(View v) {
                finishActivity();
            }

            @Override
            public void onClickTB_RightClick(View v) {

                // Only normal mode acts on this right-title tap. It records in MyApp whether the
                // list is empty, then opens the create/edit fragment with this fragment's own
                // bundle.
                if(viewType==VIEW_TYPE_NORMAL){

                        if(mAddressList!=null&&mAddressList.size() != 0){
                            MyApp.Instance().isnoaddress = false;
                        }else{
                            MyApp.Instance().isnoaddress = true;
                        }
                    mFragmentCreator
                            .createFragmentMine("MINE_ADDRESS_CREATE_EDIT_FRAGMENT_TAG", true, mBundle, getFragmentManager());
                }

    }

            @Override
            public void onClickTB_CenterClick(View v) {

            }
        });
    }

    public MAddressOAllFragment(){

    }

    @Override
    public void onMyAttach(Activity activity) {
        super.onMyAttach(activity);
        // Reads mBundle, so mBundle must be non-null by attach time. A viewType other than 0, 1 or
        // 2 leaves titleRight null.
        isaccount = mBundle.getBoolean(ISACCOUNT);
        viewType = mBundle.getInt(VIEW_TYPE, 0);
        address_id = mBundle.getString("person_id");
        if(viewType == VIEW_TYPE_NORMAL){
            titleRight = "新增";
        }else if(viewType == VIEW_TYPE_SELECT){
            titleRight = "完成";
        }else if(viewType == VIEW_TYPE_SHOPP){
            titleRight = "新增";
        }
        log.logSingleOut("===viewType===" + viewType);
    }

    @Override
    public void onMyCreate(Bundle savedInstanceState) {
        super.onMyCreate(savedInstanceState);
        LogUtil.gx(TAG, "onCreate");
    }


    private View view;
    @Override
    public View onMyCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        LogUtil.gx(TAG, "onCreateView");
        // The inflated layout is kept in a field and reused when the view is recreated, so
        // ButterKnife binds the same view tree each time.
        if (view == null) {
            view = MyApp.Instance().mInflater.inflate(R.layout.frag_main_person_orders_address, null);
        }
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onMyResume() {
        super.onMyResume();
        titleManager.getTv_right().setText(" " + titleRight);
        // This listener skips rapid repeat taps through OnDoubleClickUtil and sets
        // MyApp.isnoaddress from whether the list is empty. It then starts MineFragmentActivity on
        // the create/edit fragment with no bundle, in every mode.
        titleManager.getTv_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!OnDoubleClickUtil.isFastDoubleClick()) {
                    if(mAddressList!=null&&mAddressList.size() != 0){
                        MyApp.Instance().isnoaddress = false;
                    }else{
                        MyApp.Instance().isnoaddress = true;
                    }

                    Intent intent=new Intent(getActivity(), MineFragmentActivity.class);
                    intent.putExtra("FRANGMENT_KEY", "MINE_ADDRESS_CREATE_EDIT_FRAGMENT_TAG");
                    getActivity().startActivity(intent);
                }
            }
        });
        // IS_ADD_ADDRESS is a static flag on MAddressCreEditFragment. Clearing it before the
        // reload means one reload per time the flag is set, and isAddUpdate true makes the list
        // scroll to its end.
        if (MAddressCreEditFragment.IS_ADD_ADDRESS) {
            MAddressCreEditFragment.IS_ADD_ADDRESS = false;
            orders_address_list_rv.setVisibility(View.VISIBLE);
            rl_no_address.setVisibility(View.GONE);
            getListAddress(true);
        }
    }

    @Override
    public void onMyPause() {
        super.onMyPause();
        LogUtil.gx(TAG, "onPause");
    }

    @Override
    public void onMyStop() {
        super.onMyStop();
        LogUtil.gx(TAG, "onStop");
    }

    @Override
    public void onMyDestroy() {
        super.onMyDestroy();
        LogUtil.gx(TAG, "onDestroy");
        // The adapter is created in initView, so this step relies on initView having run.
        ButterKnife.unbind(this);
        mOrdersAddressRVAdapter.unBindView();
    }

    List<Address> mAddressList;
    @Override
    public void initData(View view) {
        super.initData(view);
        // initView passes this instance to the adapter, and later loads refill it in place, so it
        // has to exist before initView runs.
        mAddressList = new ArrayList<Address>();
    }

    /**
     * Touch-down point, used by the list's touch listener to tell a vertical drag from a
     * horizontal swipe.
     */
    private int down_x = 0;
    private int down_y = 0;
    /**
     * The swipe row that is currently open, or null. The adapter callback and
     * setScrollLinearLayout update it.
     */
    private MineScrollLinearLayout mScrollLinearLayout;
    @Override
    public void initView(View view) {
        super.initView(view);
            /* use this setting to improve performance if you know that changes
             * in content do not change the layout size of the RecyclerView */
        orders_address_list_rv.setHasFixedSize(true);

         /* use a linear layout manager */
        mLinearLayoutManager = new LinearLayoutManager(activity);
        orders_address_list_rv.setLayoutManager(mLinearLayoutManager);

        /* Set the adapter */
        mOrdersAddressRVAdapter = new OrdersAddressRVAdapter(activity, mAddressList, new MineScrollLinearLayout.OnMinellCallBack() {
            @Override
            public void setCurScrollView(MineScrollLinearLayout view) {
                if(mScrollLinearLayout!=null)
                if(mScrollLinearLayout != view)
                {
                    mScrollLinearLayout.closeViewD();
                }
                mScrollLinearLayout = view;
            }
        });
        orders_address_list_rv.setAdapter(mOrdersAddressRVAdapter);

        orders_address_list_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                log.logSingleOut("==mScrollLinearLayout===" + mScrollLinearLayout);
                // close the open swipe item once the list is dragged mostly vertically
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        down_x = (int) event.getX();
                        down_y = (int) event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        log.logSingleOut(
                                "==mScrollLinearLayout=  ACTION_MOVE==" + mScrollLinearLayout + "==Math.abs(down_y - event.getY()) > Math.abs(down_x - event.getX())="
                                        + (Math.abs(down_y - event.getY()) > Math.abs(down_x - event.getX())));
                        // Example: a touch down at (100,200) that moves to (110,260) travels 60
                        // vertically and 10 horizontally, so the open row closes. A move of
                        // (160,210) closes nothing.
                        if (   Math.abs(down_y - event.getY()) > Math.abs(down_x - event.getX()) && mScrollLinearLayout!=null ) {
                            mScrollLinearLayout.closeView();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                }


                // Returning false leaves the event to the RecyclerView, so scrolling and item taps
                // still work.
                return false;
            }
        });


        mOrdersAddressRVAdapter.setOnItemClickLitener(new OrdersAddressRVAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // In shop mode the tap marks the row as selected and finishes the activity with
                // that address as its result. The extras are filled only when a position is
                // selected.
                if(viewType == VIEW_TYPE_SHOPP){
                    mOrdersAddressRVAdapter.setSelectPositioin(position);
                    AppUtil.setResultFinish(getActivity(), new AppUtil.IntentData() {
                        @Override
                        public void setIntentData(Intent mIntent) {
                            if (mOrdersAddressRVAdapter.getSelectPositioin() != RecyclerView.NO_POSITION) {
                                Address mAddress = mAddressList.get(mOrdersAddressRVAdapter.getSelectPositioin());
                                // A name of five or more characters keeps its first five plus "...
                                // ". For example, "ABCDEFG" with phone "123" becomes "ABCDE...
                                // 123", while "ABC" becomes "ABC 123".
                                if(mAddress.getUsername().length() >= 5){
                                    mIntent.putExtra("person_name", mAddress.getUsername().substring(0,5)+"... "+ mAddress.getPhone());
                                }else{
                                    mIntent.putExtra("person_name", mAddress.getUsername()+" "+ mAddress.getPhone());
                                }

                                mIntent.putExtra("person_id", mAddress.getAid());

                                // Uses the same keys that saveBottomAddress builds. If a getter
                                // throws, the catch keeps the keys already put, and the partial
                                // JSON is still sent.
                                JSONObject mJSONObject = new JSONObject();
                                try {
                                    mJSONObject.put("province", mAddress.getProvince().getId());
                                    mJSONObject.put("city", mAddress.getProvince().getCity().getId());
                                    mJSONObject.put("district", mAddress.getProvince().getCity().getDistrict().getId());
                                    mJSONObject.put("telephone", mAddress.getPhone());
                                    mJSONObject.put("address_desc", mAddress.getProvince().getCity().getDistrict().getField().getName());
                                    mJSONObject.put("firstname", mAddress.getUsername());
                                    mJSONObject.put("aid", mAddress.getAid());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mIntent.putExtra("person_address", mJSONObject.toString());
                            }
                        }
                    });
                }else  if(viewType == VIEW_TYPE_NORMAL){
                        // Normal mode launches the edit screen with request code 1, passing
                        // VIEW_TYPE_EDIT and the row's Address under "mBundleKey". position_Edit
                        // is set first so that the result lands on this row.
                        position_Edit = position;

                    if(mScrollLinearLayout!=null)
                    mScrollLinearLayout.closeView();

                    Intent mIntent = new Intent(activity, MineFragmentActivity.class);
                    mIntent.putExtra("FRANGMENT_KEY", "MINE_ADDRESS_CREATE_EDIT_FRAGMENT_TAG");

                    Bundle mBundle = new Bundle();
                    mBundle.putInt(VIEW_TYPE, MAddressCreEditFragment.VIEW_TYPE_EDIT);
                    mBundle.putSerializable(MAddressCreEditFragment.EDIT_ADDRESS_BEAN, mAddressList.get(position));
                    mIntent.putExtra("mBundleKey", mBundle);
                    MAddressOAllFragment.this.startActivityForResult(mIntent, 1);
                }
            }

            @Override
            public void delete_address(View view, final int position) {
                if(mScrollLinearLayout!=null)
                mScrollLinearLayout.closeView();
            // The delete waits for the confirm button, and the position captured when the swipe
            // button was pressed is the one removed. Cancel does nothing.
            CusDialogView.showCenterDialog(activity,"", "你确定要将该地址删除吗?", "取消", "确定", new CusDialogView.DialogLisSureCancel() {
                @Override
                public void initDialog(CommonDialog mCusDialogView) {

                }
                @Override
                public void sureListener(View contentView) {
                    deleteAddress(position, mAddressList.get(position).getAid());
                }

                @Override
                public void cancelListener(View contentView) {
                }
            });
            }

            @Override
            public void edit_address(View view, int position) {

                // Same launch as a normal-mode tap, but it is reached from the row's edit button
                // in any mode.
                position_Edit = position;
                if(mScrollLinearLayout!=null)
                mScrollLinearLayout.closeView();
                Intent mIntent = new Intent(activity, MineFragmentActivity.class);
                mIntent.putExtra("FRANGMENT_KEY", "MINE_ADDRESS_CREATE_EDIT_FRAGMENT_TAG");

                Bundle mBundle = new Bundle();
                mBundle.putInt(VIEW_TYPE, MAddressCreEditFragment.VIEW_TYPE_EDIT);
                mBundle.putSerializable(MAddressCreEditFragment.EDIT_ADDRESS_BEAN, mAddressList.get(position));
                mIntent.putExtra("mBundleKey", mBundle);
                MAddressOAllFragment.this.startActivityForResult(mIntent, 1);

            }
        });
    }

    @Override
    public void setOnViewClick(View view) {
        super.setOnViewClick(view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log.logSingleOut("======onActivityResult=======");
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with non-null data is handled. The returned "Address" replaces the
        // row at position_Edit, which keeps the list length and order, and then the whole list
        // redraws.
        if (requestCode == 1 && data!=null) {
            Address mAddress = (Address)data.getSerializableExtra("Address");
            mAddressList.remove(position_Edit);
            mAddressList.add(position_Edit, mAddress);
            mOrdersAddressRVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the tracked open row without closing the previous one.
     */
    public void setScrollLinearLayout(MineScrollLinearLayout mScrollLinearLayout){
        this.mScrollLinearLayout = mScrollLinearLayout;
    }
    /**
     * Opens the create/edit fragment with no bundle. A non-update load calls it when it finds no
     * addresses.
     */
    private void goActToCreateAddress() {
        AppUtil.goToActivity(activity, MineFragmentActivity.class, new AppUtil.IntentData() {
            @Override
            public void setIntentData(Intent mIntent) {
                mIntent.putExtra("FRANGMENT_KEY", "MINE_ADDRESS_CREATE_EDIT_FRAGMENT_TAG");

            }
        });
    }

    private String address_id;
    @Override
    public void getNetData(View view) {
        super.getNetData(view);
        // With isaccount false, an empty server list also opens the create screen straight away.
        if(isaccount){
            getListAddress(true);
        }else{
            getListAddress(false);
        }

    }

    /**
     * Requests the addresses of MyApp.USERID. onError is empty, so a failed request leaves the
     * list and views unchanged.
     */
    public void getListAddress(final boolean isAddUpdate) {
        mineHttpReqRspCM.getAddressList(MAddressOAllFragment.this, MyApp.USERID, new HttpResponInter() {
            @Override
            public void onError(Request request, Exception e, Object showErrorMsg) {

            }

            @Override
            public void onResponse(Object response) {
                // The list view is null once the views are unbound, so a response that arrives
                // after destroy is dropped.
                if(orders_address_list_rv!=null){
                    Addressls mAddressls = (Addressls)response;
                    if (mAddressls != null) {
                        List<Address> mAddresslistVar = mAddressls.getList();
                        if (mAddresslistVar != null && mAddresslistVar.size() > 0) {
                            // An update load also shows the list and hides the empty panel. In
                            // both modes the old items are cleared and the new ones are appended
                            // into the same list object before the adapter is notified.
                            if(isAddUpdate) {
                                mAddressList.clear();
                                orders_address_list_rv.setVisibility(View.VISIBLE);
                                rl_no_address.setVisibility(View.GONE);
                            }

                            if (mAddressList != null && mAddressList.size() > 0) {
                                mAddressList.clear();
                            }
                            mAddressList.addAll(mAddresslistVar);
                            mOrdersAddressRVAdapter.notifyDataSetChanged();
                            // Scrolling to size, one past the last index, brings the newest
                            // entries into view after an add.
                            if(isAddUpdate) orders_address_list_rv.smoothScrollToPosition(mAddressList.size());
                        } else {
                            orders_address_list_rv.setVisibility(View.GONE);
                            tv_no_address.setTypeface(MyApp.Instance().tf_lantingdahei);
                            rl_no_address.setVisibility(View.VISIBLE);
                            if(!isAddUpdate)
                                goActToCreateAddress();
                        }
                    }
                    // Whenever the list ends up empty, NO_ADDRESS_DATA is set and the right title
                    // falls back to the add label.
                    if(mAddressList.size() == 0){
                        NO_ADDRESS_DATA=true;
                        titleManager.getTv_right().setText("新增");
                    }
                }
            }

            @Override
            public void onAfter() {

            }
        });
    }

    private boolean NO_ADDRESS_DATA=false;

    /**
     * Deletes address aid on the server. The local row at pos is removed only in onResponse, and
     * onError is empty, so a failed delete keeps the row.
     */
    public void deleteAddress(final int pos, final String aid){
        mineHttpReqRspCM.deleteAddress(MAddressOAllFragment.this, MyApp.USERID,aid,
        new HttpResponInter() {
            @Override
            public void onError(Request request, Exception e, Object showErrorMsg) {

            }

            @Override
            public void onResponse(Object response) {
                    mAddressList.remove(pos);
                    mOrdersAddressRVAdapter.notifyItemRemoved(pos);
                    log.logSingleOut("======pos========="+pos);

                // When the list becomes empty, the empty panel replaces it.
                if (mAddressList.size() == 0 && orders_address_list_rv != null) {
                    orders_address_list_rv.setVisibility(View.GONE);
                    tv_no_address.setTypeface(MyApp.Instance().tf_lantingdahei);
                    rl_no_address.setVisibility(View.VISIBLE);
                }

                // Blanks the cart's stored bottom address for the deleted aid; an empty aid skips
                // this.
                if(!TextUtils.isEmpty(aid)){
                    ShoppingCarDbManager.updateBottomAddress(aid, "", "");
                }

                // When exactly one address remains, it becomes the stored bottom address.
                if(mAddressList != null && mAddressList.size() == 1){
                    saveBottomAddress();
                }

            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * Builds the same JSON keys as the shop-mode result from the first list entry and stores it
     * with a "name phone" label through ShoppingCarDbManager. It expects the list to be non-empty.
     */
    private void saveBottomAddress() {
        Address mAddress = mAddressList.get(0);
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("province", mAddress.getProvince().getId());
            mJSONObject.put("city", mAddress.getProvince().getCity().getId());
            mJSONObject.put("district", mAddress.getProvince().getCity().getDistrict().getId());
            mJSONObject.put("telephone", mAddress.getPhone());
            mJSONObject.put("address_desc", mAddress.getProvince().getCity().getDistrict().getField().getName());
            mJSONObject.put("firstname", mAddress.getUsername());
            mJSONObject.put("aid", mAddress.getAid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String name = mAddress.getUsername();
        // The name is trimmed only when it is longer than five characters: "ABCDEFG" becomes
        // "ABCDE...", while "ABCDE" stays whole.
        if(name.length() > 5){
            name = name.substring(0,5)+"...";
        }
        ShoppingCarDbManager.saveBottomAddress(mAddress.getAid(), mJSONObject.toString(), name + " " + mAddress.getPhone());
    }
    /**
     * Acts only in shop mode. With no addresses it finishes with empty person_name and
     * person_address extras; otherwise it finishes the activity without setting a result here.
     */
    public void deleteNullAddress(){
        if(viewType == VIEW_TYPE_SHOPP){
            if (mAddressList == null || mAddressList.size() == 0) {
                AppUtil.setResultFinish(getActivity(), new AppUtil.IntentData() {
                    @Override
                    public void setIntentData(Intent mIntent) {
                        mIntent.putExtra("person_name", "");
                        mIntent.putExtra("person_address", "");
                    }
                });
            } else {
                getActivity().finish();
            }
        }
    }
}
