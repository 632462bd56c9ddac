/*
 * Screen that inflates the hollow-preview layout into mView and keeps references to a background
 * image, a preview image and a bottom text view from it. It also keeps a title text view that it
 * looks up on the activity itself. Of the overridden hooks, only initView and getTitleStyle do
 * anything; the listener, data, click, lifecycle and result hooks are empty.
 */
package com.bravovex.print.ui.preview_city;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovex.common.title.CTBaseFragmentActivity;
import com.bravovex.print.R;

public class HollowPreviewActivity extends CTBaseFragmentActivity {

    private TextView topnum;
    private ImageView bgiamge;
    private ImageView preimage;
    private TextView bottomnum;

    @Override
    protected void initView(ViewGroup view) {
        ViewGroup group = (ViewGroup) View.inflate(this, R.layout.activity_hollow_preview, null);
        mView = group;
        bgiamge = (ImageView) group.findViewById(R.id.preview_bgimage);
        preimage = (ImageView) group.findViewById(R.id.preview_preimage);
        bottomnum = (TextView) group.findViewById(R.id.preview_text);
        // Looked up through the activity rather than the freshly inflated group. It can therefore
        // only find a view already in the activity's window, not one inside group.
        topnum = (TextView) findViewById(R.id.tv_common_middle);
    }

    /**
     * 设置监听事件
     */
    @Override
    protected void setListener() {

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {

    }

    /**
     * 处理点击事件
     *
     * @param v 点击的view
     */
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
    public int getTitleStyle()
    {
        // The title texts are set as a side effect of asking for the style, so they are applied
        // each time the style is requested, before the value 1 is returned.
        titleManager.changeTitleInfo(2,"","1张照片",1,"购买");
        return 1;
    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
