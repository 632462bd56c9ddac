/*
 * Collects an upper and a lower line of hollow text plus an optional month and year, shows them
 * live in PreLookView, and hands them to HandlerBitmapService to build images. Taps on the preview
 * open one of two popups, each built once and reused; they write into the shared fields textup,
 * textdown and textdate, and istoptext decides which line the text popup edits. The toolbar's
 * right button calls onRightClick, which binds the service; onServiceConnected sends a single
 * request through a Messenger, and mHandlerService takes the reply, unbinds, and on success opens
 * PhotoPickerActivity with the returned file paths. A non-null rmoteMessenger means the service is
 * bound, and ishandlering marks a request waiting for its reply.
 */
package com.bravovex.print.ui.hollow;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.ui.hollow.date.ArrayWheelAdapter;
import com.bravovex.print.ui.hollow.date.NumericWheelAdapter;
import com.bravovex.print.ui.hollow.date.OnWheelChangedListener;
import com.bravovex.print.ui.hollow.date.WheelView;
import com.bravovex.print.util.HLLog;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.ToastUtil;

import java.util.Calendar;

/**
 * 镂空文字添加文字的Activity
 */
public class HollowTextActivity extends ToolbarTitleBaseAppCompatActivity {
    private static final String TAG = "HollowTextActivity";
    //预览View
    private PreLookView mPreLookView;
    //PopupWindow
    private PopupWindow mPopup, mPopupDate;
    //弹出的编辑View
    private EditText writetext;
    //用于计算弹出View顶部位置的文字View
    private TextView viewtop;
    //弹出View上面的顶部文字
    private TextView mLayout;
    //文字字数超过上限的提示
    private LinearLayout mosttextsize;
    //完成按钮
    private TextView viewOk;

    //顶部 选择string
    private WheelView selectstring;
    //顶部的年
    private WheelView selectyear;
    /**
     * Spans nowyear-30 to nowyear+30 and is kept in a field so the row click can turn the selected
     * year item back into text.
     */
    private NumericWheelAdapter adapteryear;
    //顶部的月
    private WheelView selectmonth;
    /**
     * Shows months 1 to 12 in two-digit form, so 3 appears as "03".
     */
    private NumericWheelAdapter adaptermonth;
    /**
     * Indexed from zero like Calendar.MONTH and the month wheel items; the trailing space lets the
     * year be appended directly, for example "March " plus the year text.
     */
    private String[] months = new String[]{
            "January ", "February ", "March ", "April ", "May ", "June ", "July ", "August ",
            "September ", "October ",
            "November ", "December "};

    /**
     * Bundle keys under which sendMessage puts the three texts.
     */
    public final static String TEXT_UP = "textup_string";
    public final static String TEXT_DOWN = "textdown_string";
    public final static String TEXT_DATE = "textdate_string";

    private int changeCase;
    /**
     * Null or empty means the user has not set this line; onRightClick needs both textup and
     * textdown to be non-empty.
     */
    private String textup;
    private String textdown;
    /**
     * Null until the date popup is first committed; "" means "no date" was chosen.
     */
    private String textdate;
    //表示编辑的那个文本是左上还是左下
    private boolean istoptext = true;
    //是否是取消，默认为false
    private boolean iscancle = false;
    private String year;
    private String month;
    /**
     * Kept so that a second tap on OK does not queue another copy while the first toast is still
     * showing.
     */
    private Toast mToast;
    //选择年月时，顶部的日期单选框
    private RelativeLayout row;
    /**
     * Overlay placed over the year and month wheels while "无日期" is selected; it swallows touches
     * so those wheels cannot be scrolled.
     */
    private View viewup;
    //用于记录后台服务是否正在处理图片
    private boolean ishandlering = false;
    private String srString;
    /**
     * Image paths returned by the service on success and passed on to PhotoPickerActivity.
     */
    private String path_bitmap_uppic;
    private String path_bitmap_front;

