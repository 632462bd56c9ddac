/*
 * Builds a custom title inside the activity's Toolbar and drives it much like the plain title
 * manager does, with the same mode constants, changeTitleInfo overloads and ID-based tap routing
 * to one OnTitleShowListener. init inflates the title layout, adds it to the Toolbar and makes the
 * Toolbar the support action bar. It then binds the title views from the inflated layout. initView
 * stores the listener and shows or hides the whole Toolbar according to its title style, so init
 * must run first because every other method uses the views it binds.
 */
package com.bravovex.common.title;

import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovex.common.R;

/**
 * 管理标题栏的变化
 */
public class ToolBarTitleManager implements View.OnClickListener {
    // 标题栏左右刷新类型
    public static final int LEFT_OR_RIGHT_GONE = 0;
    /**
     * Values 0 to 3 select fixed styles. Any other mode value is treated as a background resource
     * ID.
     */
    public static final int SHOW_VISIBLE_TEXTVIEW = 1;
    public static final int SHOW_VISIBLE_IMAGEVIEW = 2;
    public static final int SHOW_VISIBLE_IMAGEVIEW_TEXTVIEW = 3;
    // 标题栏样式
    public static final int TITLE_STYLE_NONE = 0;
    /**
     * initTitle hides the toolbar for any value other than TITLE_STYLE_VISIBLE.
     */
    public static final int TITLE_STYLE_VISIBLE = 1;

    private static ToolBarTitleManager instance = null;

    private RelativeLayout ll_title_style1;

    private TextView tv_left, tv_right, tv_middle;

    private ImageView img_common_right;

    private Toolbar toolbar;

    private View titleView;

    /**
     * Set by initView or setCurrentView. A null value makes onClick ignore taps.
     */
    private OnTitleShowListener currentView;

    private Typeface typeface;

    public TextView getTv_right() {
        return tv_right;
    }

    public TextView getTv_left() {
        return tv_left;
    }

    public TextView getTv_middle() {
        return tv_middle;
    }

