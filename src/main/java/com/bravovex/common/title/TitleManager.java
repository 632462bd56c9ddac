/*
 * Binds the three text views of a common title bar, styles them by mode and sends their taps to a
 * single OnTitleShowListener. The owner calls init, with an activity or a view, to find the bar
 * and register this object as the click listener. It then calls initView to store the listener and
 * apply its title style, after which the changeTitleInfo overloads can restyle the left, middle
 * and right views. A mode argument is either one of the four SHOW constants or a drawable or color
 * resource ID used as the background.
 */
package com.bravovex.common.title;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovex.common.R;

/**
 * 管理标题栏的变化
 */
public class TitleManager implements View.OnClickListener {
    // 标题栏左右刷新类型
    public static final int LEFT_OR_RIGHT_GONE = 0;
    /**
     * Mode values 0 to 3 pick a fixed style. Any other value falls to the default branches and is
     * used directly as a background resource ID; app resource IDs are large numbers, so they do
     * not collide with 0 to 3.
     */
    public static final int SHOW_VISIBLE_TEXTVIEW = 1;
    public static final int SHOW_VISIBLE_IMAGEVIEW = 2;
    public static final int SHOW_VISIBLE_IMAGEVIEW_TEXTVIEW = 3;
    // 标题栏样式
    public static final int TITLE_STYLE_NONE = 0;
    /**
     * initTitle hides the bar before switching, so any style other than these two leaves it
     * hidden.
     */
    public static final int TITLE_STYLE_VISIBLE = 1;

    private static TitleManager instance = null;

    private RelativeLayout ll_title_style1;

    private TextView tv_left, tv_right, tv_middle;

    /**
     * Set by initView or setCurrentView. While it is null, taps on the title views are ignored.
     */
    private OnTitleShowListener currentView;

    /**
     * Loaded only by init(Activity). init(View) reuses whatever this field already holds.
     */
    private Typeface typeface;

    public TextView getTv_right() {
		return tv_right;
	}
    public TextView getTv_middle() {
		return tv_middle;
	}

    public void init(Activity activity) {
        ll_title_style1 = (RelativeLayout) activity.findViewById(R.id.ll_title_common_style1);
        // The font is read from the app's assets on every call, and the host activity calls this
        // on each resume.
        typeface = Typeface.createFromAsset(activity.getAssets(),
                "fonts/FZLTDHK_lantingdahei.ttf");
        tv_left = (TextView) activity.findViewById(R.id.tv_common_left);
        tv_right = (TextView) activity.findViewById(R.id.tv_common_right);
        tv_middle = (TextView) activity.findViewById(R.id.tv_common_middle);
        tv_middle.setTypeface(typeface);

        setListener();
    }

    /**
     * <p>方法描述：判断titleManager是否可用<p>
     */
    public boolean hasTitle() {
        // Returns true once an init call has found all three text views.
        return (tv_left == null || tv_right == null || tv_middle == null) ? false : true;
    }

    public void init(View mView) {
        ll_title_style1 = (RelativeLayout) mView.findViewById(R.id.ll_title_common_style1);
        tv_left = (TextView) mView.findViewById(R.id.tv_common_left);
        tv_right = (TextView) mView.findViewById(R.id.tv_common_right);
        tv_middle = (TextView) mView.findViewById(R.id.tv_common_middle);
        // Applies the typeface loaded by an earlier init(Activity). This overload does not load
        // one itself.
        tv_middle.setTypeface(typeface);

        setListener();
    }

    public void initView(OnTitleShowListener activity) {
        this.currentView = activity;

        // Passing null clears the listener and leaves the title style as it was.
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
        // Text modes, 1 and 3, keep the current text and only clear the background. The image mode
        // clears the text so that only the drawable shows.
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
                // Example: passing a drawable ID as leftMode makes the left view visible, empties
                // its text and uses that drawable as its background.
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
        // A null or empty title keeps the previous middle text.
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
        // Differs from the three-argument version for mode 3. Here the left view gets the back
        // drawable and loses its text, instead of getting a transparent background.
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
                // rightText is used only in this branch; modes 0 to 3 ignore it.
                if (!TextUtils.isEmpty(rightText)) {
                    tv_right.setText(rightText);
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
        // Applies the modes first and then overrides the side texts, so a non-empty text forces
        // its view visible even when its mode is 0. Example: (0, "Back", "Home", 0, null) hides
        // the left view, then shows it again with "Back", while the right view stays hidden with
        // empty text.
        changeTitleInfo(leftMode, title, rightMode);
        if (!TextUtils.isEmpty(defultLeftText)) {
            tv_left.setText(defultLeftText);
            tv_left.setVisibility(View.VISIBLE);
        } else {
            // Empty text clears the view but keeps the visibility that the mode chose.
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
        // Sets the background of the whole bar after the side views are styled. The argument must
        // be a drawable or color resource ID.
        ll_title_style1.setBackgroundResource(middleColor);
    }

    /**
     * Only the three text views are registered here, so the img IDs in onClick are reached only if
     * another view is given this listener.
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
        //这个方法执行一次之后，需要重置一下，
        //下次从栈顶进入的时候，返回值为0，如此这般的话，就隐藏了所有的标题栏了。
        reSetTit();
        switch (titleStyle) {
            case TITLE_STYLE_NONE:
                // 不显示
                ll_title_style1.setVisibility(View.GONE);
                break;
            case TITLE_STYLE_VISIBLE:
                // 显示
                ll_title_style1.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * 重置标题栏样式。
     */
    private void reSetTit() {
        ll_title_style1.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Left IDs call onLeftClick, right IDs call onRightClick with the tapped view, and the
        // middle ID calls onMiddleClick. Any other ID does nothing.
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
         * Called for taps on tv_common_left or img_common_left.
         */
        public void onLeftClick();

        /**
         * Receives the tapped view, so one handler can tell the right-side views apart.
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
