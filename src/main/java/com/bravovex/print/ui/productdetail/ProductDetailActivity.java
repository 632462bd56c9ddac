/*
 * Shows one product's detail screen. It takes the product id from the launching intent or from
 * SpUtil, sizes the image carousel, and posts the id to the product-detail endpoint. On a 200
 * reply the result goes into mProduct, and showData fills the carousel, name, size, description,
 * price and button label, then prefetches preview and cover images through Glide. A 404 broadcasts
 * "reload_coupon" and closes the screen; any other failure shows a tappable network-error view
 * that retries the request. Until a load succeeds, the share action returns early and the button
 * only shows the out-of-stock toast.
 */
package com.bravovex.print.ui.productdetail;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.product.ImageAttrbute;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.bean.product.ProductChild;
import com.bravovex.print.bean.product.ProductPreview;
import com.bravovex.print.bean.share.ShareBean;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.bean.user.ProductDetail;
import com.bravovex.print.bean.version.AppInfo;
import com.bravovex.print.bean.version.RpcPullAppInfo;
import com.bravovex.print.ui.app_update.VersionDialogActivity;
import com.bravovex.print.ui.hollow.HollowTextActivity;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.ShareInviteActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.PriceUtil;
import com.bravovex.print.util.ShareUtil;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.util.http.BaseResult;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.util.log;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailActivity extends ToolbarTitleBaseAppCompatActivity {
    public static final String TAG = "ProductDetailActivity";

    /**
     * Product id sent as product_id to the detail endpoint and used as the share target id; it
     * comes from the PRODUCT_ID extra or, when that is empty, from the id last saved by SpUtil.
     */
    private String pid;
    /**
     * Null until a 200 response arrives; every successful getData replaces it, and the click
     * handlers read it at click time.
     */
    private ProductDetail mProduct;

    /**
     * 进入商品详情界面的flag属性
     */
    public static final String FLAG_PRODUCT_SIMPLE = "0x020030202";

    /**
     * Intent extra key that carries the product id into this screen.
     */
    public static final String PRODUCT_ID = "com.hoolai.happyyin_product.id";

    /**
     * Stays null until the first error; a non-null stub means the error layout is already inflated
     * and neterrorrelat is set.
     */
    private ViewStub neterrorviewstub;
    public RelativeLayout neterrorrelat;
    /**
     * Public because ProductDetailAdapter starts auto-scroll on it once the first image has
     * loaded.
     */
    public AutoScrollViewPager viewpager;
    private CircleIndicator viewindicator;
    private TextView viewname;
    private TextView viewenglishname;
    private ImageView viewfree;
    private RelativeLayout middlerback;
    private TextView viewsize;
    private TextView viewtext;
    private TextView viewprice;
    private TextView viewpriceunit;
    private TextView viewbtn;
    private RelativeLayout topimagerelat;
    private float startX;
    private float startY;

    @Override
    protected void initView() {
        // An empty or missing extra falls back to the saved id, so a launch without the extra
        // shows the most recently opened product.
        pid = this.getIntent().getStringExtra(PRODUCT_ID);
        if (!TextUtils.isEmpty(pid)) {
            SpUtil.saveProductId(pid);
        } else {
            pid = SpUtil.readProductId();
        }

        // showNoNet searches mView for the error stub, while the views below are found through the
        // activity's findViewById.
        mView = (ViewGroup) View.inflate(context, R.layout.activity_productdetail, null);

        topimagerelat = (RelativeLayout) findViewById(R.id.middler1);
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) topimagerelat.getLayoutParams();
        mParams.width = MyApp.s_w;
        // Keeps a 720:620 aspect ratio from the screen width; for example, 1080 px wide gives 1080
        // * 620 / 720 = 930 px high.
        mParams.height = MyApp.s_w * 620 / 720;
        topimagerelat.setLayoutParams(mParams);
        viewpager = (AutoScrollViewPager) findViewById(R.id.productdetail_viewpager);
        // Pages advance every 3000 ms and wrap around; showData stops this again when there is
        // only one image.
        viewpager.setInterval(3000);
        viewpager.setCycle(true);
        viewpager.startAutoScroll();
        LogUtil.gx("ProductDetailActivity", "==============");
        viewindicator = (CircleIndicator) findViewById(R.id.productdetail_pagerindicator);
        viewname = (TextView) findViewById(R.id.productdetail_name);
        viewenglishname = (TextView) findViewById(R.id.productdetail_ename);
        viewfree = (ImageView) findViewById(R.id.productdetail_free);
        middlerback = (RelativeLayout) findViewById(R.id.product_detail_middlerback);
        viewsize = (TextView) findViewById(R.id.productdetail_size);
        viewtext = (TextView) findViewById(R.id.productdetail_text);
        viewprice = (TextView) findViewById(R.id.productdetail_price);
        viewpriceunit = (TextView) findViewById(R.id.productdetail_price_unit);
        viewbtn = (TextView) findViewById(R.id.productdetail_btn);
        findViewById(R.id.productdetail_scroll).setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.viewprice.setTypeface(MyApp.Instance().tf_english);
        this.viewpriceunit.setTypeface(MyApp.Instance().tf_lantingdahei);
        this.viewname.setTypeface(MyApp.Instance().tf_lantingdahei);
        this.viewenglishname.setTypeface(MyApp.Instance().tf_english);
        this.viewsize.setTypeface(MyApp.Instance().tf_english);
        this.viewtext.setTypeface(MyApp.Instance().tf_travel_text);
        this.viewbtn.setTypeface(MyApp.Instance().tf_lantingdahei);
        // Runs last so every view field is bound before a response can reach showData.
        getData();
    }

    @Override
    public void onRightClick(View view) {
        if (mProduct == null) {
            return;
        }
        // Opens the share screen with request code 1, which myOnActivityResult checks; the bean is
        // tagged as a product share whose target is pid.
        AppUtil.goToActivityForResult(this, ShareInviteActivity.class, 1, new AppUtil.IntentData() {
            @Override
            public void setIntentData(Intent mIntent) {
                mIntent.putExtra(ShareInviteActivity.SHARE_TYPE, ShareInviteActivity.SHARE_TYPE_APP);
                ShareBean shareBean = mProduct.getShare();
                shareBean.setShare_limit(shareBean.getShare_limit());
                shareBean.setTarget(ShareUtil.SHARE_TYPE_PRODUCT);
                shareBean.setTargetid(pid);
                mIntent.putExtra(ShareInviteActivity.SHARE_BEAN, shareBean);
            }
        });
    }

    @Override
    protected void setListener() {
        viewbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes on only when the product is loaded and its quantity string is non-empty and
                // parses to more than zero; otherwise the "库存不足" toast is shown.
                if (null != mProduct && null != mProduct.getList() && !TextUtils.isEmpty(mProduct.getList().getQuantity()) && Integer.parseInt(mProduct.getList().getQuantity()) > 0) {//有库存

                    Intent mIntent = null;
                    // The type string picks the destination; showData uses the same type groups to
                    // choose the button label, so the two switches must stay in step.
                    switch (mProduct.getList().getType()) {
                        case "5":
                            // Type 5 adds one unit to the local cart database, then returns to
                            // MainActivity, clearing the activities above it.
                            ShoppingCarDbManager.addOne(new ShoppingCarSimple(mProduct.getList().getProduct_id(), "", mProduct.getList().getName(), mProduct.getList().getThumb(), 1, 1, mProduct.getList().getPrice(), mProduct.getList().getUnit_str(), mProduct.getList().getType(), mProduct.getList().getQuantity()));
                            mIntent = new Intent(ProductDetailActivity.this, MainActivity.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            break;
                        case "2":
                            mIntent = new Intent(ProductDetailActivity.this, HollowTextActivity.class);
                            mIntent.putExtra("max_count", 1);
                            mIntent.putExtra("extra_photo_product_bean", mProduct.getList());
                            break;
                        case "0":
                        case "1":
                        case "3":
                        case "4":
                        case "6":
                        case "7":
                        case "9":
                        case "11":
                        case "12":
                            // Photo types open the picker with the product as
                            // extra_photo_product_bean. max_count is 54 for type 3, 6 for type 7,
                            // 1 for type 11, and quantity_limit for types 9 and 12; types 0, 1, 4
                            // and 6 pass no max_count.
                            mIntent = new Intent(ProductDetailActivity.this, PhotoPickerActivity.class);
                            if (mProduct.getList().getType().equals("3")) {
                                mIntent.putExtra("max_count", 54);
                            }
                            //最多六张
                            else if (mProduct.getList().getType().equals("7")) {
                                mIntent.putExtra("max_count", 6);
                            }
                            else if (mProduct.getList().getType().equals("9")) {
                                mIntent.putExtra("max_count", Integer.parseInt(mProduct.getList().getQuantity_limit()));
                            }
                            else if (mProduct.getList().getType().equals("11")) {
                                mIntent.putExtra("max_count", 1);
                            }
                            else if (mProduct.getList().getType().equals("12")) {
                                mIntent.putExtra("max_count", Integer.parseInt(mProduct.getList().getQuantity_limit()));
                            }
                            mIntent.putExtra("extra_photo_product_bean", mProduct.getList());
                            LogUtil.gx("GTAG", "layout == " + mProduct.getList().getLayout());
                            break;
                        default:
                            // For an unknown type, compares the saved server version code with the
                            // installed versionCode and opens the update dialog only if the
                            // server's is higher. If no app info was saved, it only shows the
                            // upgrade toast.
                            RpcPullAppInfo mpullappinfo = SpUtil.readAppInfo();
                            if (mpullappinfo != null) {
                                AppInfo appinfo = mpullappinfo.getApp_info();
                                if (appinfo != null) {
                                    PackageInfo pi = null;
                                    try {
                                        PackageManager pm = context.getPackageManager();
                                        pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (Integer.parseInt(appinfo.getCode()) > pi.versionCode) {
                                        Intent mIntent1 = new Intent(ProductDetailActivity.this, VersionDialogActivity.class);
                                        mIntent1.putExtra("MY_APP_INFO", appinfo);
                                        startActivity(mIntent1);
                                    }
                                }
                            } else {
                                ToastUtil.show("请升级到最新版本");
                            }
                            break;
                    }
                    // mIntent stays null in the default branch, so an unknown type starts only the
                    // version dialog, if any.
                    if (mIntent != null) {
                        startActivity(mIntent);
                    }
                } else {
                    ToastUtil.show("库存不足");
                }
            }
        });
        // Any drag stops auto-scroll; returning false still lets the pager handle the swipe
        // itself.
        viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 手指拖动时停止自动轮播
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        viewpager.stopscroll();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Shows the loading dialog before posting; onAfter dismisses it whether the request succeeds
     * or fails.
     */
    private void getData() {
        String url = HttpInterface.getProductsDetailUrl();
        LoadingProgress.show(this, "");
        Map<String, String> mParams = new HashMap<>();
        mParams.put("product_id", pid);
        OkHttpClientManager.postAsyn(url,
                mParams,
                new OkHttpClientManager.ResultCallback<BaseResult<ProductDetail>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        showNoNet(true);
                    }

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onResponse(BaseResult<ProductDetail> response) {
                        // The code field of BaseResult decides the outcome: 200 shows data, 404
                        // closes the screen, and anything else shows the retry view.
                        if (response.getC() == 200) {
                            showNoNet(false);
                            mProduct = response.getResult();
                            MyApp.Instance().getShopcarpathsThread(mProduct.getList());
                            // A 200 reply without a product list counts as an unknown product: the
                            // "暂无该商品信息" toast is shown and the screen closes before showData can
                            // touch the list.
                            if (null == mProduct.getList()) {
                                ToastUtil.show("暂无该商品信息");
                                finish();
                                return;
                            }
                            showData();
                        } else if (response.getC() == 404) {
                            sendBroadcast(new Intent("reload_coupon"));
                            finish();
                        } else {
                            showNoNet(true);
                        }

                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        LoadingProgress.dismiss();
                    }
                }, null);
    }

    /**
     * A ViewStub can be inflated only once, so the first error inflates it and later errors just
     * make the inflated layout visible again. Each show sets a click listener that reruns getData.
     * Hiding happens only while the error view is on screen.
     */
    public void showNoNet(boolean isshow) {
        if (isshow) {
            if (neterrorviewstub == null) {
                neterrorviewstub = ((ViewStub) mView.findViewById(R.id.net_error_viewstub));
                neterrorviewstub.inflate();
                neterrorrelat = ((RelativeLayout) mView.findViewById(R.id.net_error_relat));
            } else {
                neterrorrelat.setVisibility(View.VISIBLE);
            }
            neterrorrelat.getChildAt(0).setBackground(null);
            neterrorrelat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            });
        } else if (neterrorrelat != null && neterrorrelat.isShown()) {
            neterrorrelat.setVisibility(View.GONE);
        }
    }

    private ProductDetailAdapter productDetailAdapter;

    /**
     * Expects mProduct and its list to be non-null, which getData checks before calling this.
     */
    public void showData() {
        int roundRadius = SizeUtil.dp2px(50);
        int fillColor = Color.parseColor(mProduct.getList().getColor());
        middlerback.setBackgroundColor(fillColor);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor); // Changes this drawbale to use a single color instead of a gradient
        gd.setCornerRadius(roundRadius);
        LogUtil.gx("=======================", "showdata");
        viewbtn.setVisibility(View.VISIBLE);
        // The carousel gets an adapter only when there is at least one image, since the adapter
        // takes every position modulo the image count.
        if (null != mProduct && null != mProduct.getList().getImages() && mProduct.getList().getImages().size() > 0) {
            productDetailAdapter = new ProductDetailAdapter(this, mProduct.getList().getImages());
            viewpager.setAdapter(productDetailAdapter);
            viewindicator.setViewPager(viewpager);
            productDetailAdapter.setOnClickListener(new ProductDetailAdapter.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(context, CheckPhotosActivity.class);
                    mIntent.putExtra(CheckPhotosActivity.CHECK_PHOTOS, mProduct.getList());
                    // The pager position comes from the adapter's near-endless count, so taking it
                    // modulo the image count gives the real index; for example, item 7 with 3
                    // images opens image 1.
                    mIntent.putExtra(CheckPhotosActivity.CHECK_ITEM, viewpager.getCurrentItem() % mProduct.getList().getImages().size());
                    startActivity(mIntent);
                }
            });
            // With one image, scrolling is stopped; the adapter also restarts auto-scroll only
            // when there is more than one path.
            if (mProduct.getList().getImages().size() == 1) {
                viewpager.stopscroll();
            }
        }

        viewname.setText(mProduct.getList().getName());
        viewenglishname.setText(mProduct.getList().getTitle3());
        if (mProduct.getList().isFree()) {
            viewfree.setVisibility(View.VISIBLE);
        }
        toolbarTitleManager.changeTitleInfo(2, "", mProduct.getList().getName(), R.drawable.sel_tv_right_share_selecter, "分享");
        // Joins the non-empty dimensions with "x" and trims a trailing "x". For example, length
        // 20, width 15 and an empty height give "20x15x", which becomes "20x15 cm". When all three
        // are empty, the text stays empty and gets no " cm".
        String size = "";
        if (!TextUtils.isEmpty(mProduct.getList().getCm().getLength())) {
            size = mProduct.getList().getCm().getLength() + "x";
        }
        if (!TextUtils.isEmpty(mProduct.getList().getCm().getWidth())) {
            size = size + mProduct.getList().getCm().getWidth() + "x";
        }
        if (!TextUtils.isEmpty(mProduct.getList().getCm().getHeight())) {
            size = size + mProduct.getList().getCm().getHeight();
        }
        if (!TextUtils.isEmpty(size)) {
            if (size.endsWith("x")) {
                size = size.substring(0, size.length() - 1);
            }
            size = size + " cm";
        }
        viewsize.setText(size);
        // The description is rendered as HTML markup, not shown as raw text.
        viewtext.setText(Html.fromHtml(mProduct.getList().getDesc()));
        if (!TextUtils.isEmpty(mProduct.getList().getUnit_str())) {
            viewpriceunit.setText(mProduct.getList().getUnit_str());
        } else {
            // With no unit text, the unit view's padding is cleared so it leaves no gap beside the
            // price.
            viewpriceunit.setPadding(0, 0, 0, 0);
        }

        SpannableString ss = new SpannableString("¥" + PriceUtil.handlerPrice(mProduct.getList().getPrice()));
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(SizeUtil.sp2px(22));//设置¥符号的大小
        // The span covers index 0 to 1, which is only the "¥" sign, and sets it to 22 sp while the
        // digits keep the view's own size.
        ss.setSpan(spanSize, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewprice.setText(ss);

        // Labels mirror the click routing: type 5 buys, the customizable types start customizing,
        // and any other type asks for an upgrade.
        switch (mProduct.getList().getType()) {
            case "5":
                viewbtn.setText("购买");
                break;
            case "0":
            case "1":
            case "2":
            case "3":
            case "4":
            case "6":
            case "7":
            case "9":
            case "11":
            case "12":
                viewbtn.setText("开始定制");
                break;
            default:
                viewbtn.setText("请升级到最新版本");
                break;
        }
        if (mProduct == null) {
            return;
        }
        Product product = mProduct.getList();
        if (product == null) {
            return;
        }

        // Warms Glide's cache with preview backgrounds: one for each child when there are
        // children, otherwise the product's own preview.
        List<ProductChild> childList = product.getChild();
        if (childList != null && childList.size() > 0) {
            for (ProductChild productChild : childList) {
                downloadOnlyPreview(productChild.getPreview());
            }
        } else {
            downloadOnlyPreview(product.getPreview());
        }

        // Also prefetches every default cover of each child whose attribute has a non-empty cover
        // list.
        if (childList != null && childList.size() > 0) {
            for (int i = 0; i < childList.size(); i++) {
                ImageAttrbute imageAttrbute = childList.get(i).getAttribute();
                if (imageAttrbute == null || imageAttrbute.getDefault_cover() == null || imageAttrbute.getDefault_cover().size() <= 0) {
                    continue;
                }
                downloadOnlyFlipHome(childList.get(i).getAttribute().getDefault_cover());
            }
        }
    }

    /**
     * Downloads into Glide's cache at the server's background size without displaying anything;
     * previews with a width of 0 or less are skipped.
     */
    private void downloadOnlyPreview(ProductPreview preview) {
        if (preview == null) {
            return;
        }
        int s_w = MyApp.s_w;
        int serverWidth = preview.getPre_bg_width();
        int serverHeight = preview.getPre_bg_height();
        if (preview.getPre_bg_width() > 0) {
            Glide.with(MyApp.me)
                    .load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + preview.getPreview_bg_url())
                    .downloadOnly(serverWidth, serverHeight);
        }
    }

    /**
     * Prefetches each cover path at 235 dp square; an empty list makes no requests.
     */
    private void downloadOnlyFlipHome(List<String> path) {
        for (int i = 0; i < path.size(); i++) {
            Glide.with(MyApp.me)
                    .load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + path.get(i))
                    .downloadOnly(SizeUtil.dp2px(235), SizeUtil.dp2px(235));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onClickEvent(View v) {

    }

    @Override
    protected void myOnDestroy() {
        // Stops the pager's auto-scroll when the screen is destroyed.
        viewpager.stopAutoScroll();
        LogUtil.gx("=======================", "myOnDestroy");
    }

    @Override
    protected void myOnStart() {

    }

    @Override
    protected void myOnStop() {
        LogUtil.gx("=======================", "myOnStop");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtil.gx("=======================", "onBackPressed");
    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the share screen's result (request code 1); the returned share status is
        // just logged.
        if (requestCode == 1 && data != null) {
            String SHARE_STATUS_KEY = data.getStringExtra(ShareInviteActivity.SHARE_STATUS_KEY);
            log.logSingleOut("===SHARE_STATUS_KEY=" + SHARE_STATUS_KEY);
        }
    }

    @Override
    public int getTitleStyle() {
        // Sets a toolbar with the share button and an empty title before any data arrives;
        // showData later puts the product name in the title.
        toolbarTitleManager.changeTitleInfo(2, "", "", R.drawable.sel_tv_right_share_selecter, "分享");
        return 1;
    }
}
