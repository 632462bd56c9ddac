/*
 * Drives the shopping-cart RecyclerView. When the cart list is null or empty it shows one
 * full-height placeholder row; otherwise it shows a select-all header at position 0, one row per
 * cart entry, and a summary footer after the last entry. Row listeners change the shared
 * ShoppingCarSimple list in place (check flag, count, subtotal), refresh the list, and then call
 * the fragment's clearBottomFlag followed by startPreSettlement. The header's select-all state is
 * kept as an int tag on the header view, which changeTopImage and each item bind update. Tapping
 * an entry opens a preview, editor or detail screen chosen by the entry's type1 code.
 */
package com.bravovex.print.ui.main.frag;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.bean.shoppingcar.ShoppingCarBottom;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.manager.UploadFilesSpManager;
import com.bravovex.print.ui.drag.LittlePhotoActivity;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.photobook.PhotoBookActivity;
import com.bravovex.print.ui.preview_photos.PreviewPhotoOneActivity;
import com.bravovex.print.ui.preview_photos.PreviewPhotoWallActivity;
import com.bravovex.print.ui.preview_photos.PreviewPhotosActivity;
import com.bravovex.print.ui.productdetail.ProductDetailActivity;
import com.bravovex.print.ui.productlist.ProductListActivity;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.PriceUtil;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.UtilGsonTransform;
import com.bravovex.print.util.datapersistence.HiSharePreference;
import com.bravovex.print.util.http.HttpInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The header view (topimage) and the selection flags are shared between binds and listeners. The
 * cart list and footer bean are supplied through setBottomData and read on every bind.
 */
