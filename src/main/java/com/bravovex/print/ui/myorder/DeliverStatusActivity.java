/*
 * Shows a web page whose address arrives as an intent extra in a WebView with zoom, wide viewport
 * and JavaScript enabled, and keeps every link the page follows inside that same WebView. A
 * boolean extra read in initView picks which of two toolbar titles getTitleStyle sets. The inner
 * class carries one JavaScript-callable method that shows a toast.
 */
package com.bravovex.print.ui.myorder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravovex.print.R;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.ui.main.frag.ProductAdapter;
import com.bravovex.print.util.ToastUtil;

/**
 * 物流信息
 */
public class DeliverStatusActivity extends ToolbarTitleBaseAppCompatActivity {
    private WebView wv_order_deliverstatus;
    /**
     * Read from the ProductAdapter.START_DELIVER extra, defaulting to false when the extra is
     * absent; it only selects the toolbar title.
     */
    private boolean isproduct;

    @Override
    protected void initView() {
        mView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.activity_order_deliverstatus, null);
        wv_order_deliverstatus = (WebView) mView.findViewById(R.id.wv_order_deliverstatus);
        isproduct = getIntent().getBooleanExtra(ProductAdapter.START_DELIVER,false);
        String URL = getIntent().getStringExtra(MyOrderDetailAdapter.DELIVERURL);
        WebSettings mWebSettings = wv_order_deliverstatus.getSettings();
        mWebSettings.setSupportZoom(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        // GBK is used to decode pages that do not declare their own charset.
        mWebSettings.setDefaultTextEncodingName("GBK");
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setJavaScriptEnabled(true);
        wv_order_deliverstatus.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        wv_order_deliverstatus.setWebChromeClient(new WebChromeClient());
        if(isproduct){
            wv_order_deliverstatus.loadUrl(URL);
        }else{
            wv_order_deliverstatus.loadUrl(URL);
        }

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

    @Override
    protected void myOnDestroy() {

    }

    @Override
    protected void myOnStart() {

    }

    @Override
    protected void myOnStop() {

    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getTitleStyle() {
        // True picks the product title, false the delivery-status title; the flag is set in
        // initView from the intent.
        if(isproduct){
            toolbarTitleManager.changeTitleInfo(2, "终身免费冲印", 0);
        }else{
            toolbarTitleManager.changeTitleInfo(2, "物流信息", 0);
        }
        return 1;
    }

    /**
     * 内部类,用于供Js调用的类
     */
    class ShareFreeCoupon{
        /**
         * The annotation is what lets page JavaScript call this method on API 17 and later once
         * the object is added to a WebView.
         */
        @JavascriptInterface
        public void showShare(){
            ToastUtil.show("ok");
        }
    }
}