    /**
     * Each call inflates another title view and adds it to the Toolbar. The host activity calls it
     * once, in myOnCreate, after setContentView.
     */
    public void init(AppCompatActivity activity) {
        typeface = Typeface.createFromAsset(activity.getAssets(),
                "fonts/FZLTDHK_lantingdahei.ttf");
        // Inflated without a parent, so layout params are set by hand right after.
        titleView = activity.getLayoutInflater().inflate(R.layout.common_custom_title, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(params);
        // The Toolbar comes from the activity's own layout, so the content view must already be
        // set.
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.addView(titleView);
        // Makes the Toolbar serve as this activity's action bar.
        activity.setSupportActionBar(toolbar);

        // The title views are looked up inside the inflated title view, not the activity, so this
        // manager styles only its own copy of the layout.
        ll_title_style1 = (RelativeLayout) titleView.findViewById(R.id.ll_title_common_style1);
        tv_left = (TextView) titleView.findViewById(R.id.tv_common_left);
        tv_right = (TextView) titleView.findViewById(R.id.tv_common_right);
        // Unlike the plain manager, the right view also gets the custom font.
        tv_right.setTypeface(typeface);
        tv_middle = (TextView) titleView.findViewById(R.id.tv_common_middle);
        tv_middle.setTypeface(typeface);

        setListener();
    }

    /**
     * <p>方法描述：判断titleManager是否可用<p>
     */
    public boolean hasTitle() {
        // Returns true once init has found all three text views in the inflated title.
        return (tv_left == null || tv_right == null || tv_middle == null) ? false : true;
    }

    public void initView(OnTitleShowListener activity) {
        this.currentView = activity;

        // A null listener clears callbacks and skips the style change, so the Toolbar keeps its
        // current visibility.
        if (activity != null) {
            initTitle(activity.getTitleStyle());
        }
    }

    public void setCurrentView(OnTitleShowListener currentView) {
        this.currentView = currentView;
    }

    /**
     * 方法描述：刷新标题栏左边图片类型以及中间显示文字
     * 使用方法：changeTitleInfo(TitleManager.SHOW_VISIBLE_TEXTVIEW, "扫一扫",
     * R.drawable.qr_code_scan_selecter)
     *
     * @param leftMode         刷新左侧图片样式.1.TitleManager.SHOW_VISIBLE_TEXTVIEW 2.TitleManager.SHOW_VISIBLE_IMAGEVIEW 3.传入背景资源Id
     * @param title            刷新中间标题文字
     * @param rightMode        刷新右侧图片样式.1.TitleManager.SHOW_VISIBLE_TEXTVIEW 2.TitleManager.SHOW_VISIBLE_IMAGEVIEW 3.传入背景资源Id
     */
    @SuppressWarnings("deprecation")
    public void changeTitleInfo(int leftMode, String title, int rightMode) {
        // Modes 1 and 3 keep the left text and give it a transparent background. Mode 2 clears the
        // text and shows the back drawable.
        switch (leftMode) {
            case LEFT_OR_RIGHT_GONE:
                // 不显示
                tv_left.setVisibility(View.GONE);
                break;
            case SHOW_VISIBLE_IMAGEVIEW_TEXTVIEW:
            case SHOW_VISIBLE_TEXTVIEW:
                // 点透，但是需要点击实现，存在的意义是，如果子界面不去实现左边点击事件，
                // 标题则相应点击的时候会使用setOnClickLister；
                tv_left.setVisibility(View.VISIBLE);
                tv_left.setBackgroundResource(R.color.transparence);
                break;
            case SHOW_VISIBLE_IMAGEVIEW:
                // 使用资源文件，并且点击之后会执行onLeftClick()。
                tv_left.setVisibility(View.VISIBLE);
                tv_left.setText("");
                tv_left.setBackgroundResource(R.drawable.sel_button_back);
                break;
            default:
                tv_left.setVisibility(View.VISIBLE);
                tv_left.setText("");
                // Example: a color or drawable ID passed as leftMode empties the left text and
                // uses that resource as the background.
                tv_left.setBackgroundResource(leftMode);
                break;
        }
        switch (rightMode) {
            case LEFT_OR_RIGHT_GONE:
                tv_right.setVisibility(View.GONE);
                break;
            case SHOW_VISIBLE_TEXTVIEW:
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setBackgroundResource(R.color.transparence);
                break;
            case SHOW_VISIBLE_IMAGEVIEW:
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText("");
                tv_right.setBackgroundResource(R.drawable.sel_right_img_selecter);
                break;
            case SHOW_VISIBLE_IMAGEVIEW_TEXTVIEW:
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setBackgroundResource(R.color.transparence);
                break;
            default:
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText("");
                tv_right.setBackgroundResource(rightMode);
                break;
        }
        // A null or empty title leaves the middle text unchanged.
        if (!TextUtils.isEmpty(title)) {
            tv_middle.setText(title);
            tv_middle.setTypeface(typeface);
        }
    }

    /**
     * <p>
     * 方法描述：刷新标题栏中间显示文字以及泪边背景图片
     * </p>
     * 使用方法：changeTitleInfo(TitleManager.SHOW_VISIBLE_TEXTVIEW, "扫一扫",
     * TitleManager.SHOW_VISIBLE_TEXTVIEW,"发布")
     *
     * @param leftMode         刷新左侧图片样式.1.TitleManager.SHOW_VISIBLE_TEXTVIEW 2.TitleManager.SHOW_VISIBLE_IMAGEVIEW 3.传入背景资源Id
     * @param title            刷新中间标题文字
     * @param rightMode        刷新右侧图片样式.1.TitleManager.SHOW_VISIBLE_TEXTVIEW 2.TitleManager.SHOW_VISIBLE_IMAGEVIEW 3.传入背景资源Id
     */
    public void changeTitleInfo(int leftMode, String title, int rightMode, String rightText) {
        // Here mode 3 on the left gives the back drawable with no text, which differs from the
        // three-argument overload.
        switch (leftMode) {
            case LEFT_OR_RIGHT_GONE:
                tv_left.setVisibility(View.GONE);
                break;
            case SHOW_VISIBLE_TEXTVIEW:
                // 点透，但是需要点击实现，存在的意义是，如果子界面不去实现左边点击事件，
                // 标题则相应点击的时候会使用setOnClickLister；
                tv_left.setVisibility(View.VISIBLE);
                tv_left.setBackgroundResource(R.color.transparence);
                break;
            case SHOW_VISIBLE_IMAGEVIEW:
            case SHOW_VISIBLE_IMAGEVIEW_TEXTVIEW:
                // 使用资源文件，并且点击之后会执行onLeftClick()。
                tv_left.setVisibility(View.VISIBLE);
                tv_left.setText("");
                tv_left.setBackgroundResource(R.drawable.sel_button_back);
                break;
            default:
                tv_left.setVisibility(View.VISIBLE);
                tv_left.setText("");
                tv_left.setBackgroundResource(leftMode);
                break;
        }
        switch (rightMode) {
            case LEFT_OR_RIGHT_GONE:
                tv_right.setVisibility(View.GONE);
                break;
            case SHOW_VISIBLE_TEXTVIEW:
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setBackgroundResource(R.color.transparence);
                break;
            case SHOW_VISIBLE_IMAGEVIEW:
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setText("");
                tv_right.setBackgroundResource(R.drawable.sel_right_img_selecter);
                break;
            case SHOW_VISIBLE_IMAGEVIEW_TEXTVIEW:
                tv_right.setVisibility(View.VISIBLE);
                tv_right.setBackgroundResource(R.color.transparence);
                break;
            default:
                // rightText is read only in this branch. A non-empty value is shown with one
                // leading space, so "Post" displays as " Post" over the rightMode background.
                if (!TextUtils.isEmpty(rightText)) {
                    tv_right.setText(" " + rightText);
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setBackgroundResource(rightMode);
                } else {
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setText("");
                    tv_right.setBackgroundResource(rightMode);
                }
                break;
        }
        if (!TextUtils.isEmpty(title)) {
            tv_middle.setText(title);
            tv_middle.setTypeface(typeface);
        }
    }

    /**
     * <p>方法描述：刷新标题栏左右显示文字以及中间显示文字背景图片。<p>
     *
     * @param leftMode    刷新左侧图片样式.1.TitleManager.SHOW_VISIBLE_TEXTVIEW 2.TitleManager.SHOW_VISIBLE_IMAGEVIEW 3.传入背景资源Id
     * @param defultLeftText 左侧显示文字
     * @param title       刷新中间标题文字
     * @param rightMode   刷新右侧图片样式.1.TitleManager.SHOW_VISIBLE_TEXTVIEW 2.TitleManager.SHOW_VISIBLE_IMAGEVIEW 3.传入背景资源Id
     * @param defultRightText 右侧显示文字
     */
    public void changeTitleInfo(int leftMode, String defultLeftText, String title, int rightMode,
                                String defultRightText) {
        // Styles by mode first, then sets the side texts. A non-empty text makes its view visible
        // even if mode 0 hid it, for example (0, null, "Title", 0, "Done") leaves the left view
        // hidden but shows the right one with "Done".
        changeTitleInfo(leftMode, title, rightMode);
        if (!TextUtils.isEmpty(defultLeftText)) {
            tv_left.setText(defultLeftText);
            tv_left.setVisibility(View.VISIBLE);
        } else {
            // Empty text clears the view without changing the visibility set by the mode.
            tv_left.setText("");
        }

        if (!TextUtils.isEmpty(defultRightText)) {
            tv_right.setText(defultRightText);
            tv_right.setVisibility(View.VISIBLE);
        } else {
            tv_right.setText("");
        }
    }

    /**
     * 方法描述：刷新标题栏左边图片以及中间显示文字背景图片
     *
     * @param leftMode    刷新左侧图片样式.1.TitleManager.SHOW_VISIBLE_TEXTVIEW 2.TitleManager.SHOW_VISIBLE_IMAGEVIEW 3.传入背景资源Id
     * @param title       刷新中间标题文字
     * @param rightMode   刷新右侧图片样式.1.TitleManager.SHOW_VISIBLE_TEXTVIEW 2.TitleManager.SHOW_VISIBLE_IMAGEVIEW 3.传入背景资源Id
     * @param middleColor 传入中间标题栏颜色资源Id
     */
    public void changeTitleInfo(int leftMode, String title, int rightMode, int middleColor) {
        changeTitleInfo(leftMode, title, rightMode);
        // Colors the inner title layout, not the Toolbar itself.
        ll_title_style1.setBackgroundResource(middleColor);
    }

    /**
     * Registers only the three text views. The img IDs handled in onClick need some other view to
     * use this listener.
     */
    private void setListener() {
        tv_left.setOnClickListener(this);
        tv_middle.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * 执行以每个子类的返回值为准
     */
    public void initTitle(int titleStyle) {
        // Shows or hides the whole Toolbar, not the inner title layout. TITLE_STYLE_NONE and any
        // unknown value both hide it.
        switch (titleStyle) {
            case TITLE_STYLE_NONE:
            default:
                // 不显示
                toolbar.setVisibility(View.GONE);
                break;
            case TITLE_STYLE_VISIBLE:
                // 显示
                toolbar.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view ID: the left IDs go to onLeftClick, the right IDs to onRightClick with
        // the tapped view, and the middle ID to onMiddleClick. Other IDs are ignored.
        int id = v.getId();
        if (id == R.id.img_common_left) {
            if (currentView != null) {
                currentView.onLeftClick();
            }
        } else if (id == R.id.tv_common_left) {
            if (currentView != null) {
                currentView.onLeftClick();
            }
        } else if (id == R.id.tv_common_right) {
            if (currentView != null) {
                currentView.onRightClick(v);
            }
        } else if (id == R.id.img_common_right) {
            if (currentView != null) {
                currentView.onRightClick(v);
            }
        } else if (id == R.id.tv_common_middle) {
            if (currentView != null) {
                currentView.onMiddleClick();
            }
        }
    }

    /**
     * <p>标题栏点击事件</p>
     */
    public interface OnTitleShowListener {
        /**
         * Called for taps on the left text view or the img_common_left ID.
         */
        public void onLeftClick();

        /**
         * The tapped view is passed so one handler can tell the right-side views apart.
         */
        public void onRightClick(View v);

        public void onMiddleClick();

        /**
         * <p>该子类标题栏所用类型</p>
         * TitleManager.TITLE_STYLE_NONE
         * TitleManager.TITLE_STYLE_VISIBLE
         */
        public int getTitleStyle();
    }
}