    @Override
    protected void initView() {
        // mView comes from the base class and holds the inflated content layout.
        mView = (ViewGroup) View.inflate(context, R.layout.activity_hollow_text, null);
        mPreLookView = (PreLookView) mView.findViewById(R.id.hollowview);
        viewtop = (TextView) mView.findViewById(R.id.hollowview_toptext);
        // Both lines start as the default placeholder while textup and textdown stay null, so
        // "下一步" shows a toast until the user enters both.
        mPreLookView.setShowText(getResources().getString(R.string.hollow_text_default), getResources().getString(R.string.hollow_text_default), "选择月份");
        //设置镂空文字字体
        ((TextView) mView.findViewById(R.id.hollowtext)).setTypeface(MyApp.Instance().tf_lantingdahei);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void onClickEvent(View v) {

    }

    /**
     * 设置右上角点击事件的回调方法
     *
     * @param view
     */
    @Override
    public void onRightClick(View view) {
        // The date is optional; only the two text lines are required.
        if (TextUtils.isEmpty(textup) || TextUtils.isEmpty(textdown)) {
            ToastUtil.show(getResources().getString(R.string.hollow_text_default));
            return;
        }
        // The progress dialog stays up until mHandlerService gets any reply from the service.
        LoadingProgress.show(this, "正在生成图片");
        //启动服务
        startService();

    }

    @Override
    protected void setListener() {
        // Each callback sets istoptext before opening the shared edit popup, because its dismiss
        // listener reads that flag to decide which line to update.
        mPreLookView.setClickEvent(new PreLookView.ClickEvent() {
            @Override
            public void clickUp() {
                istoptext = true;
                initWriteTextPop();
            }

            @Override
            public void clickDown() {
                istoptext = false;
                initWriteTextPop();
            }

            @Override
            public void clickDate() {
                initDatePop();
            }
        });
    }

    @Override
    protected void myOnStart() {

    }

    @Override
    protected void myOnStop() {
        // Clearing the messenger before unbinding marks the connection as gone, so the reply
        // handler and startService do not unbind it a second time.
        if (rmoteMessenger != null) {
            rmoteMessenger = null;
            unbindService(connection);
        }
    }

    @Override
    protected void myOnDestroy() {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getTitleStyle() {
        // Sets the title "定制文字" and a right button labelled "下一步"; that button's click reaches
        // onRightClick.
        toolbarTitleManager.changeTitleInfo(2, "", "定制文字", R.drawable.sel_tv_right_bg_selecter, "下一步");
        return 1;
    }

    /**
     * 初始化日期弹出框
     */
    private void initDatePop() {

        // The popup and its wheels are built only on the first call; later calls just reset the
        // choice and show it again.
        if (mPopupDate == null) {
            View mView = View.inflate(this, R.layout.select_date_pop, null);
            // Full-screen and focusable; a non-null background lets setOutsideTouchable dismiss it
            // on older Android versions.
            mPopupDate = new PopupWindow(mView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
            mPopupDate.setOutsideTouchable(true);
            mPopupDate.setBackgroundDrawable(new BitmapDrawable());
            row = (RelativeLayout) mView.findViewById(R.id.hollowview_date_top_row);
            // Tapping the row commits the choice: wheel item 0 clears the date, and any other item
            // builds "Month Year" from the two wheels.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupDate.dismiss();
                    if (selectstring.getCurrentItem() == 0) {
                        textdate = "";
                        mPreLookView.setShowText(null, null, "选择月份");
                    } else {
                        LogUtil.gx(TAG, "选中的月份：" + selectmonth.getCurrentItem());
                        // The month wheel is cyclic, so its index is taken modulo 12; for example,
                        // item 2 gives "March " followed by the selected year text.
                        textdate = months[selectmonth.getCurrentItem() % 12] + adapteryear.getItem(selectyear.getCurrentItem());
                        mPreLookView.setShowText(null, null, textdate);
                    }
                }
            });
            viewup = mView.findViewById(R.id.select_date_up);
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) viewup.getLayoutParams();
            // The overlay is two thirds of the screen width MyApp.s_w.
            mParams.width = MyApp.s_w * 2 / 3;
            viewup.setLayoutParams(mParams);
            // Tapping this view does the same as tapping the row, so it also commits the choice.
            mView.findViewById(R.id.select_date).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    row.performClick();
                }
            });
            selectstring = (WheelView) mView.findViewById(R.id.select_date_string);
            // This listener uses selectyear and selectmonth, which are assigned below; it relies
            // on no change firing before they are set.
            selectstring.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if (newValue == 0) {
                        // With "无日期" selected, the selected and unselected colours are set to the
                        // same grey, so the wheels look disabled.
                        selectyear.checktextcolorun = selectyear.checktextcolor = selectmonth.checktextcolorun = selectmonth.checktextcolor = Color.argb(255, 79, 79, 79);
                        selectyear.invalidate();
                        selectmonth.invalidate();
                        viewup.setVisibility(View.VISIBLE);
                        viewup.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });

                    } else {
                        // With "设定日期" selected, the selected item turns black again and the
                        // overlay is removed.
                        selectyear.checktextcolor = selectmonth.checktextcolor = Color.argb(255, 0, 0, 0);
                        selectyear.checktextcolorun = selectmonth.checktextcolorun = Color.argb(255, 79, 79, 79);
                        selectyear.invalidate();
                        selectmonth.invalidate();
                        viewup.setVisibility(View.GONE);
                    }
                }
            });
            selectyear = (WheelView) mView.findViewById(R.id.select_date_year);
            selectmonth = (WheelView) mView.findViewById(R.id.select_date_month);

            // The order matters: index 0 is checked as "no date" by the row click and the
            // listener.
            final String[] strings = {"无日期", "设定日期"};
            selectstring.setAdapter(new ArrayWheelAdapter<String>(strings));
            selectstring.setVisibleItems(5);
            Calendar calendar = Calendar.getInstance();
            final int nowyear = calendar.get(Calendar.YEAR);
            final int nowmonth = calendar.get(Calendar.MONTH);
            // That gives 61 years, and item 30 is nowyear-30+30, the current year.
            adapteryear = new NumericWheelAdapter(nowyear - 30, nowyear + 30);
            selectyear.setAdapter(adapteryear);
            selectyear.setLabel("年");
            selectyear.setCurrentItem(30);
            adaptermonth = new NumericWheelAdapter(1, 12, "%02d");
            selectmonth.setAdapter(adaptermonth);
            selectmonth.setLabel("月");
            selectmonth.setCyclic(true);
            // Calendar.MONTH is zero-based, so nowmonth is directly the wheel index; January is 0
            // and shows as "01".
            selectmonth.setCurrentItem(nowmonth);
        }
        // Every time the popup opens it is reset to "设定日期" with the overlay hidden, whatever was
        // chosen before.
        viewup.setVisibility(View.GONE);
        selectstring.setCurrentItem(1);
        // Shown at the top of the activity's root view.
        mPopupDate.showAtLocation(mPreLookView.getRootView(), Gravity.TOP, 0, 0);
    }

    /**
     * 初始化文字编辑框
     */
    private void initWriteTextPop() {
        // Built once; the listeners read istoptext and iscancle when they fire, not when they are
        // created.
        if (mPopup == null) {
            View mView = View.inflate(this, R.layout.write_text_pop, null);
            mPopup = new PopupWindow(mView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
            mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The popup can close through OK, cancel, an outside touch or back; only
                    // cancel sets iscancle, so the other ways commit the text.
                    if (!iscancle) {
                        // Spaces are removed and letters upper-cased, so "ab c" becomes "ABC".
                        String text = writetext.getText().toString().toUpperCase().toString().replaceAll(" ", "");
                        // A 1-character or over-7-character result is dropped and the previous
                        // text stays; for example, "ABCDEFGH" (8) changes nothing.
                        if (text.length() == 1 || text.length() > 7) {
                            return;
                        }
                        if (!TextUtils.isEmpty(text)) {
                            if (istoptext) {
                                mPreLookView.setShowText(text, null, null);
                                textup = text;
                            } else {
                                mPreLookView.setShowText(null, text, null);
                                textdown = text;
                            }
                        } else {
                            if (istoptext) {
                                mPreLookView.setShowText(getResources().getString(R.string.hollow_text_default), null, null);
                                textup = "";
                            } else {
                                mPreLookView.setShowText(null, getResources().getString(R.string.hollow_text_default), null);
                                textdown = "";
                            }
                        }
                    }
                }
            });
            mPopup.setOutsideTouchable(true);
            mPopup.setBackgroundDrawable(new BitmapDrawable());
            // Over-length warning, shown while the text without spaces is longer than 7.
            mosttextsize = (LinearLayout) mView.findViewById(R.id.warn_most_textsize);

            writetext = (EditText) mView.findViewById(R.id.write_text);
            //设置字体
            writetext.setTypeface(MyApp.Instance().tf_lantingdahei);
            writetext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Counts without spaces, the same way the dismiss and OK checks do, so the
                    // warning matches what would be accepted.
                    String texttemp = writetext.getText().toString().replaceAll(" ", "");
                    if (texttemp.length() > 7) {
                        // The visibility check makes the OK button's icon and colour change only
                        // when the length crosses 7, not on every keystroke.
                        if (mosttextsize.getVisibility() != View.VISIBLE) {
                            mosttextsize.setVisibility(View.VISIBLE);
                            // viewOk is assigned after this watcher is added, so it may still be
                            // null when the watcher first runs.
                            if (viewOk != null) {
                                Drawable mDrawable = getResources().getDrawable(R.mipmap.hollowtext_ok1);
                                mDrawable.setBounds(0, 0, SizeUtil.dp2px(25), SizeUtil.dp2px(20));
                                viewOk.setCompoundDrawables(mDrawable, null, null, null);
                                viewOk.setTextColor(Color.argb(255, 113, 113, 113));
                            }
                        }
                    } else {
                        if (mosttextsize.getVisibility() != View.INVISIBLE) {
                            mosttextsize.setVisibility(View.INVISIBLE);
                            if (viewOk != null) {
                                Drawable mDrawable = getResources().getDrawable(R.mipmap.hollowtext_ok);
                                mDrawable.setBounds(0, 0, SizeUtil.dp2px(25), SizeUtil.dp2px(20));
                                viewOk.setCompoundDrawables(mDrawable, null, null, null);
                                viewOk.setTextColor(Color.argb(255, 0, 0, 0));
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            mLayout = (TextView) mView.findViewById(R.id.hollowview_toptext_show);
            viewOk = (TextView) mView.findViewById(R.id.inputtext_ok);
            //设置字体
            viewOk.setTypeface(MyApp.Instance().tf_lantingdahei);
            Drawable mDrawable = getResources().getDrawable(R.mipmap.hollowtext_ok);
            mDrawable.setBounds(0, 0, SizeUtil.dp2px(25), SizeUtil.dp2px(20));
            viewOk.setCompoundDrawables(mDrawable, null, null, null);
            // A click on OK clears the cancel flag. One character shows a toast, and more than 7
            // does nothing because the warning is already shown. Zero or 2 to 7 characters dismiss
            // the popup, and the dismiss listener then commits the text.
            viewOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iscancle = false;
                    String text = writetext.getText().toString().replaceAll(" ", "");
                    if (text.length() == 1) {
                        if (mToast == null) {
                            mToast = Toast.makeText(MyApp.mContext, "最少输入2个字，请重新输入", Toast.LENGTH_SHORT);
                            mToast.show();
                        } else {
                            // A view that is no longer attached means the last toast has finished,
                            // so it can be shown again.
                            if (mToast.getView().getRootView().getParent() == null) {
                                mToast.show();
                            }
                        }
                    } else if (text.length() > 7) {
                    } else {
                        mPopup.dismiss();
                    }
                }
            });
            TextView viewCancle = (TextView) mView.findViewById(R.id.inputtext_cancle);
            viewCancle.setTypeface(MyApp.Instance().tf_lantingdahei);
            mDrawable = getResources().getDrawable(R.mipmap.hollowtext_cancle);
            mDrawable.setBounds(0, 0, SizeUtil.dp2px(20), SizeUtil.dp2px(20));
            viewCancle.setCompoundDrawables(mDrawable, null, null, null);
            viewCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismiss so the dismiss listener skips the commit.
                    iscancle = true;
                    mPopup.dismiss();
                }
            });
            // Tapping outside the edit field only hides the keyboard.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput(HollowTextActivity.this, writetext);
                }
            });
        }
        //显示已有的文字
        if (istoptext) {
            // Fills the field with the line being edited, or clears it and shows the hint if that
            // line is unset.
            if (TextUtils.isEmpty(textup)) {
                writetext.setText("");
                writetext.setHint("请输入定制文字");
            } else {
                writetext.setText(textup);
            }
        } else {
            if (TextUtils.isEmpty(textdown)) {
                writetext.setText("");
                writetext.setHint("请输入定制文字");
            } else {
                writetext.setText(textdown);
            }
        }
        // Places the header text mLayout at the same screen height as viewtop in the preview; on
        // API 23 and above, MyApp.s_s is subtracted from that top.
        Rect mRect = new Rect();
        viewtop.getGlobalVisibleRect(mRect);
        LogUtil.gx(TAG, "顶部位置：" + mRect.top);
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
        if (Build.VERSION.SDK_INT >= 23) {
            mParams.setMargins(0, mRect.top - MyApp.s_s, 0, 0);
        } else {
            mParams.setMargins(0, mRect.top , 0, 0);
        }
        mLayout.setLayoutParams(mParams);
        mPopup.showAtLocation(mPreLookView.getRootView(), Gravity.TOP, 0, 0);
        // Puts the cursor after the existing text.
        if (istoptext && !TextUtils.isEmpty(textup)) {
            writetext.setSelection(textup.length());
        } else if (!istoptext && !TextUtils.isEmpty(textdown)) {
            writetext.setSelection(textdown.length());
        }
        // Waits 200 ms so the popup window is in place before focus and the keyboard are
        // requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(HollowTextActivity.this, writetext);
            }
        }, 200);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void showSoftInput(Context context, EditText edit) {
        // The field is made focusable and focused first, because showSoftInput works on the view
        // that has focus.
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        InputMethodManager inputkeyboard = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        inputkeyboard.showSoftInput(edit, 0);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void hideSoftInput(Context context, EditText edit) {
        // Focus is cleared and the keyboard is hidden through the field's window token.
        edit.clearFocus();
        InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(edit.getWindowToken(), 0);
    }

    //Service通信
    private Messenger rmoteMessenger, localMessenger;
    private Message message;

    //处理
    @SuppressLint("HandlerLeak")
    private Handler mHandlerService = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            ishandlering = false;
            LoadingProgress.dismiss();
            if (rmoteMessenger != null) {
                rmoteMessenger = null;
                unbindService(connection);
            }
            switch (msg.what) {
                case HandlerBitmapService.MSG_HANDLER_SUCCESS:
                    //获取到文件地址
                    path_bitmap_uppic = msg.getData().getString("path_bitmap_uppic");
                    path_bitmap_front = msg.getData().getString("path_bitmap_front");
                    HLLog.gx(TAG, "给后台传递的图片地址：" + path_bitmap_uppic + "," + path_bitmap_front);
                    Intent mIntent = new Intent(HollowTextActivity.this, PhotoPickerActivity.class);
                    mIntent.putExtra("max_count", 1);
                    // The product bean this activity received is forwarded; the cast picks the
                    // Parcelable overload of putExtra.
                    mIntent.putExtra("extra_photo_product_bean", (Parcelable) getIntent().getParcelableExtra("extra_photo_product_bean"));
                    mIntent.putExtra("path_bitmap_uppic", path_bitmap_uppic);
                    mIntent.putExtra("path_bitmap_front", path_bitmap_front);
                    HollowTextActivity.this.startActivity(mIntent);
                    break;
                case HandlerBitmapService.MSG_HANDLER_FAIL:
                    LogUtil.gx(TAG, "HandlerBitmapService.MSG_HANDLER_FAIL");
                    ToastUtil.show("合成图片失败");
                    break;
                // A restart works because the busy flag was cleared and the binding released
                // above, so startService binds again.
                case HandlerBitmapService.MSG_RESTART:
                    LogUtil.gx(TAG, "HandlerBitmapService.MSG_HANDLER_FAIL：restart");
                    startService();
                    break;
                default:
                    break;
            }
        }

    };
    //连接器
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Each connection creates the reply messenger and sends one request at once, so one
            // bind yields one request.
            rmoteMessenger = new Messenger(service);
            localMessenger = new Messenger(mHandlerService);
            sendMessage();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is dropped here; the activity does not unbind.
            rmoteMessenger = null;
        }
    };

    //启动Service
    private void startService() {
        //没有正在处理
        if (!ishandlering) {
            // Any existing binding is released before binding again, so connection is never bound
            // twice.
            if (rmoteMessenger != null) {
                rmoteMessenger = null;
                unbindService(connection);
            }
            Intent intent = new Intent(HollowTextActivity.this, HandlerBitmapService.class);
            //绑定服务，服务未创建时自动创建
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    //信息交互
    private void sendMessage() {
        // A new Message is obtained for every send, with replyTo set to the current messenger.
        message = Message.obtain(null, 3);
        // The service's reply is handled by mHandlerService.
        message.replyTo = localMessenger;

        Bundle mBundle = new Bundle();
        // textdate may be null if the date popup was never committed, or "" if "无日期" was chosen.
        mBundle.putString(TEXT_UP, textup);
        mBundle.putString(TEXT_DOWN, textdown);
        mBundle.putString(TEXT_DATE, textdate);
        message.setData(mBundle);
        // This overwrites the what value of 3 given to obtain.
        message.what = HandlerBitmapService.START_HANDLER_TEXT;
        //标记为正在启动服务去处理图片
        ishandlering = true;
        try {
            rmoteMessenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
