/*
 * A form to create or edit a delivery address. onMyAttach reads the mode from the bundle and, in
 * edit mode, the Address to change; initView copies that address into the string fields and the
 * widgets. getNetData turns a cached region list into three parallel nested name lists, which feed
 * a province/city/district picker; a pick writes names and ids into the same fields. The title
 * bar's right button reads the texts, validates them, then sends an add or an edit request. On
 * success the result is also stored through ShoppingCarDbManager as a JSON string plus a short
 * label.
 */
package com.bravovex.print.ui.main.frag.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.address.Address;
import com.bravovex.print.bean.address.AddressCity;
import com.bravovex.print.bean.address.Cityls;
import com.bravovex.print.manager.controller.HiDataManCon;
import com.bravovex.print.manager.controller.http.HttpResponInter;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.OnDoubleClickUtil;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.UtilGsonTransform;
import com.bravovex.print.util.http.VerifyUtil;
import com.bravovex.print.util.log;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MAddressCreEditFragment extends AbstractMineFragment {

  // 展示类型
  public static int VIEW_TYPE_CREATE = 0;
  public static int VIEW_TYPE_EDIT = 1;

  private final String TAG = "MCreateUpdateAddressFragment";
  public int viewType;// 展示类型
  public String title_strv, right_tv;
  /**
   * Bundle key under which edit mode expects a Serializable Address.
   */
  public static String EDIT_ADDRESS_BEAN = "EDIT_ADDRESS_BEAN";
  @Bind(R.id.order_user_name_et)
  EditText orderUserNameEt;
  String orderUserName;
  @Bind(R.id.order_user_phone_et)
  EditText orderUserPhoneEt;

  String orderUserPhone;
  @Bind(R.id.order_user_addxian)
  TextView orderUserAddxianEt;
  /**
   * Display names of the chosen region, joined with spaces into the picker text view.
   */
  String orderUserAddprovide, orderUserAddcity, orderUserAdddistrict;
  /**
   * Region ids sent to the server and stored locally; the district id is "" when the chosen city
   * has no districts.
   */
  String orderUserAddprovideId, orderUserAddcityId, orderUserAdddistrictId;
  @Bind(R.id.order_user_address_detail)
  EditText orderUserAddressDetailEt;

  public Address mAddress;
  /**
   * Set true after each successful add and never reset in this class.
   */
  public static boolean IS_ADD_ADDRESS = false;
  /**
   * Parsed region config. Picker positions index both the name lists and this object, so
   * getCityConfig always replaces the two together.
   */
  public Cityls mCityss;
  String orderUserAddressDetail;
  /**
   * Kept across view recreation so the form and its text watcher survive.
   */
  private View view;
  //选项选择器
  private OptionsPickerView optionsPickerView;
  //三级联动数据
  private ArrayList<String> provinceList = new ArrayList<>();
  private ArrayList<ArrayList<String>> cityList = new ArrayList<ArrayList<String>>();
  /**
   * areaList.get(p).get(c) holds the district names of city c in province p, matching
   * cityList.get(p).get(c); the inner list may be empty.
   */
  private ArrayList<ArrayList<ArrayList<String>>> areaList = new ArrayList<ArrayList<ArrayList<String>>>();


  @Override
  public void setUiTitle(View view, String leftInfo, int leftImageId, String centerInfo, String rightInfo, int rightImageId, OnClickTitleBar mOnClickTitleBar) {
    // The arguments are ignored: the title and right text come from onMyAttach, and back calls
    // onKeyBackMine(1). The right click is wired in onMyResume instead.
    super.setUiTitle(null, null, R.mipmap.back, title_strv, right_tv, 0, new OnClickTitleBar() {
      @Override
      public void onClickTB_LeftClick(View v) {
        onKeyBackMine(1);
      }

      @Override
      public void onClickTB_RightClick(View v) {
      }

      @Override
      public void onClickTB_CenterClick(View v) {

      }
    });
  }


  @Override
  public void onMyAttach(Activity activity) {
    super.onMyAttach(activity);
    viewType = mBundle.getInt(VIEW_TYPE);
    if (viewType == VIEW_TYPE_CREATE) {
      title_strv = "新建收货地址";
      right_tv = "完成";
    } else if (viewType == VIEW_TYPE_EDIT) {
      title_strv = "编辑收货地址";
      right_tv = "完成";
      // mAddress is set only in edit mode; initView and editAddress dereference it without a null
      // check.
      mAddress = (Address) mBundle.getSerializable(EDIT_ADDRESS_BEAN);
    }
  }

  @Override
  public void onMyCreate(Bundle savedInstanceState) {
    super.onMyCreate(savedInstanceState);
    LogUtil.gx(TAG, "onCreate");
  }

  @Override
  public View onMyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LogUtil.gx(TAG, "onCreateView");
    // The inflated view is cached and reused when the view is recreated. The bindings are attached
    // again on every call; the text watcher below is attached only when the view is first
    // inflated.
    boolean firstCreate = view == null;
    if (view == null) {
      view = MyApp.Instance().mInflater.inflate(R.layout.frag_main_person_orders_address_medit, null);
    }
    ButterKnife.bind(this, view);
    TextView orderUserNameBefor = (TextView) view.findViewById(R.id.order_user_name_phonebefor);
    // The label views are not bound fields, so they are looked up by id on every call to set the
    // shared typeface.
    orderUserNameBefor.setTypeface(MyApp.Instance().tf_lantingdahei);
    TextView order_user_name_lianxiren = (TextView) view.findViewById(R.id.order_user_name_lianxiren);
    order_user_name_lianxiren.setTypeface(MyApp.Instance().tf_lantingdahei);
    TextView order_user_name_lianluo = (TextView) view.findViewById(R.id.order_user_name_lianluo);
    order_user_name_lianluo.setTypeface(MyApp.Instance().tf_lantingdahei);
    TextView order_user_name_shouhuo = (TextView) view.findViewById(R.id.order_user_name_shouhuo);
    order_user_name_shouhuo.setTypeface(MyApp.Instance().tf_lantingdahei);
    orderUserAddxianEt.setTypeface(MyApp.Instance().tf_lantingdahei);
    orderUserNameEt.setTypeface(MyApp.Instance().tf_lantingdahei);
    orderUserPhoneEt.setTypeface(MyApp.Instance().tf_lantingdahei);
    orderUserAddressDetailEt.setTypeface(MyApp.Instance().tf_lantingdahei);
    // 联系人输入时去掉空格
    if (firstCreate) {
    orderUserNameEt.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        String text = s.toString();
        //当文本中包含空格 ，则另空
        if (text.contains(" ")) {
          //替换掉空格
          text = text.replaceAll(" ", "");
          // setText calls afterTextChanged again; that pass finds no space and stops. For example,
          // "Li Ming" becomes "LiMing" with the cursor at 6. Only the plain space character is
          // removed.
          orderUserNameEt.setText(text);
          orderUserNameEt.setSelection(text.length());
        }
      }
    });
    }

    return view;
  }

  @Override
  public void onMyResume() {
    super.onMyResume();
    titleManager.getTv_right().setText(right_tv);
    titleManager.getTv_middle().setText(title_strv);
    // The listener is replaced on each resume. Only the create path is guarded against fast repeat
    // taps.
    titleManager.getTv_right().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppUtil.hideSoftInput(activity);
        if (viewType == VIEW_TYPE_CREATE) {
          if (!OnDoubleClickUtil.isFastDoubleClick()) {//防止重复快速点击问题
            addAddress();
          }
        } else if (viewType == VIEW_TYPE_EDIT) {
          editAddress();
        }
      }
    });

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
    // Releases the field bindings made in onMyCreateView.
    ButterKnife.unbind(this);
  }

  @Override
  public void initData(View _view) {
    super.initData(_view);
  }

  @Override
  public void initView(View _view) {
    super.initView(_view);
    if (viewType == VIEW_TYPE_EDIT) {
      // The whole province → city → district → field chain must be non-null. The field's name
      // holds the detail text. The ids are copied too, so an edit saved without a new pick still
      // sends the old region.
      orderUserName = mAddress.getUsername();
      orderUserPhone = mAddress.getPhone();
      orderUserAddprovide = mAddress.getProvince().getName();
      orderUserAddcity = mAddress.getProvince().getCity().getName();
      orderUserAdddistrict = mAddress.getProvince().getCity().getDistrict().getName();
      orderUserAddressDetail = mAddress.getProvince().getCity().getDistrict().getField().getName();
      orderUserAddprovideId = mAddress.getProvince().getId();
      orderUserAddcityId = mAddress.getProvince().getCity().getId();
      orderUserAdddistrictId = mAddress.getProvince().getCity().getDistrict().getId();
      updateView();
    }
  }

  @Override
  public void setOnViewClick(View v) {
    super.setOnViewClick(v);
    orderUserAddxianEt.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.order_user_addxian:
        AppUtil.hideSoftInput(activity);
        // The picker stays null until getCityConfig has parsed a non-null cache, and until then a
        // tap only hides the keyboard.
        if (optionsPickerView != null) {
          optionsPickerView.show();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void getNetData(View _view) {
    super.getNetData(_view);
    // Builds the region picker from local cache; no network request is made here.
    getCityConfig();
  }

  /**
   * 设置地址更新数据
   */
  public void updateView() {
    orderUserNameEt.setText(orderUserName);//联系人
    orderUserPhoneEt.setText(orderUserPhone);//联系电话
    orderUserAddxianEt.setText(orderUserAddprovide + " " + orderUserAddcity + " " + orderUserAdddistrict);
    orderUserAddressDetailEt.setText(orderUserAddressDetail);//地址详情
  }

  /**
   * 获取地址数据
   */
  public void gSetAddressData() {
    // Only the three free-text values are read back; the region fields change only through
    // initView or a picker selection.
    orderUserName = orderUserNameEt.getText().toString();//联系人
    orderUserPhone = orderUserPhoneEt.getText().toString();//联系电话
    orderUserAddressDetail = orderUserAddressDetailEt.getText().toString();//地址详情
  }

  /*添加新的地址*/
  public void addAddress() {
    gSetAddressData();//获取地址数据
    // verifyAddress returns true on failure, so true means stop.
    boolean isvertify = verifyAddress();//地址数据检查
    if (isvertify) {
      return;
    }
    // The progress dialog is dismissed in onAfter.
    LoadingProgress.show(getActivity(), "");
    mineHttpReqRspCM.addAddress(this, MyApp.USERID, orderUserName, orderUserPhone, orderUserAddprovideId,
            orderUserAddcityId, orderUserAdddistrictId, orderUserAddressDetail, new HttpResponInter() {
              @Override
              public void onError(Request request, Exception e, Object showErrorMsg) {

              }

              @Override
              public void onResponse(Object response) {
                // The response is expected to be a Map whose "aid" entry is the new address id as
                // a String.
                IS_ADD_ADDRESS = true;
                Map mOrdersDetailMap = (Map) response;
                String add_id = (String) mOrdersDetailMap.get("aid");
                // Coming from the shopping cart, the new address becomes the stored bottom
                // address, and MainActivity is brought up with CLEAR_TOP and NEW_TASK. Otherwise
                // it is stored only when the isnoaddress flag was set, and that flag is cleared.
                if (MyApp.Instance().isfromshopcar) {
                  saveAddress(add_id);
                  Intent mIntent = new Intent(getActivity(), MainActivity.class);
                  mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  getActivity().startActivity(mIntent);
                } else {
                  if (MyApp.Instance().isnoaddress) {
                    MyApp.Instance().isnoaddress = false;
                    saveAddress(add_id);
                    onKeyBackMine(0);
                  } else {
                    onKeyBackMine(0);
                  }
                }
              }

              @Override
              public void onAfter() {
                LoadingProgress.dismiss();
              }
            });
  }

  /**
   * Stores the address under add_id with the same JSON keys that editAddress writes for updates,
   * plus "aid".
   */
  private void saveAddress(String add_id) {
    JSONObject mJSONObject = new JSONObject();
    try {
      mJSONObject.put("province", orderUserAddprovideId);
      mJSONObject.put("city", orderUserAddcityId);
      mJSONObject.put("district", orderUserAdddistrictId);
      mJSONObject.put("telephone", orderUserPhone);
      mJSONObject.put("address_desc", orderUserAddressDetail);
      mJSONObject.put("firstname", orderUserName);
      mJSONObject.put("aid", add_id);
    } catch (Exception e) {
      e.printStackTrace();
    }
    String _name = orderUserName;
    // Names longer than 5 characters are cut for the label: "Alexander" becomes "Alexa...", shown
    // as "Alexa... " followed by the phone.
    if (_name.length() > 5) {
      _name = _name.substring(0, 5) + "...";
    }
    ShoppingCarDbManager.saveBottomAddress(add_id, mJSONObject.toString(), _name + " " + orderUserPhone);
  }

  /*检查地址数据，不通过时返回true*/
  private boolean verifyAddress() {
    // Checks run in order and stop at the first failure, so at most one VerifyUtil check reports
    // per tap. The province id is checked only on create, since edit mode has it from initView.
    boolean verifyText = false;
    if (!VerifyUtil.vTextShow(orderUserName, "请输入联系人")) {
      verifyText = true;
    } else if (!VerifyUtil.vPhone(orderUserPhone)) {
      verifyText = true;
    } else if (viewType == VIEW_TYPE_CREATE && !VerifyUtil.vTextShow(orderUserAddprovideId, "请输入收货地址")) {
      verifyText = true;
    } else if (!VerifyUtil.vTextShow(orderUserAddressDetail, "请输入地址详情")) {
      verifyText = true;
    }
    return verifyText;
  }

  /*编辑地址*/
  public void editAddress() {
    gSetAddressData();//获取地址数据
    boolean isvertify = verifyAddress();//地址数据检查
    if (isvertify) {
      return;
    }
    // The request body uses different keys from the locally stored JSON: "username", "phone" and
    // "field" here, against "firstname", "telephone" and "address_desc" there.
    JSONObject data = new JSONObject();
    try {
      data.put("username", orderUserName);
      data.put("phone", orderUserPhone);
      data.put("province", orderUserAddprovideId);
      data.put("city", orderUserAddcityId);
      data.put("district", orderUserAdddistrictId);
      data.put("field", orderUserAddressDetail);
    } catch (Exception e) {
      e.printStackTrace();
    }
    LoadingProgress.show(getActivity(), "");
    // The address is identified by the aid of the Address passed in the bundle.
    mineHttpReqRspCM.editAddress(this, MyApp.USERID, mAddress.getAid(), data.toString(), new HttpResponInter() {
      @Override
      public void onError(Request request, Exception e, Object showErrorMsg) {
        // onAfter dismisses the dialog as well.
        LoadingProgress.dismiss();
      }

      @Override
      public void onResponse(Object response) {
        ToastUtil.show("地址修改成功");
        // mAddress is updated only after the server accepts the change, so a failed request leaves
        // the caller's object as it was.
        mAddress.setPhone(orderUserPhone);
        mAddress.setUsername(orderUserName);
        mAddress.getProvince().setId(orderUserAddprovideId);
        mAddress.getProvince().setName(orderUserAddprovide);
        mAddress.getProvince().getCity().setName(orderUserAddcity);
        mAddress.getProvince().getCity().setId(orderUserAddcityId);
        mAddress.getProvince().getCity().getDistrict().setId(orderUserAdddistrictId);
        mAddress.getProvince().getCity().getDistrict().setName(orderUserAdddistrict);
        mAddress.getProvince().getCity().getDistrict().getField().setName(orderUserAddressDetail);
        JSONObject mJSONObject = new JSONObject();
        try {
          mJSONObject.put("province", mAddress.getProvince().getId());
          mJSONObject.put("city", mAddress.getProvince().getCity().getId());
          mJSONObject.put("district", mAddress.getProvince().getCity().getDistrict().getId());
          mJSONObject.put("telephone", mAddress.getPhone());
          mJSONObject.put("address_desc", mAddress.getProvince().getCity().getDistrict().getField().getName());
          mJSONObject.put("firstname", mAddress.getUsername());
        } catch (Exception e) {
          e.printStackTrace();
        }
        String _name = mAddress.getUsername();
        if (_name.length() > 5) {
          _name = _name.substring(0, 5) + "...";
        }
        // The same aid is rewritten with the new values; the label is shortened the same way as in
        // saveAddress.
        ShoppingCarDbManager.updateBottomAddress(mAddress.getAid(), mJSONObject.toString(),
                _name + " " + mAddress.getPhone());
        // Finishes the activity with a result carrying the updated Address under "Address".
        AppUtil.setResultFinish(activity, new AppUtil.IntentData() {
          @Override
          public void setIntentData(Intent mIntent) {
            mIntent.putExtra("Address", mAddress);
          }
        });
      }

      @Override
      public void onAfter() {
        LoadingProgress.dismiss();
      }
    });
  }

  /*****
   * 获取城市配置
   */
  public void getCityConfig() {
    // Reads the cached string for key "sysinfo_os_value" on the calling thread. If it is missing
    // or does not parse, mCityss is null and no picker is built.
    String cityjson = HiDataManCon.getInstance(MyApp.mContext).readUsFileCacheDataInCurThread("sysinfo_os_value");
    LogUtil.gx(TAG, "cityjson === " + cityjson);
    mCityss = UtilGsonTransform.fromJson(cityjson, new TypeToken<Cityls>() {
    }.getType());
    if (mCityss != null) {
      List<AddressCity> mCitys = mCityss.getCity_list();
      if (mCitys != null) {
        // 选项1 省
        provinceList.clear();
        ArrayList<String> options2Items_01 = null;
        ArrayList<ArrayList<String>> options3Items_01;
        cityList.clear();
        areaList.clear();
        for (AddressCity mCt : mCitys) {
          provinceList.add(mCt.getName());
          options2Items_01 = new ArrayList<>();
          options3Items_01 = new ArrayList<>();
          for (AddressCity.CityEntity mCityEntity : mCt.getCity()) {
            options2Items_01.add(mCityEntity.getName());
            log.logSingleOut(mCityEntity.getName() + "====getDistrict====" + mCityEntity.getDistrict());
            ArrayList<String> options3Items_01_01 = new ArrayList<>();
            // A city with a null district list still gets an empty inner list. This keeps every
            // province with exactly one city list and one area list, and every city with one
            // district list, so the picker indices stay aligned.
            if (mCityEntity.getDistrict() != null) {
              for (AddressCity.CityEntity.DistrictEntity mDistrictEntity : mCityEntity.getDistrict()) {
                // 各市的区县列表
                options3Items_01_01.add(mDistrictEntity.getName());
              }
            }
            options3Items_01.add(options3Items_01_01);
          }
          areaList.add(options3Items_01);
          cityList.add(options2Items_01);
        }
        // A new picker is created on each successful parse, replacing any earlier one.
        initAddressPop();
      }
    }

  }

  private void initAddressPop() {
    optionsPickerView = new OptionsPickerView<>(getActivity());
    optionsPickerView.setPicker(provinceList, cityList, areaList, true);
    // None of the three wheels wraps around.
    optionsPickerView.setCyclic(false, false, false);
    optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int option2, int options3) {
        // Example: picking 2, 0, 1 sets the province from provinceList[2], the city from
        // cityList[2][0], the district from areaList[2][0][1], and the ids from the same positions
        // in mCityss.getCity_list().
        orderUserAddprovide = provinceList.get(options1);
        orderUserAddcity = cityList.get(options1).get(option2);
        if (areaList.get(options1).get(option2) != null && areaList.get(options1).get(option2).size() > 0) {
          orderUserAdddistrict = areaList.get(options1).get(option2).get(options3);
        } else {
          orderUserAdddistrict = "";
        }
        // Appending "" turns each id into a String for the request fields.
        orderUserAddprovideId = mCityss.getCity_list().get(options1).getId() + "";
        orderUserAddcityId = mCityss.getCity_list().get(options1).getCity().get(option2).getId() + "";
        List<AddressCity.CityEntity.DistrictEntity> districtEntities = mCityss.getCity_list().get(options1).getCity().get(option2).getDistrict();
        // A city without districts gets "" for both the district name and the district id, so the
        // create check, which tests only the province id, still passes.
        if (districtEntities != null && districtEntities.size() > 0) {
          orderUserAdddistrictId = districtEntities.get(options3).getId() + "";
        } else {
          orderUserAdddistrictId = "";
        }
        orderUserAddxianEt.setText(orderUserAddprovide + " " + orderUserAddcity + " " + orderUserAdddistrict);
      }
    });
  }
}
