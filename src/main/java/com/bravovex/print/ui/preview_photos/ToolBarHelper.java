/*
 * Builds a custom toolbar for an activity: it inflates a given layout into the activity's Toolbar,
 * installs that as the support action bar, applies a shared font to the middle and right labels
 * and wires an optional click listener to the left and right labels. Callers then set the title
 * through setText and show or hide the right label with isShowAddShop.
 */
package com.bravovex.print.ui.preview_photos;

import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bravovex.common.Inject;
import com.bravovex.common.ViewHelper;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;

public class ToolBarHelper {

    private AppCompatActivity context;
    private TextView tv_common_left;
    @Inject(id = R.id.tv_common_right)
    public TextView tv_common_right;
    private TextView tv_common_middle;

    @Inject(id = R.id.toolbar)
    private Toolbar toolbar;
    // toolbar的自定义view
    private View view;

    /**
     * Shared font for the labels; it stays null if loading fails, and setTypeface is then passed
     * null.
     */
    private Typeface TEXT_TYPE;

    public ToolBarHelper(AppCompatActivity context, int resid) {
        initViewAndListener(context, resid, null);
    }

    public ToolBarHelper(AppCompatActivity context, int resid, View.OnClickListener onClickListener) {
        initViewAndListener(context, resid, onClickListener);
    }

    private void initViewAndListener(AppCompatActivity context, int resid, View.OnClickListener onClickListener){
        try {
            // Prefers the font cached on the app instance and only reads it from the assets folder
            // when that is null.
            if(MyApp.Instance().tf_lantingdahei!=null)
                TEXT_TYPE = MyApp.Instance().tf_lantingdahei;
            else
                TEXT_TYPE = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTDHK_lantingdahei.ttf");
        }
        catch (Exception e){
            Log.i("Typeface", "load typeface defeated");
            TEXT_TYPE = null;
        }
        // toolbar is assigned nowhere else in this class, so this injection must run before
        // addView below.
        ViewHelper.inject(context, this);
        view = context.getLayoutInflater().inflate(resid, null);
        toolbar.addView(view);
        context.setSupportActionBar(toolbar);

        // Replaces whatever injection left in this field with the label inside the freshly
        // inflated custom view.
        tv_common_right = (TextView) view.findViewById(R.id.tv_common_right);
        tv_common_left = (TextView) view.findViewById(R.id.tv_common_left);
        tv_common_right.setTypeface(TEXT_TYPE);

        tv_common_middle = (TextView) view.findViewById(R.id.tv_common_middle);
        tv_common_middle.setTypeface(TEXT_TYPE);

        tv_common_right.setBackgroundResource(R.drawable.sel_tv_right_bg_selecter);

        if (onClickListener != null) {
            tv_common_right.setOnClickListener(onClickListener);
            tv_common_left.setOnClickListener(onClickListener);
            tv_common_right.setOnClickListener(onClickListener);
        }
    }

    public void setText(String text){
        tv_common_middle.setText(text);
    }

    public void isShowAddShop(boolean isshowshop){

        if (isshowshop) {
            tv_common_right.setVisibility(View.VISIBLE);
        } else {
            tv_common_right.setVisibility(View.GONE);
        }
    }
}
