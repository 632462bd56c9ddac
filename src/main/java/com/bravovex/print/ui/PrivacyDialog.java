/*
 * Modal dialog that shows the bundled privacy_policy.html in a WebView and reports the user's
 * answer through OnPrivacyAgreeListener. onCreate picks the buttons from the state held by
 * PrivacyManager: after agreement only a confirm button shows, otherwise agree and an optional
 * disagree. Agree stores agreement, while disagree stores only that a choice was made, and each
 * then dismisses the dialog before calling the listener. dismiss destroys the WebView before
 * closing the window.
 */
package com.bravovex.print.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.bravovex.print.R;
import com.bravovex.print.util.PrivacyManager;

/**
 * 隐私政策弹窗
 */
public class PrivacyDialog extends Dialog {
    private Context mContext;
    private WebView mWebView;
    private OnPrivacyAgreeListener mListener;
    /**
     * Read only while agreement is not stored; after agreement the confirm button replaces both
     * choices.
     */
    private boolean showDisagreeButton;

    public interface OnPrivacyAgreeListener {
        void onAgree();
        void onDisagree();
    }

    /**
     * Shows the disagree button by default.
     */
    public PrivacyDialog(Context context, OnPrivacyAgreeListener listener) {
        this(context, listener, true);
    }

    public PrivacyDialog(Context context, OnPrivacyAgreeListener listener, boolean showDisagreeButton) {
        super(context, R.style.transparent);
        this.mContext = context;
        this.mListener = listener;
        this.showDisagreeButton = showDisagreeButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Not cancelable, so neither the back key nor a touch outside closes it; the user leaves
        // through one of the buttons and the listener hears the outcome.
        setCancelable(false);

        // 设置弹窗样式
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 90% of screen width and 95% of height: a 1080 x 2340 screen gives a 972 x 2223 pixel
        // window.
        params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
        params.height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.95);
        getWindow().setAttributes(params);
        getWindow().setWindowAnimations(R.style.DialogAnimation);

        mWebView = findViewById(R.id.webview_privacy);

        initWebView();
        mWebView.loadUrl("file:///android_asset/privacy_policy.html");

        Button btnAgree = findViewById(R.id.btn_agree);
        Button btnDisagree = findViewById(R.id.btn_disagree);
        Button btnConfirm = findViewById(R.id.btn_confirm);

        // When agreement is not stored, whether or not an earlier refusal was recorded, agree and
        // disagree show and confirm stays hidden.
        if (PrivacyManager.isPrivacyAgreed()) {
            btnAgree.setVisibility(View.GONE);
            btnDisagree.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.VISIBLE);
            btnConfirm.setText("确认");
        } else if (PrivacyManager.isPrivacyChoiceMade()) {
            btnAgree.setVisibility(View.VISIBLE);
            btnDisagree.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.GONE);
            if (!showDisagreeButton) {
                btnDisagree.setVisibility(View.GONE);
            }
        } else {
            btnAgree.setVisibility(View.VISIBLE);
            btnDisagree.setVisibility(View.VISIBLE);
            btnConfirm.setVisibility(View.GONE);
            if (!showDisagreeButton) {
                btnDisagree.setVisibility(View.GONE);
            }
        }

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreement is stored before dismiss and the callback, so the listener runs after
                // the write.
                PrivacyManager.setPrivacyAgreed(mContext, true);
                dismiss();
                if (mListener != null) {
                    mListener.onAgree();
                }
            }
        });

        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the choice-made flag is written; the agreed flag is left as it was.
                PrivacyManager.setPrivacyChoiceMade(mContext, true);
                dismiss();
                if (mListener != null) {
                    mListener.onDisagree();
                }
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only shows once agreement is stored, so it reports onAgree without
                // writing anything.
                dismiss();
                if (mListener != null) {
                    mListener.onAgree();
                }
            }
        });
    }

    /**
     * JavaScript and file access stay on for the asset page, while file URLs get no access to
     * other files or origins. Pinch zoom works with the on-screen zoom buttons hidden, and the
     * page is laid out on a wide viewport scaled to fit.
     */
    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            settings.setAllowContentAccess(true);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView; returning true tells WebView the load was
                // handled here.
                view.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
    }

    @Override
    public void dismiss() {
        // The WebView is blanked, cleared and destroyed before the window goes away, and nulling
        // it makes a second dismiss skip this block. Button handlers call dismiss before the
        // listener, so the WebView is already gone by then.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.dismiss();
    }
}