public class ShoppingCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ShoppingCarAdapter";

    /**
     * Intent extra keys read by the screens opened from startActivity; SHOPINGCARLIST is not used
     * by the code here.
     */
    public static String SHOPPINGCAR_SIMPLE = "SHOPPINGCAR_SIMPLE";
    public static String SHOPPINGCAR_IS_CHECK = "shoppingcar_is_check";
    public static String IS_SHOW_ADD_SHOP = "isshowaddshop";
    public static String CHECKED_PRODUCT = "checked_product";
    public static final String IS_NOFILE = "is_nofile";//商品是否缺失标记
    public static final String SHOPINGCARLIST = "shoppingcarlist";
    /**
     * Request codes passed to fragment.startShoppingCarBottomAc; only START_ADDRESS and START_QUAN
     * are sent from this adapter.
     */
    public static final int START_ADDRESS = 100;
    public static final int START_QUAN = 101;
    public static final int START_PAY = 102;
    public static final int START_RESULT = 103;
    public static final int TOUCH_NOT_DOWN = 2;
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int TAG_EMPTY = 0;
    private final int TAG_TOP = 1;
    private final int TAG_BOTTOM = 2;
    private final int TAG_ITEM = 3;
    private static final int TOUCH_DOWN = 1;
    /**
     * Values kept in the header view's tag: no item can be selected, every selectable item is
     * checked, or at least one selectable item is unchecked.
     */
    private static final int CHECK_ALL_CANT = 1;
    private static final int CHECK_ALL = 2;
    private static final int CHECK_NONE = 3;
    /**
     * Static, so it is shared by every adapter instance; set to TOUCH_DOWN whenever a row reports
     * a touch-down.
     */
    public static int touchstate = TOUCH_DOWN;
    /**
     * Starts true and stays true until changeTopImage finds a selectable item; while true, taps on
     * the header are ignored.
     */
    boolean isallnotcancheck = true;
    /**
     * Count TextView of the row whose plus or minus button was tapped last; it is looked up again
     * on every tap.
     */
    private TextView numView;
    /**
     * Settlement bar outside the list; getItemCount hides it while the cart is empty and shows it
     * otherwise.
     */
    private LinearLayout settlementView;

    private ShoppingCarFragment fragment;
    private RecyclerView.LayoutManager mManager;
    private List<ShoppingCarSimple> mShopingCarSimples;
    private ShoppingCarBottom mShopingCarBottom;
    private View viewempty;
    private View viewtop;
    private View viewbottom;
    private View viewitem;
    /**
     * Select-all container of the header row, kept so item binds and changeTopImage can change its
     * tag and icon after the header was bound.
     */
    private RelativeLayout topimage;

    /**
     * Replaces both references but does not notify, so the list redraws only when a notify method
     * runs afterwards. The footer bean is read on every footer bind, so it needs to be set
     * whenever the list is non-empty.
     */
    public void setBottomData(List<ShoppingCarSimple> mShopingCarSimples, ShoppingCarBottom mShopingCarBottom) {
        this.mShopingCarSimples = mShopingCarSimples;
        this.mShopingCarBottom = mShopingCarBottom;
    }

    public ShoppingCarAdapter(ShoppingCarFragment context, RecyclerView.LayoutManager manager, LinearLayout settlementview) {
        this.fragment = context;
        this.settlementView = settlementview;
        mManager = manager;
    }

    /**
     * Positions map onto the list with an offset of one. With 3 entries: 0 is TAG_TOP, 1 to 3 are
     * TAG_ITEM, and 4 (size + 1) is TAG_BOTTOM. A null or empty list always yields TAG_EMPTY.
     */
    @Override
    public int getItemViewType(int position) {
        if (mShopingCarSimples == null || mShopingCarSimples.size() == 0) {
            return TAG_EMPTY;
        } else
            return position == 0 ? TAG_TOP : (position == (mShopingCarSimples.size() + 1) ? TAG_BOTTOM : TAG_ITEM);
    }

    /**
     * Besides counting rows, this toggles the external settlement bar each time RecyclerView asks.
     * Example: 3 entries give 3 + 2 = 5 rows (header and footer); an empty list gives the single
     * placeholder row.
     */
    @Override
    public int getItemCount() {
        if (mShopingCarSimples == null || mShopingCarSimples.size() == 0) {
            settlementView.setVisibility(View.GONE);
            return 1;
        }
        settlementView.setVisibility(View.VISIBLE);
        return mShopingCarSimples.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are inflated with a null parent through the application's shared inflater. A
        // viewType outside the four tags leaves holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TAG_EMPTY:
                viewempty = MyApp.Instance().mInflater.inflate(R.layout.frag_main_shoppingcar_itemempty, null);
                // Row height is MyApp.s_h minus MyApp.s_s and fixed 55dp and 18dp margins, so the
                // placeholder fills the remaining height.
                int h = MyApp.s_h - MyApp.s_s - SizeUtil.dp2px(55) - SizeUtil.dp2px(18);
                viewempty.findViewById(R.id.relative).setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
                holder = new ViewEmptyHolder(viewempty);
                break;
            case TAG_TOP:
                viewtop = MyApp.Instance().mInflater.inflate(R.layout.frag_main_shoppingcar_itemtop, null);
                holder = new ViewTopHolder(viewtop);
                break;
            case TAG_BOTTOM:
                viewbottom = MyApp.Instance().mInflater.inflate(R.layout.frag_main_shoppingcar_itembottom, null);
                holder = new ViewBottomHolder(viewbottom);
                break;
            case TAG_ITEM:
                viewitem = MyApp.Instance().mInflater.inflate(R.layout.frag_main_shoppingcar_item, null);
                holder = new ViewItemHolder(viewitem);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderitem, final int position) {
        // The placeholder needs no per-position data; its fonts and listener are set in the holder
        // constructor.
        if (holderitem instanceof ViewEmptyHolder) {

        } else if (holderitem instanceof ViewTopHolder) {
            ViewTopHolder holder = (ViewTopHolder) holderitem;
            holder.toptext.setTypeface(MyApp.Instance().tf_lantingdahei);
            // Kept in a field so later item binds and changeTopImage can reach the header after
            // this bind returns.
            topimage = holder.topimage;
            // Sets the header tag and icon from the current list before any tap reads the tag.
            changeTopImage();
            topimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isallnotcancheck) {
                        // With tag CHECK_ALL every entry is unchecked. With CHECK_NONE only
                        // selectable entries (isnofile false, ishave true, shelves not 1) are
                        // checked. The tag is flipped so the next tap reverses the action.
                        if (((int) v.getTag()) == CHECK_ALL) {
                            for (int i = 0; i < mShopingCarSimples.size(); i++) {
                                if (mShopingCarSimples.get(i).ischeck()) {
                                    mShopingCarSimples.get(i).setIscheck(false);
                                }
                            }
                            notifyDataSetChanged();
                            v.setTag(CHECK_NONE);
                            topimage.getChildAt(0).setBackgroundResource(R.mipmap.shoppingcar_item_check_un);
                        } else if (((int) v.getTag()) == CHECK_NONE) {
                            for (int i = 0; i < mShopingCarSimples.size(); i++) {
                                if ((!mShopingCarSimples.get(i).isnofile()) && (mShopingCarSimples.get(i).ishave()) && (mShopingCarSimples.get(i).getShelves() != 1)) {
                                    mShopingCarSimples.get(i).setIscheck(true);
                                }
                            }
                            notifyDataSetChanged();
                            v.setTag(CHECK_ALL);
                            topimage.getChildAt(0).setBackgroundResource(R.mipmap.shoppingcar_item_check);
                        }
                        // Every selection change ends with these two fragment calls so the footer
                        // totals are recomputed for the new selection.
                        fragment.clearBottomFlag();
                        fragment.startPreSettlement();
                    }
                }
            });

        } else if (holderitem instanceof ViewBottomHolder) {
            ViewBottomHolder holder = (ViewBottomHolder) holderitem;
            // A missing preference reads as -1, which is handled like 3. Both icons are shown for
            // -1, 3 and any unlisted value; 0 hides the pay row; 1 shows only img_zfb; 2 shows
            // only img_wx.
            int pay_flag = HiSharePreference.getInt("pay_flag", -1);
            // Reset to visible first, because a recycled footer may still be INVISIBLE from an
            // earlier pay_flag of 0.
            holder.bottompay.setVisibility(View.VISIBLE);
            if (pay_flag == -1 || pay_flag == 3) {
                holder.img_wx.setVisibility(View.VISIBLE);
                holder.img_zfb.setVisibility(View.VISIBLE);
                holder.tv_pay_text.setText("支持支付宝 微信支付");
            } else if (pay_flag == 0) {
                holder.bottompay.setVisibility(View.INVISIBLE);
            } else if (pay_flag == 1) {
                holder.tv_pay_text.setText("支持支付宝");
                holder.img_zfb.setVisibility(View.VISIBLE);
                holder.img_wx.setVisibility(View.GONE);
            } else if (pay_flag == 2) {
                holder.tv_pay_text.setText("微信支付");
                holder.img_zfb.setVisibility(View.GONE);
                holder.img_wx.setVisibility(View.VISIBLE);
            } else {
                holder.tv_pay_text.setText("支持支付宝 微信支付");
                holder.img_zfb.setVisibility(View.VISIBLE);
                holder.img_wx.setVisibility(View.VISIBLE);
            }
            // Shows up to two coupon names, each cut to its first 12 characters plus "..." (a
            // 15-character name keeps 12). With a null array a placeholder text is shown and the
            // second line is hidden. Arrays of length 0 or more than 2 leave both texts as they
            // were.
            if (mShopingCarBottom.getCoupon_name() == null) {
                holder.bottomCoupontext.setText("（暂无可用优惠券）");
                holder.bottomCoupontext1.setVisibility(View.GONE);
            } else if (mShopingCarBottom.getCoupon_name().length == 1) {
                holder.bottomCoupontext1.setVisibility(View.GONE);
                String couponname = mShopingCarBottom.getCoupon_name()[0].toString();
                if (couponname.length() > 12) {
                    couponname = couponname.substring(0, 12) + "...";
                }
                holder.bottomCoupontext.setText("（" + couponname + "）");
            } else if (mShopingCarBottom.getCoupon_name().length == 2) {
                String couponname = mShopingCarBottom.getCoupon_name()[0];
                if (couponname.length() > 12) {
                    couponname = couponname.substring(0, 12) + "...";
                }
                holder.bottomCoupontext.setText("（" + couponname + "）");
                couponname = mShopingCarBottom.getCoupon_name()[1];
                if (couponname.length() > 12) {
                    couponname = couponname.substring(0, 12) + "...";
                }
                holder.bottomCoupontext1.setVisibility(View.VISIBLE);
                holder.bottomCoupontext1.setText("（" + couponname + "）");
            }
            holder.bottomCoupontext0.setText("优惠券");

            // p_name holds name and phone in one string, split at the last space. For "A B 123",
            // lastIndexOf gives 3, so the name is "A B" and the phone is " 123" with its leading
            // space. No space (-1) or a space at index 0 puts the whole string in the phone field.
            if (TextUtils.isEmpty(mShopingCarBottom.getP_name())) {
                holder.bottomPerson.setText("请添加收货地址");
                holder.bottomPhone.setText("");
            } else {
                int index = mShopingCarBottom.getP_name().lastIndexOf(" ");
                if(index<1){
                    holder.bottomPerson.setText("");
                    holder.bottomPhone.setText(mShopingCarBottom.getP_name());
                }else{
                    String name = mShopingCarBottom.getP_name().substring(0,index);
                    String phone = mShopingCarBottom.getP_name().substring(index);
                    holder.bottomPerson.setText(name);
                    holder.bottomPhone.setText(phone);
                }
            }

            // Footer amounts are shown exactly as the bean formats them; nothing is computed here.
            holder.bottomPrice.setText(mShopingCarBottom.getProductTotal());
            holder.bottomCoupon.setText(mShopingCarBottom.getCoupon_price());
            holder.bottomFaretext.setText(mShopingCarBottom.getShippingDesc());
            holder.bottomFare.setText(mShopingCarBottom.getShipping());
            // The add-more link is hidden when shipping is empty or exactly "+ ¥0". Otherwise the
            // link opens ProductListActivity for the bean's category id.
            if (TextUtils.isEmpty(mShopingCarBottom.getShipping()) || mShopingCarBottom.getShipping().equals("+ ¥0")) {
                holder.shoppingbottomFaretextCoudan.setVisibility(View.GONE);
            } else {
                holder.shoppingbottomFaretextCoudan.setVisibility(View.VISIBLE);
                holder.shoppingbottomFaretextCoudan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mIntent = new Intent(fragment.getActivity(), ProductListActivity.class);
                        mIntent.putExtra("com.hoolai.happyyin_product.id", mShopingCarBottom.getCategory_id());
                        fragment.getActivity().startActivity(mIntent);
                    }
                });
            }
            holder.bottomlinear1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address row sends START_ADDRESS with an empty payload.
                    fragment.startShoppingCarBottomAc(START_ADDRESS, "");
                }
            });
            holder.bottomlinear2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a JSON object of the checked entries keyed by product id. For checked
                    // ids 5 (num 2) and 9 (num 1) the result is {"5":{"count":2},"9":{"count":1}}.
                    // A comma is added only when the buffer already ends with "}", that is, after
                    // the first entry. With nothing checked the payload is "{}".
                    int size = mShopingCarSimples.size();
                    StringBuffer sb = new StringBuffer();
                    sb.append("{");
                    for (int i = 0; i < size; i++) {
                        if (mShopingCarSimples.get(i).ischeck()) {
                            if (sb.toString().endsWith("}")) {
                                sb.append(",");
                            }
                            sb.append("\"" + (mShopingCarSimples.get(i).getProduct_id()) + "\"" + ":" + "{\"count\":" + (mShopingCarSimples.get(i).getNum()) + "}");
                        }
                    }
                    sb.append("}");
                    LogUtil.gx(TAG, sb.toString());
                    fragment.startShoppingCarBottomAc(START_QUAN, sb.toString());
                }
            });

            // Until the agreement has been shown, the agreement row is made visible and the pay
            // row is moved below it. Tapping the agreement row's second child opens the agreement
            // popup through the fragment.
            if (SpUtil.readHaveShowAgree()) {
                holder.bottomagree.setVisibility(View.GONE);
            } else {
                holder.bottomagree.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) holder.bottompay.getLayoutParams();
                mParams.addRule(RelativeLayout.BELOW, R.id.bottom_agree);
                holder.bottompay.setLayoutParams(mParams);
                holder.bottomagree.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.initAgreePop();
                    }
                });
            }
        } else if (holderitem instanceof ViewItemHolder) {
            ViewItemHolder holder = (ViewItemHolder) holderitem;
            // Shift by one because the header occupies position 0.
            int pst = position - 1;
            holder.itemName.setText(mShopingCarSimples.get(pst).getName());

            if (TextUtils.isEmpty(mShopingCarSimples.get(pst).getUnit_str())) {
                holder.itemPriceUnit.setText("");
            } else {
                holder.itemPriceUnit.setText(mShopingCarSimples.get(pst).getUnit_str());
            }

            String price = "¥ " + mShopingCarSimples.get(pst).getPrice();
            holder.itemPrice.setText(price);
            // Image URL is the backend download prefix plus the entry path, decoded at 105x80dp,
            // with a placeholder shown while it loads.
            Glide.with(MyApp.mContext)
                    .load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + mShopingCarSimples.get(pst).getPath())
                    .override(SizeUtil.dp2px(105), SizeUtil.dp2px(80))
                    .placeholder(R.mipmap.default_imagetemp).into(holder.itemImage);

            // Only the leading "¥" (span 0 to 1) is drawn at 9sp; the subtotal digits keep the
            // view's own size.
            SpannableString ss = new SpannableString("¥" + mShopingCarSimples.get(pst).getPriceall());
            ss.setSpan(new AbsoluteSizeSpan(SizeUtil.sp2px(9)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.itemPriceall.setText(ss);

            // The index is stored in the tag and read back at tap time, since the same view is
            // reused for other positions.
            holder.itemLeftimage.setTag(pst);
            holder.itemLeftimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag_pst = (int) v.getTag();
                    // Unselectable entries ignore taps. Otherwise the check icon is swapped
                    // directly on the tapped view and the flag is flipped. changeTopImage then
                    // recalculates the header before the footer is refreshed.
                    if ((!mShopingCarSimples.get(tag_pst).isnofile()) && (mShopingCarSimples.get(tag_pst).ishave()) && (mShopingCarSimples.get(tag_pst).getShelves() != 1)) {

                        if (mShopingCarSimples.get(tag_pst).ischeck()) {
                            ((LinearLayout) (v)).getChildAt(0).setBackgroundResource(R.mipmap.shoppingcar_item_check_un);
                            mShopingCarSimples.get(tag_pst).setIscheck(false);
                        } else {
                            ((LinearLayout) (v)).getChildAt(0).setBackgroundResource(R.mipmap.shoppingcar_item_check);
                            mShopingCarSimples.get(tag_pst).setIscheck(true);
                        }
                        changeTopImage();
                        fragment.clearBottomFlag();
                        fragment.startPreSettlement();
                    }
                }
            });

            holder.itemlongclick.setTag(pst);
            // Gesture callbacks for the swipeable row. touchDown registers this row with the
            // fragment and sets isscrolling. touchUp clears isscrolling and unregisters the row
            // unless it was left open. A tap opens the entry only while isscrolling is false.
            holder.itemlongclick.setClick(new ScrollLinearLayout.Click() {
                @Override
                public void onLongClick(ScrollLinearLayout v) {
                    LogUtil.gx(TAG, v.toString());
                    // A long press opens the delete popup only if MainActivity's istouchup is
                    // false and the row is the one registered by touchDown. The cast requires the
                    // fragment to be hosted by MainActivity.
                    if (!((MainActivity) fragment.getActivity()).istouchup) {
                        if (fragment.mScrollLinearLayout != null && fragment.mScrollLinearLayout.equals(v)) {
                            fragment.initDelPop((int) v.getTag());
                        }
                    }
                }

                @Override
                public void onClick(ScrollLinearLayout view) {
                    LogUtil.gx(TAG, "onClick，onClick");
                    if (!fragment.isscrolling) {
                        LogUtil.gx(TAG, "onClick，onClick，onClick");
                        int tag_pst = (int) view.getTag();
                        String productjson = mShopingCarSimples.get(tag_pst).getProductjson();
                        startActivity(mShopingCarSimples.get(tag_pst).getType1(), tag_pst);
                    }
                }

                @Override
                public void touchDown(ScrollLinearLayout view) {
                    touchstate = TOUCH_DOWN;
                    fragment.setScrollLinearLayout(view);
                    fragment.isscrolling = true;
                }

                @Override
                public void touchUp(boolean isopen) {
                    fragment.isscrolling = false;
                    if (!isopen)
                        fragment.setScrollLinearLayout(null);
                }
            });
            // Resets the count area to the unselectable style (white background, 12dp padding),
            // since the holder may be recycled. The selectable branch below switches it to black
            // on white with 2dp padding.
            holder.itemNum.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.white));
            holder.itemNum.setTextColor(fragment.getActivity().getResources().getColor(R.color.color_settlement_bg));
            holder.itemnumlinear.setPadding(0, 0, SizeUtil.dp2px(12), 0);
            // The three unselectable cases (missing files, ishave false, shelves 1) show the
            // disabled icon, hide both count buttons and show a status text. They also force
            // ischeck false in the model, so such entries never reach the selection payload or the
            // totals.
            if (mShopingCarSimples.get(pst).isnofile()) {
                holder.itemLeftimage.getChildAt(0).setBackgroundResource(R.mipmap.shoppingcar_item_check_dis);
                holder.itemNumReduce.setVisibility(View.INVISIBLE);
                holder.itemNumAdd.setVisibility(View.GONE);
                holder.itemNum.setText("照片缺失");
                mShopingCarSimples.get(pst).setIscheck(false);
            } else if (!mShopingCarSimples.get(pst).ishave()) {
                holder.itemLeftimage.getChildAt(0).setBackgroundResource(R.mipmap.shoppingcar_item_check_dis);
                holder.itemNumReduce.setVisibility(View.INVISIBLE);
                holder.itemNumAdd.setVisibility(View.GONE);
                holder.itemNum.setText("库存不足");
                mShopingCarSimples.get(pst).setIscheck(false);
            } else if (mShopingCarSimples.get(pst).getShelves() == 1) {
                holder.itemLeftimage.getChildAt(0).setBackgroundResource(R.mipmap.shoppingcar_item_check_dis);
                holder.itemNumReduce.setVisibility(View.INVISIBLE);
                holder.itemNumAdd.setVisibility(View.GONE);
                holder.itemNum.setText("该商品已下架");
                mShopingCarSimples.get(pst).setIscheck(false);
            } else {

                // A checked entry sets the header to CHECK_ALL only if the header has no tag yet.
                // An unchecked selectable entry always forces CHECK_NONE and the unchecked icon.
                if (mShopingCarSimples.get(pst).ischeck()) {
                    holder.itemLeftimage.getChildAt(0).setBackgroundResource(R.mipmap.shoppingcar_item_check);
                    if (topimage.getTag() == null)
                        topimage.setTag(CHECK_ALL);
                } else {
                    holder.itemLeftimage.getChildAt(0).setBackgroundResource(R.mipmap.shoppingcar_item_check_un);
                    topimage.setTag(CHECK_NONE);
                    topimage.getChildAt(0).setBackgroundResource(R.mipmap.shoppingcar_item_check_un);
                }
                // Brings back the buttons that an earlier unselectable bind of this holder hid.
                if (!holder.itemNumReduce.isShown()) {
                    holder.itemNumReduce.setVisibility(View.VISIBLE);
                }
                if (!holder.itemNumAdd.isShown()) {
                    holder.itemNumAdd.setVisibility(View.VISIBLE);
                }
                holder.itemnumlinear.setPadding(0, 0, SizeUtil.dp2px(2), 0);
                // The count view carries the entry index, so the plus and minus handlers find it
                // through their shared parent and read the index from its tag.
                holder.itemNum.setTag(pst);
                holder.itemNum.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.black));
                holder.itemNum.setTextColor(fragment.getActivity().getResources().getColor(R.color.white));
                holder.itemNum.setText(mShopingCarSimples.get(pst).getNum() + "");
                holder.itemNumReduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //减少
                        numView = (TextView) ((LinearLayout) v.getParent()).findViewById(R.id.shoppingitem_num);
                        int tag_pst = (int) numView.getTag();
                        int num = mShopingCarSimples.get(tag_pst).getNum();
                        // The count never goes below 1; at 1 the tap does nothing.
                        if (num > 1) {
                            num = num - 1;
                            numView.setText(num + "");
                            String priceall;
                            // When type1 is "1" and type2 is "0", the subtotal is price × count ×
                            // num_photo; otherwise it is price × count. Example: price "0.5",
                            // count 3 and num_photo 10 give 15.0, which PriceUtil.getPrice
                            // formats. A non-numeric price makes Float.parseFloat throw.
                            if (mShopingCarSimples.get(tag_pst).getType1().equals("1") && mShopingCarSimples.get(tag_pst).getType2().equals("0")) {
                                float prices = num * Float.parseFloat(mShopingCarSimples.get(tag_pst).getPrice());
                                priceall = PriceUtil.getPrice(prices * mShopingCarSimples.get(tag_pst).getNum_photo());
                            } else {
                                priceall = PriceUtil.getPrice(Float.parseFloat(mShopingCarSimples.get(tag_pst).getPrice()) * num);
                            }

                            mShopingCarSimples.get(tag_pst).setNum(num);
                            mShopingCarSimples.get(tag_pst).setPriceall(priceall);
                            ((TextView) v.getRootView().findViewById(R.id.shoppingitem_priceall)).setText(priceall);
                            // The count and subtotal are written to the model first, so the full
                            // rebind that follows redraws every row from the updated list.
                            notifyDataSetChanged();
                            fragment.clearBottomFlag();
                            fragment.startPreSettlement();
                        }
                    }
                });
                holder.itemNumAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //增加
                        numView = (TextView) ((LinearLayout) v.getParent()).findViewById(R.id.shoppingitem_num);
                        int tag_pst = (int) numView.getTag();
                        int num = mShopingCarSimples.get(tag_pst).getNum();
                        //商品最大限额
                        int total_num;
                        // The upper limit is the entry's quantity when present and 100 otherwise.
                        // A non-numeric quantity makes Integer.parseInt throw.
                        if(!TextUtils.isEmpty(mShopingCarSimples.get(tag_pst).getQuantity())){
                            total_num = Integer.parseInt(mShopingCarSimples.get(tag_pst).getQuantity());
                        }else{
                            total_num = 100;
                        }
                        // Example: with the limit at 100, count 99 becomes 100, and a further tap
                        // at 100 does nothing.
                        if (num < total_num) {
                            num = num + 1;
                            numView.setText(num + "");
                            String priceall;
                            if (mShopingCarSimples.get(tag_pst).getType1().equals("1") && mShopingCarSimples.get(tag_pst).getType2().equals("0")) {
                                float prices = num * Float.parseFloat(mShopingCarSimples.get(tag_pst).getPrice());
                                priceall = PriceUtil.getPrice(prices * mShopingCarSimples.get(tag_pst).getNum_photo());
                            } else {
                                priceall = PriceUtil.getPrice(Float.parseFloat(mShopingCarSimples.get(tag_pst).getPrice()) * num);
                            }

                            mShopingCarSimples.get(tag_pst).setNum(num);
                            mShopingCarSimples.get(tag_pst).setPriceall(priceall);
                            ((TextView) v.getRootView().findViewById(R.id.shoppingitem_priceall)).setText(priceall);
                            notifyDataSetChanged();
                            fragment.clearBottomFlag();
                            fragment.startPreSettlement();
                        }
                    }
                });
            }
            // Only type1 "1" entries show the detail line. It shows num_photo, and the count only
            // when it is not 1. For unselectable entries the unselectable colours are applied
            // again, because this runs after the branch above.
            if (mShopingCarSimples.get(pst).getType1().equals("1")) {
                ((RelativeLayout) holder.itemContent.getParent()).setVisibility(View.VISIBLE);
                holder.itemContent.setText("数量");
                if (mShopingCarSimples.get(pst).getNum() != 1) {
                    holder.itemContent3.setVisibility(View.VISIBLE);
                    holder.itemContent4.setVisibility(View.VISIBLE);
                    holder.itemContent4.setText(mShopingCarSimples.get(pst).getNum() + "");
                } else {
                    holder.itemContent3.setVisibility(View.INVISIBLE);
                    holder.itemContent4.setVisibility(View.INVISIBLE);
                }
                holder.itemContent2.setText(mShopingCarSimples.get(pst).getNum_photo() + "");

                if (mShopingCarSimples.get(pst).isnofile() || !mShopingCarSimples.get(pst).ishave() || mShopingCarSimples.get(pst).getShelves() == 1) {
                    holder.itemNum.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.white));
                    holder.itemNum.setTextColor(fragment.getActivity().getResources().getColor(R.color.color_settlement_bg));
                }
            } else {
                ((RelativeLayout) holder.itemContent.getParent()).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Entries with shelves 1 open nothing. For the rest, the missing-file state is taken from the
     * entry, or for types other than "5" checked on disk through UploadFilesSpManager. The photo
     * list and product are parsed from the entry's JSON, and a screen is chosen by type.
     */
    private void startActivity(String type, int tag_pst) {
        if (mShopingCarSimples.get(tag_pst).getShelves() != 1) {

            boolean isnofile = false;
            boolean isnofilecheck = false;
            if (mShopingCarSimples.get(tag_pst).isnofile()) {
                isnofilecheck = true;
                isnofile = true;
            } else {
                if (!"5".equals(type)) {
                    List<ShoppingCarSimple> templist = new ArrayList<>();
                    templist.add(mShopingCarSimples.get(tag_pst));
                    // The check takes a list, so the single entry is wrapped and the first result
                    // is read back.
                    List<ShoppingCarSimple> checklist = UploadFilesSpManager.getInstance(MyApp.mContext).checkProductFilesExsit(templist);
                    isnofilecheck = true;
                    isnofile = checklist.get(0).isnofile();
                }
            }

            // Only type "5" without the flag set leaves isnofilecheck false, and then the entry's
            // own flag is used.
            isnofile = isnofilecheck ? isnofile : mShopingCarSimples.get(tag_pst).isnofile();
            Intent mIntent = new Intent();
            mIntent.putExtra(SHOPPINGCAR_IS_CHECK, mShopingCarSimples.get(tag_pst).ischeck());
            // Both are parsed before the switch for every type, including "5", which does not read
            // them.
            ArrayList<Photo> selectPhotos = UtilGsonTransform.fromJson(mShopingCarSimples.get(tag_pst).getProductjson(), new TypeToken<List<Photo>>() {
            }.getType());
            Product product = UtilGsonTransform.fromJson(mShopingCarSimples.get(tag_pst).getProductDetailJson(), new TypeToken<Product>() {
            }.getType());
            // "1" and "11" open PreviewPhotosActivity with the same extras. "2" opens
            // PreviewPhotoOneActivity. "3" and "6" open the wall preview with the count and
            // product id. "9" and "12" open PhotoBookActivity. "7" opens LittlePhotoActivity
            // without dragging. "4" and unknown codes open nothing.
            switch (type) {
                case "1":

                    mIntent.setClass(fragment.getActivity(), PreviewPhotosActivity.class);
                    mIntent.putExtra(IS_NOFILE, isnofile);
                    mIntent.putParcelableArrayListExtra("select_photos", selectPhotos);
                    mIntent.putExtra("extra_photo_product_bean", product);
                    mIntent.putExtra(SHOPPINGCAR_SIMPLE, mShopingCarSimples.get(tag_pst));
                    mIntent.putExtra(IS_SHOW_ADD_SHOP, false);
                    fragment.getActivity().startActivity(mIntent);
                    break;
                case "2":
                    mIntent.setClass(fragment.getActivity(), PreviewPhotoOneActivity.class);
                    mIntent.putParcelableArrayListExtra("select_photos", selectPhotos);
                    mIntent.putExtra("extra_photo_product_bean", product);
                    mIntent.putExtra(IS_NOFILE, isnofile);
                    mIntent.putExtra(SHOPPINGCAR_SIMPLE, mShopingCarSimples.get(tag_pst));
                    mIntent.putExtra(IS_SHOW_ADD_SHOP, false);
                    fragment.getActivity().startActivity(mIntent);
                    break;
                case "3":
                case "6":
                    mIntent.setClass(fragment.getActivity(), PreviewPhotoWallActivity.class);
                    mIntent.putParcelableArrayListExtra("select_photos", selectPhotos);
                    mIntent.putExtra("extra_photo_product_bean", product);
                    mIntent.putExtra(IS_NOFILE, isnofile);
                    mIntent.putExtra(SHOPPINGCAR_SIMPLE, mShopingCarSimples.get(tag_pst));
                    mIntent.putExtra("IMAGE_WALL_COUNT", mShopingCarSimples.get(tag_pst).getNum());
                    mIntent.putExtra(IS_SHOW_ADD_SHOP, false);
                    mIntent.putExtra(CHECKED_PRODUCT, mShopingCarSimples.get(tag_pst).getProduct_id());
                    fragment.getActivity().startActivity(mIntent);
                    break;
                case "5":
                    // Replaces the prepared intent, so the check-state extra is not sent to the
                    // detail screen.
                    mIntent = new Intent(fragment.getActivity(), ProductDetailActivity.class);
                    mIntent.putExtra("com.hoolai.happyyin_product.id", mShopingCarSimples.get(tag_pst).getProduct_id());
                    fragment.getActivity().startActivity(mIntent);
                    break;
                case "9":
                    mIntent.setClass(fragment.getActivity(), PhotoBookActivity.class);
                    mIntent.putParcelableArrayListExtra("select_photos", selectPhotos);
                    mIntent.putExtra("extra_photo_product_bean", product);
                    mIntent.putExtra("IS_FROM_CAR", true);
                    fragment.getActivity().startActivity(mIntent);
                    break;
                case "12":
                    mIntent.setClass(fragment.getActivity(), PhotoBookActivity.class);
                    mIntent.putParcelableArrayListExtra("select_photos", selectPhotos);
                    mIntent.putExtra("extra_photo_product_bean", product);
                    mIntent.putExtra("IS_FROM_CAR", true);
                    fragment.getActivity().startActivity(mIntent);
                    break;
                case "7":
                    mIntent.setClass(fragment.getActivity(), LittlePhotoActivity.class);
                    mIntent.putParcelableArrayListExtra("select_photos", selectPhotos);
                    mIntent.putExtra("extra_photo_product_bean", product);
                    mIntent.putExtra("is_can_drag", false);
                    fragment.getActivity().startActivity(mIntent);
                    break;
                case "11":

                    mIntent.setClass(fragment.getActivity(), PreviewPhotosActivity.class);
                    mIntent.putExtra(IS_NOFILE, isnofile);
                    mIntent.putParcelableArrayListExtra("select_photos", selectPhotos);
                    mIntent.putExtra("extra_photo_product_bean", product);
                    mIntent.putExtra(SHOPPINGCAR_SIMPLE, mShopingCarSimples.get(tag_pst));
                    mIntent.putExtra(IS_SHOW_ADD_SHOP, false);
                    fragment.getActivity().startActivity(mIntent);
                    break;
                case "4":
                default:
                    break;
            }
            // If the disk check found files missing, the flag is saved on the entry and the list
            // is redrawn, so the row switches to its unselectable style.
            if (isnofile && !mShopingCarSimples.get(tag_pst).isnofile()) {
                mShopingCarSimples.get(tag_pst).setIsnofile(true);
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Recomputes the header from the whole list. With no selectable entry it shows the disabled
     * icon, tags CHECK_ALL_CANT and sets isallnotcancheck. Otherwise any unchecked selectable
     * entry gives CHECK_NONE; if all selectable entries are checked it gives CHECK_ALL, or
     * CHECK_NONE when nothing at all is checked. Example: [selectable and checked, out of stock]
     * gives CHECK_ALL.
     */
    private void changeTopImage() {
        if (mShopingCarSimples == null && mShopingCarSimples.size() == 0)
            return;
        // The header may not be bound yet when an item bind or tap calls this.
        if (topimage == null)
            return;
        int position2 = mShopingCarSimples.size();
        boolean isallcantcheck = true;
        for (ShoppingCarSimple shoppingcaritem : mShopingCarSimples) {
            if (shoppingcaritem.getShelves() != 1 && !shoppingcaritem.isnofile() && shoppingcaritem.ishave()) {
                isallcantcheck = false;
                break;
            }
        }
        if (isallcantcheck) {
            topimage.getChildAt(0).setBackgroundResource(R.mipmap.shoppingcar_item_check_dis);
            topimage.setTag(CHECK_ALL_CANT);
            isallnotcancheck = true;
            return;
        } else {
            isallnotcancheck = false;
            boolean allcheck = true;
            for (int i = 0; i < position2; i++) {
                if (!mShopingCarSimples.get(i).ischeck() && !mShopingCarSimples.get(i).isnofile() && mShopingCarSimples.get(i).getShelves() != 1 && mShopingCarSimples.get(i).ishave()) {
                    allcheck = false;
                    break;
                }
            }
            if (allcheck) {
                boolean isalluncheck = true;
                for (int i = 0; i < position2; i++) {
                    if (mShopingCarSimples.get(i).ischeck()) {
                        isalluncheck = false;
                        break;
                    }
                }
                if (isalluncheck) {
                    topimage.getChildAt(0).setBackgroundResource(R.mipmap.shoppingcar_item_check_un);
                    topimage.setTag(CHECK_NONE);
                } else {
                    topimage.getChildAt(0).setBackgroundResource(R.mipmap.shoppingcar_item_check);
                    topimage.setTag(CHECK_ALL);
                }
            } else {
                topimage.getChildAt(0).setBackgroundResource(R.mipmap.shoppingcar_item_check_un);
                topimage.setTag(CHECK_NONE);
            }
        }
    }

    /**
     * Placeholder row. A no-op listener on the image makes it clickable, so taps on it are
     * consumed there.
     */
    public static class ViewEmptyHolder extends RecyclerView.ViewHolder {
        public TextView emptytext;
        public ImageView emptyimage;

        public ViewEmptyHolder(View itemLayoutView) {
            super(itemLayoutView);
            emptyimage = (ImageView) itemLayoutView.findViewById(R.id.shoppingempty_image);
            ((TextView) itemLayoutView.findViewById(R.id.shoppingempty_text)).setTypeface(MyApp.Instance().tf_lantingdahei);
            ((TextView) itemLayoutView.findViewById(R.id.shoppingempty_text1)).setTypeface(MyApp.Instance().tf_lantingdahei);
            emptyimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Header row: the select-all container and its title text.
     */
    public static class ViewTopHolder extends RecyclerView.ViewHolder {
        public RelativeLayout topimage;
        private TextView toptext;

        public ViewTopHolder(View itemLayoutView) {
            super(itemLayoutView);
            topimage = (RelativeLayout) itemLayoutView.findViewById(R.id.shoppingtop_image);
            toptext = (TextView) itemLayoutView.findViewById(R.id.shoppingtop_text);
        }
    }

    /**
     * Footer row views. bottomPriceAll only gets a typeface here and is not written during
     * binding.
     */
    public static class ViewBottomHolder extends RecyclerView.ViewHolder {
        private TextView bottomPerson, shoppingbottomFaretextCoudan,bottomCoupontext0,bottomCoupontext1, bottomPriceAll, bottomPhone, bottomPrice, bottomCoupon, bottomFaretext, bottomFare, bottomCoupontext, tv_pay_text;
        private ImageView img_wx, img_zfb;
        private LinearLayout bottomlinear1, bottomlinear2, bottomagree, bottompay;

        public ViewBottomHolder(View itemLayoutView) {
            super(itemLayoutView);
            bottomlinear1 = (LinearLayout) itemLayoutView.findViewById(R.id.shoppingbottom_linear1);
            bottomlinear2 = (LinearLayout) itemLayoutView.findViewById(R.id.shoppingbottom_linear2);
            bottomPerson = (TextView) itemLayoutView.findViewById(R.id.shoppingbottom_person);
            bottomPhone = (TextView) itemLayoutView.findViewById(R.id.shoppingbottom_phone);
            bottomPriceAll = (TextView) itemLayoutView.findViewById(R.id.shoppingbottom_price_all);
            tv_pay_text = (TextView) itemLayoutView.findViewById(R.id.tv_pay_text);
            img_zfb = (ImageView) itemLayoutView.findViewById(R.id.img_zfb);
            img_wx = (ImageView) itemLayoutView.findViewById(R.id.img_wx);
            bottomPrice = (TextView) itemLayoutView.findViewById(R.id.shoppingbottom_price);
            bottomCoupontext0 = (TextView) itemLayoutView.findViewById(R.id.shoppingbottom_coupontext0);
            bottomCoupontext = (TextView) itemLayoutView.findViewById(R.id.shoppingbottom_coupontext);
            bottomCoupontext1 = (TextView) itemLayoutView.findViewById(R.id.shoppingbottom_coupontext1);
            bottomCoupon = (TextView) itemLayoutView.findViewById(R.id.shoppingbottom_coupon);
                   shoppingbottomFaretextCoudan = (TextView) itemLayoutView.findViewById(R.id.shoppingbottom_faretext_coudan);
            bottomFaretext = (TextView) itemLayoutView.findViewById(R.id.shoppingbottom_faretext);
            bottomFare = (TextView) itemLayoutView.findViewById(R.id.shoppingbottom_fare);
            bottomagree = (LinearLayout) itemLayoutView.findViewById(R.id.bottom_agree);
            bottompay = (LinearLayout) itemLayoutView.findViewById(R.id.bottom_pay);
            ((TextView) itemLayoutView.findViewById(R.id.shoppingbottom_person_linear)).setTypeface(MyApp.Instance().tf_lantingdahei);
            shoppingbottomFaretextCoudan.setTypeface(MyApp.Instance().tf_lantingdahei);
            bottomPhone.setTypeface(MyApp.Instance().tf_english);
            bottomPerson.setTypeface(MyApp.Instance().tf_lantingdahei);
            tv_pay_text.setTypeface(MyApp.Instance().tf_lantingdahei);
            bottomPriceAll.setTypeface(MyApp.Instance().tf_lantingdahei);
            bottomPrice.setTypeface(MyApp.Instance().tf_english);
            bottomCoupontext0.setTypeface(MyApp.Instance().tf_lantingdahei);
            bottomCoupontext.setTypeface(MyApp.Instance().tf_lantingdahei);
            bottomCoupontext1.setTypeface(MyApp.Instance().tf_lantingdahei);
            bottomCoupon.setTypeface(MyApp.Instance().tf_english);
            bottomFaretext.setTypeface(MyApp.Instance().tf_lantingdahei);
            bottomFare.setTypeface(MyApp.Instance().tf_english);
            ((TextView) bottomagree.getChildAt(0)).setTypeface(MyApp.Instance().tf_travel_text);
            ((TextView) bottomagree.getChildAt(1)).setTypeface(MyApp.Instance().tf_travel_text);
            ((TextView) bottompay.getChildAt(0)).setTypeface(MyApp.Instance().tf_travel_text);
            ((TextView) itemLayoutView.findViewById(R.id.shoppingbottom_look)).setTypeface(MyApp.Instance().tf_lantingdahei);
        }
    }

    /**
     * Entry row views. itemlongclick is the swipeable container that reports touch, tap and
     * long-press to the adapter.
     */
    public static class ViewItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLeftimage, itemnumlinear, itemNumReduce, itemNumAdd;
        private ImageView itemImage;
        private TextView itemName, itemPrice, itemPriceUnit, itemPriceall, itemNum, itemName2;
        private TextView itemContent, itemContent2, itemContent3, itemContent4, itemPricealltext;
        private ScrollLinearLayout itemlongclick;


        public ViewItemHolder(View itemLayoutView) {
            super(itemLayoutView);
            itemlongclick = (ScrollLinearLayout) itemLayoutView.findViewById(R.id.shoppingitem_longclick);
            itemLeftimage = (LinearLayout) itemLayoutView.findViewById(R.id.shoppingitem_leftimage);
            itemImage = (ImageView) itemLayoutView.findViewById(R.id.shoppingitem_image);
            itemPriceall = (TextView) itemLayoutView.findViewById(R.id.shoppingitem_priceall);
            itemPricealltext = (TextView) itemLayoutView.findViewById(R.id.shoppingitem_priceall_text);
            itemName = (TextView) itemLayoutView.findViewById(R.id.shoppingitem_name);
            itemName2 = (TextView) itemLayoutView.findViewById(R.id.shoppingitem_name2);
            itemContent = (TextView) itemLayoutView.findViewById(R.id.shoppingitem_content);
            itemContent2 = (TextView) itemLayoutView.findViewById(R.id.shoppingitem_content2);
            itemContent3 = (TextView) itemLayoutView.findViewById(R.id.shoppingitem_content3);
            itemContent4 = (TextView) itemLayoutView.findViewById(R.id.shoppingitem_content4);
            itemnumlinear = (LinearLayout) itemLayoutView.findViewById(R.id.shoppingitem_numlinear);
            itemPrice = (TextView) itemLayoutView.findViewById(R.id.shoppingitem_price);
            itemPriceUnit = (TextView) itemLayoutView.findViewById(R.id.shoppingitem_price_unit);
            itemNum = (TextView) itemLayoutView.findViewById(R.id.shoppingitem_num);
            itemNumReduce = (LinearLayout) itemLayoutView.findViewById(R.id.shoppingitem_num_reduce);
            itemNumAdd = (LinearLayout) itemLayoutView.findViewById(R.id.shoppingitem_num_add);
            itemNum.setTypeface(MyApp.Instance().tf_lantingdahei);
            itemName.setTypeface(MyApp.Instance().tf_lantingdahei);
            itemContent.setTypeface(MyApp.Instance().tf_lantingdahei);
            itemContent2.setTypeface(MyApp.Instance().tf_english);
            itemContent4.setTypeface(MyApp.Instance().tf_english);
            itemPrice.setTypeface(MyApp.Instance().tf_english);
            itemPriceUnit.setTypeface(MyApp.Instance().tf_lantingdahei);
            itemPricealltext.setTypeface(MyApp.Instance().tf_lantingdahei);
            // The subtotal label is fixed, so it is set once per holder rather than on every bind.
            itemPricealltext.setText("小计");
            itemPriceall.setTypeface(MyApp.Instance().tf_english);
            ((TextView) itemLayoutView.findViewById(R.id.shoppingitem_del_text)).setTypeface(MyApp.Instance().tf_lantingdahei);
        }
    }
}
