/*
 * Base fragment that gives its subclasses a shared title bar and a fixed setup sequence. Attach
 * stores the activity and arguments, and create fetches the singleton managers. View creation
 * binds the title-bar views, hides every title item and calls initData, initView and then
 * getNetData. Subclasses override those hooks and call setUiTitle to fill the left, centre and
 * right slots, which route taps to an OnClickTitleBar. On destroy, HTTP requests tagged with this
 * fragment are cancelled and the views are unbound.
 */
package com.bravovex.print.ui.main.frag.person;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bravovex.common.title.ToolBarTitleManager;
import com.bravovex.print.R;
import com.bravovex.print.base.BaseFrag;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.manager.controller.HiDataManCon;
import com.bravovex.print.manager.controller.fragment.FragmentCreator;
import com.bravovex.print.manager.controller.http.MineHttpReqRspCM;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.TimeUtil;
import com.bravovex.print.util.http.OkHttpClientManager;
import com.bravovex.print.util.log;

public abstract class AbstractMineFragment extends BaseFrag {
    private final String TAG = "AbstractMineFragment";
    public static final String BUNDLE_KEY = "mBundleKey";
    public static String VIEW_TYPE = "VIEW_TYPE";
    public boolean isHasFirstGetNetData = true;
    /**
     * Holds the fragment arguments and is never null once onMyAttach has run.
     */
    public Bundle mBundle;
    public FragmentCreator mFragmentCreator;
    public MineHttpReqRspCM mineHttpReqRspCM;
    HiDataManCon rpcDataManCon;
    public int viewType;
    Activity activity;
    @Bind(R.id.iv_left)
    ImageView ivLeft;
    @Bind(R.id.iv_right)
    ImageView ivRight;
    @Bind(R.id.rl_layout_left)
    RelativeLayout rlLayoutLeft;
    @Bind(R.id.rl_layout_right)
    RelativeLayout rlLayoutRight;
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.tv_left)
    TextView tvLeft;
    @Bind(R.id.tv_right)
    public TextView tvRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    private View view;
    ToolBarTitleManager titleManager;

    @Override
    public void onMyAttach(Activity activity) {
        super.onMyAttach(activity);
        this.activity = activity;
        mBundle = getArguments();
        // An empty Bundle replaces missing arguments, so subclasses can read mBundle without a
        // null check.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
    }

    @Override
    public void onMyCreate(Bundle savedInstanceState) {
        LogUtil.gx(TAG, "onCreate");
        // The singletons are fetched here so that they are ready for the hooks that
        // onMyViewCreated runs later.
        mFragmentCreator = FragmentCreator.getInstance();
        mineHttpReqRspCM = MineHttpReqRspCM.getInstance();
        rpcDataManCon = HiDataManCon.getInstance(MyApp.me);
    }

    @Override
    public View onMyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.gx(TAG, "onCreateView");
        return view;
    }

    @Override
    public void onMyViewCreated(final View view, Bundle savedInstanceState) {
        super.onMyViewCreated(view, savedInstanceState);
        // Binding has to come before setUiTitle and the hooks, because they all use the annotated
        // view fields.
        ButterKnife.bind(this, view);
        // Null texts and zero resource ids hide the left, right and centre items; subclasses call
        // setUiTitle again with their own values.
        setUiTitle(view, null, 0, null, null, 0, null);

        initData(view);
        initView(view);
        // getNetData(null) is handed to TimeUtil.delayExecute with a delay of 0 instead of being
        // called inline, and only after initData and initView have run.
        TimeUtil.delayExecute(new TimeUtil.DelayExecute() {
            @Override
            public void HandlerDelayExecute() {
                getNetData(null);//自动调用一次
            }
        }, 0);
    }

    @Override
    public void onMyPause() {
        LogUtil.gx(TAG, "onPause");
    }

    @Override
    public void onMyStop() {
        LogUtil.gx(TAG, "onStop");
    }

    @Override
    public void onMyDestroy() {
        LogUtil.gx(TAG, "onDestroy");
        // Cancels HTTP requests tagged with this fragment before the bound view fields are nulled
        // by unbind.
        OkHttpClientManager.cancelTag(this);
        ButterKnife.unbind(this);
    }

    /**
     * Hooks with empty bodies for subclasses to override; getNetData receives null on the
     * automatic first call from onMyViewCreated.
     */
    public void initData(View v) {
    }

    public void initView(View view) {
    }

    public void getNetData(View v) {
    }

    /**
     * The stored manager is dropped again in onDestroyView.
     */
    public void setTitle(ToolBarTitleManager titleManager) {
        this.titleManager = titleManager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        titleManager = null;
    }


    /**
     * @Title setUiTitle
     * @Description 参数1 为 null 则隐藏整个标题栏
     */
    public void setUiTitle(View view, String leftContext, int leftResId, String centerContext, String rightContext,
                           int rightResId, final OnClickTitleBar mOnClickTitleBar) {
        // Rebinds to the given view, so callers may pass a view other than the one from
        // onMyViewCreated. A null view hides the whole title bar through the fields bound earlier.
        if (view != null) {
            ButterKnife.bind(this, view);
            //设值左边
            showHideLeftRightView(true, leftContext, leftResId, tvLeft, ivLeft, mOnClickTitleBar);

            //设值右边
            showHideLeftRightView(false, rightContext, rightResId, tvRight, ivRight, mOnClickTitleBar);

            //设值中间
            if (StringUtils.isNotBlank(centerContext)) {
                // The centre tap calls mOnClickTitleBar directly, so a caller that passes centre
                // text must also pass a listener.
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(centerContext);
                tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log.logSingleOut("=====onClickTB_CenterClick=====");
                        mOnClickTitleBar.onClickTB_CenterClick(v);
                    }
                });
            } else {
                tvTitle.setVisibility(View.GONE);
            }
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one side of the title bar, and text takes priority over an image. With context "Back"
     * and a non-zero resId, the TextView is shown and clickable while the ImageView is hidden.
     * With blank text and resId 0, both are hidden and unclickable. isLeftClick chooses whether a
     * tap calls onClickTB_LeftClick or onClickTB_RightClick, and a shown item needs a non-null
     * listener.
     */
    private void showHideLeftRightView(boolean isLeftClick, String context, int resId, TextView tv, ImageView iv, final OnClickTitleBar mOnClickTitleBar) {
        if (StringUtils.isNotBlank(context)) {//优先 文字
            iv.setVisibility(View.GONE);
            iv.setClickable(false);
            tv.setVisibility(View.VISIBLE);
            tv.setClickable(true);
            tv.setText(context);
            if (isLeftClick) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log.logSingleOut("=====onClickTB_LeftClick=====");
                        mOnClickTitleBar.onClickTB_LeftClick(v);
                    }
                });
            } else {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log.logSingleOut("=====onClickTB_RightClick=====");
                        mOnClickTitleBar.onClickTB_RightClick(v);
                    }
                });
            }
        } else if (resId != 0) {//图片
            iv.setVisibility(View.VISIBLE);
            iv.setClickable(true);
            tv.setVisibility(View.GONE);
            tv.setClickable(false);
            iv.setImageResource(resId);
            if (isLeftClick) {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log.logSingleOut("=====onClickTB_LeftClick=====");
                        mOnClickTitleBar.onClickTB_LeftClick(v);
                    }
                });
            } else {
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log.logSingleOut("=====onClickTB_RightClick=====");
                        mOnClickTitleBar.onClickTB_RightClick(v);
                    }
                });
            }
        } else {//两者隐藏
            iv.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            tv.setClickable(false);
            iv.setClickable(false);
        }
    }

    /**
     * Delegates back navigation to FragmentCreator with this fragment's manager, and does nothing
     * if onMyCreate has not run yet.
     */
    public void backPressFragment() {
        if (mFragmentCreator != null) {
            mFragmentCreator.onClickBack(getFragmentManager());
        }
    }

    /**
     * Does nothing until onMyAttach has stored the activity.
     */
    public void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 点击标题栏 左中右按钮处理
     */
    public interface OnClickTitleBar {
        /**
         * Each callback receives the tapped view: the left TextView or ImageView, the centre
         * title, or the right TextView or ImageView.
         */
        void onClickTB_LeftClick(View v);

        void onClickTB_CenterClick(View v);

        void onClickTB_RightClick(View v);
    }

    /**
     * A value of 0 finishes the hosting activity; any other value, such as 1, goes back through
     * FragmentCreator instead.
     */
    public void onKeyBackMine(int iBack){
        if (0==iBack){//结束当前 Activity
            finishActivity();
        }else{
            backPressFragment();
        }
    }
}
