/*
 * Draws a square label preview with up to two lines of text and a date, and reports taps on those
 * three areas. Callers pass strings to setShowText, which picks each line's font size and either
 * centring or even letter spacing by character count. It then computes baselines and moves the hit
 * rectangles through changeRect before invalidating. onDraw rebuilds a cached background bitmap
 * with setBackGroud and, outside fullscreen mode, paints the text at the stored positions. Layout
 * heights such as h_text, h_frist_text and h_secoud_text are static, so every instance shares
 * them.
 */
package com.bravovex.print.ui.hollow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.util.HLLog;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.SizeUtil;

/**
 * 标签预览
 */
public class PreLookView extends View {
    private static final String TAG = "PreLookView";
    /**
     * Border width inside the bitmap: the 12dp stroke of paintline is centred on each edge, so
     * half of it (6dp) lands inside, which is why w and h add BLAK_BOLD on both sides.
     */
    public final static int BLAK_BOLD = SizeUtil.dp2px(6);
    //-------静态初始化数据
    public final static int w = SizeUtil.dp2px(290) + BLAK_BOLD * 2;// 所有图片都加入了一个6dp的黑色边框
    public final static int h = SizeUtil.dp2px(290) + BLAK_BOLD * 2;// 所有图片都加入了一个6dp的黑色边框
    /**
     * Gap from the bitmap's bottom edge to the bottom of the date box; the date box and the
     * two-line layout are stacked upward from this point.
     */
    public static int h_date_bottom = SizeUtil.dp2px(117) + BLAK_BOLD;
    public static final int h_date = SizeUtil.dp2px(19);
    public static final int w_date = SizeUtil.dp2px(66);//66
    /**
     * Height of the dashed text frame; init sets it to 120dp and changeRect rewrites it, and being
     * static the value is shared by all instances.
     */
    public static int h_text;
    /**
     * Height of one line slot in the single-line layout, half of h_text (60dp when h_text is
     * 120dp).
     */
    public static int h_text_single;
    public static int CUT_H = h_text + h_date + SizeUtil.dp2px(4);
    public static int CUT_W = w - BLAK_BOLD * 2;
    public final static int xuxiankan_margin = SizeUtil.dp2px(14) + BLAK_BOLD;//14
    public final static int xuxiankan_margin_top = SizeUtil.dp2px(14) + BLAK_BOLD;//14
    /**
     * Touch region codes stored in touchmode on ACTION_DOWN; 0 means the press hit none of the
     * three rectangles.
     */
    private final static int TOUCH_TOPTEXT = 1;
    private final static int TOUCH_DOWNTEXT = 2;
    private final static int TOUCH_DATE = 3;
    public Paint paintup;
    public Paint paintdown;
    public Paint paintdate;
    //文字大小
    public static int h_firt_text_top;
    /**
     * Line heights for each font-size step, copied into h_frist_text and h_secoud_text by
     * mesureTwoText so changeRect can stack the rows.
     */
    public static int h_four_text = SizeUtil.dp2px(55);
    public static int h_five_text = SizeUtil.dp2px(46);
    public static int h_six_text = SizeUtil.dp2px(39);
    public static int h_seven_text = SizeUtil.dp2px(33);
    public static int h_frist_text;
    public static int h_secoud_text;
    /**
     * Vertical gap between the two stacked lines and between the lower line and the date box in
     * the two-line layout.
     */
    public static int text_space = SizeUtil.dp2px(15);
    public  static  final  int PADDING_TOP = SizeUtil.dp2px(60);
    /**
     * Baselines and start positions filled in by the measure methods and read by onDraw; the left
     * values are used only when the line is centred, the space values only when it is spread.
     */
    public int textupleft;
    public int textuptop;
    public int textdownleft;
    public int textdowntop;
    public int textdateleft;
    public int textdatetop;
    public int textupspace;
    public int textdownspace;
    public Rect rectxuxian;
    /**
     * Rectangles used both for layout and for hit testing in onTouchEvent; changeRect moves rectup
     * and rectdown and re-anchors rectdate.
     */
    private Rect rectup;
    private Rect rectdown;
    private Rect rectdate;
    //-----------------------------------是否水平居中
    public boolean isdowncenter = false;
    public boolean isupcenter = false;
    private Bitmap bitmapxuxian;
    private Bitmap bitmapxuxian2;//日期的虚线框
    private Bitmap bitmapup;
    private Bitmap bitmapup2;
    private Bitmap bitmapbg;
    private String textup = "";
    private String textdown = "";
    private String textdate = "";
    private Context context;
    private boolean isfullscreen = false;//标示当前view是否全屏
    private int MAX_TEXT_SIZE = SizeUtil.sp2px(200);
    private int TEXT_SPACE = SizeUtil.dp2px(5);
    private int TEXT_SHOW_WIDH = SizeUtil.dp2px(270);
    private boolean isdraw = false;
    /**
     * True after the two-line layout and false after the single-line one; setBackGroud draws the
     * dashed frame only while it is false.
     */
    private boolean isnewposition = false;
    private Paint paintline;
    /**
     * Time of the last ACTION_DOWN, used to accept an ACTION_UP as a tap only if it follows within
     * 200ms.
     */
    private long timedown = 0;
    private int touchmode = 0;
    private ClickEvent clickEvent;
    private Paint paintaround;
    private Rect rectleft;
    private Rect recttop;
    private Rect rectright;
    private Rect rectbottom;
    /**
     * Top-left corner of the preview on screen in fullscreen mode, used only to build the four
     * surrounding rectangles.
     */
    private float left;
    private float top;
    /**
     * Fullscreen constructor: centres the preview horizontally at PADDING_TOP and prepares a
     * translucent white paint with rectangles that cover the screen around it.
     */
    public PreLookView(Context context) {
        super(context);
        this.context = context;
        isfullscreen = true;
        // Horizontal centring, for example MyApp.s_w of 1080 and w of 900 give left = 90.
        left = (float) ((MyApp.s_w - w) * 0.5);
        top = PADDING_TOP;
        paintaround = new Paint();
        paintaround.setColor(0x55FFFFFF);
        // The four rectangles tile the area around the preview: full-height strips to the left and
        // right, and top and bottom strips spanning only the preview width.
        rectleft = new Rect(0, 0, (int) left, MyApp.s_h);//LeftRect
        recttop = new Rect((int) left, 0, (int) left + w, (int) top);//TopRect
        rectright = new Rect((int) left + w, 0, MyApp.s_w, MyApp.s_h);//RightRect
        rectbottom = new Rect((int) left, (int) top + h, (int) left + w, MyApp.s_h);//BottomRect
        init();
    }
    @SuppressWarnings("deprecation")
    public PreLookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        isfullscreen = false;
        init();
    }

    private void init() {
        // Resets the static h_text on every construction, so a value left by another instance's
        // changeRect is replaced here.
        h_text = SizeUtil.dp2px(120);//120
        h_text_single = (int) (h_text * 0.5);//60
        bitmapxuxian = BitmapFactory.decodeResource(context.getResources(), R.mipmap.custom_text_twokuang);
        bitmapxuxian2 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.custom_date_xuxiankuang);
        // The dashed frame spans both lines; rectup takes its upper half and rectdown the lower
        // half, each h_text_single tall.
        rectxuxian = new Rect(xuxiankan_margin, xuxiankan_margin_top, w - xuxiankan_margin, xuxiankan_margin_top + h_text);// 虚线框
        rectup = new Rect(xuxiankan_margin, xuxiankan_margin_top, w - xuxiankan_margin, xuxiankan_margin_top
                + h_text_single);
        rectdown = new Rect(xuxiankan_margin, xuxiankan_margin_top + h_text_single, w - xuxiankan_margin,
                xuxiankan_margin_top + h_text);
        // The date box is w_date by h_date, right-aligned to the frame margin, with its bottom
        // h_date_bottom above the bitmap's bottom edge.
        rectdate = new Rect(w - w_date - xuxiankan_margin, h - h_date_bottom - h_date, w - xuxiankan_margin, h
                - h_date_bottom);
        paintup = new Paint();
        paintup.setDither(true);
        paintup.setAntiAlias(true);//锯齿不显示 使所绘制图形变得更加平滑
        paintup.setTypeface(MyApp.Instance().tf_travel_text);
        paintdown = new Paint();
        paintdown.setDither(true);
        paintdown.setAntiAlias(true);
        paintdown.setTypeface(MyApp.Instance().tf_travel_text);
        paintdate = new Paint();
        paintdate.setTextSize(SizeUtil.sp2px(10));
        paintdate.setTypeface(MyApp.Instance().tf_travel_date);
        paintdate.setColor(getResources().getColor(android.R.color.black));
        //----------------------------------边线---------
        paintline = new Paint();
        paintline.setStyle(Paint.Style.FILL_AND_STROKE);
        paintline.setStrokeWidth(SizeUtil.dp2px(12));
        paintline.setColor(getResources().getColor(android.R.color.black));
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The background is rebuilt on every draw so changes to the date placeholder or to
        // isnewposition show up without extra calls.
        setBackGroud();//画背景图
        // In fullscreen mode only the background bitmap is refreshed; nothing is drawn to the
        // canvas.
        if (!isfullscreen) {
            //用图片
            canvas.drawBitmap(bitmapbg, 0, 0, null);
            if (!TextUtils.isEmpty(textdate)) {
                canvas.drawText(textdate, textdateleft, textdatetop, paintdate);
            }
            //----------画 上面的文字
            if (!TextUtils.isEmpty(textup)) {
                // Clears any transfer mode so the text is painted with normal source-over
                // blending.
                if (paintup.getXfermode() != null) {
                    paintup.setXfermode(null);
                }
                if (isupcenter) {// 居中
                    canvas.drawText(textup, textupleft, textuptop, paintup);
                } else {
                    // 逐字绘制，字间距为 textupspace
                    int left = xuxiankan_margin;
                    // Spread layout: each character is drawn at left, then left advances by that
                    // character's width plus textupspace, so with margin 20, widths of 50 and
                    // spacing 20 the characters start at 20, 90, 160 and 230.
                    int size = textup.length();
                    for (int i = 0; i < size; i++) {
                        String upstring = textup.substring(i, i + 1);//逐个取出字符
                        canvas.drawText(upstring, left, textuptop, paintup);
                        left += paintup.measureText(upstring) + textupspace;
                    }
                }
            }
            if (!TextUtils.isEmpty(textdown)) {
                if (paintdown.getXfermode() != null) {
                    paintdown.setXfermode(null);
                }
                // 居中
                if (isdowncenter) {
                    canvas.drawText(textdown, textdownleft, textdowntop, paintdown);
                } else {
                    // 逐字绘制，字间距为 textdownspace
                    int left = xuxiankan_margin;
                    int size = textdown.length();
                    for (int i = 0; i < size; i++) {
                        String upstring = textdown.substring(i, i + 1);
                        canvas.drawText(upstring, left, textdowntop, paintdown);
                        left += paintdown.measureText(upstring) + textdownspace;
                    }
                }
            }
        }
    }
    /**
     * Redraws the shared background bitmap: created once at w by h, then cleared and refilled on
     * each call.
     */
    private void setBackGroud() {
        LogUtil.gx(TAG, "重绘背景");
        if (bitmapbg == null) {
            bitmapbg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas mCanvas = new Canvas(bitmapbg);
        // The bitmap is reused, so the previous frame has to be wiped to transparent before the
        // new fill.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (isfullscreen)
            mCanvas.drawColor(0xAAFFFFFF);
        else
            mCanvas.drawColor(0xFFFFFFFF);
        //-------------------------画外面的线条
        mCanvas.drawLine(0, 0, w, 0,
                paintline);
        mCanvas.drawLine(w, 0, w, w,
                paintline);
        mCanvas.drawLine(w, w, 0, w,
                paintline);
        mCanvas.drawLine(0, w, 0, 0,
                paintline);
        if (!isfullscreen && (!isnewposition)) {//不是新的，也不是全部重建界面
            //背景
            mCanvas.drawBitmap(bitmapxuxian, null, rectxuxian, null);
        }
        // The date's dashed frame appears only while the date still equals the placeholder string.
        if (textdate.equals(getResources().getString(R.string.hollow_text_date))) {
            //画日期的虚线框
            mCanvas.drawBitmap(bitmapxuxian2, null, rectdate, null);
        }
    }
     /**
      * Entry point for new content; an empty argument keeps the current text for that slot, and
      * the call always ends with invalidate.
      */
     public void setShowText(String textups, String textdowns, String textdates) {
        // The date is re-measured only when a non-empty value differs from the current one; the
        // placeholder is drawn gray, real dates black.
        if (!TextUtils.isEmpty(textdates) && !(textdates.equals(textdate))) {
            textdate = textdates;
            int lenght = textdate.length();
            int textwidth = 0;

            if (textdate.equals(getResources().getString(R.string.hollow_text_date))) {
                paintdate.setColor(getResources().getColor(R.color.gray));
            } else {
                paintdate.setColor(getResources().getColor(R.color.black));
            }

            for (int i = 0; i < lenght; i++) {
                textwidth += paintdate.measureText(textdate.substring(i, i + 1));
            }
            // Centres the date in its box, for example a box at 200 that is 198 wide with text 150
            // wide gives 200 + 24 = 224.
            textdateleft = rectdate.left + (w_date - textwidth) / 2;
            Paint.FontMetricsInt fontMetrics = paintdate.getFontMetricsInt();
            // Baseline that centres the font's full top-to-bottom height inside the h_date box,
            // measured upward from the bitmap bottom minus h_date_bottom.
            textdatetop = h - (h_date - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.bottom - h_date_bottom;
        }
        // Since && binds tighter than ||, this is true when either line, taking the new value or
        // the current one if the new value is empty, equals the default prompt; then each line is
        // laid out on its own in the dashed frame.
        if (!TextUtils.isEmpty(textups) && textups.equals(getResources().getString(R.string.hollow_text_default))
                || TextUtils.isEmpty(textups) && textup.equals(getResources().getString(R.string.hollow_text_default))
                || !TextUtils.isEmpty(textdowns) && textdowns.equals(getResources().getString(R.string.hollow_text_default))
                || TextUtils.isEmpty(textdowns) && textdown.equals(getResources().getString(R.string.hollow_text_default))) {
            LogUtil.gx(TAG, "！两行都有文字");
            // Only a non-empty, changed value replaces the stored text; mesureOneText still runs
            // on both lines so their sizes and positions are refreshed.
            if (!TextUtils.isEmpty(textups) && !textup.equals(textups)) {
                textup = textups;
             }
            mesureOneText(textup, true);
            if (!TextUtils.isEmpty(textdowns) && (!textdown.equals(textdowns))) {
                textdown = textdowns;
            }
            mesureOneText(textdown, false);
            // Puts rectup and rectdown back into the halves of the dashed frame.
            changeRect(true);
        } else {
            isdraw = true;
            // Two real lines switch to the stacked layout above the date, which also hides the
            // dashed frame in setBackGroud.
            isnewposition = true;
            LogUtil.gx(TAG, "两行都有文字");
            if (!TextUtils.isEmpty(textups)) {
                textup = textups;
            }
            if (!TextUtils.isEmpty(textdowns)) {
                textdown = textdowns;
            }
            if (!TextUtils.isEmpty(textdates)) {
                textdate = textdates;
            }
            // mesureTwoText must run first because changeRect(false) reads the line heights it
            // stores.
            mesureTwoText();
            changeRect(false);
        }
        invalidate();
    }

    /**
     * @param text                文本
     * @param isuptext_boolean    是否是第一个文本（其实是上面的文本）
     */
    private void mesureOneText(String text, boolean isuptext_boolean) {
        // Resets isnewposition so the dashed frame is drawn again in single-line layout.
        isdraw = true;
        isnewposition = false;
        int textwidth = 0;
        HLLog.gx(TAG, "单行测量文字：" + text);
        // The default prompt is always centred and gray at the default text size, placed in the
        // upper or lower half of the frame.
        if (text.equals(getResources().getString(R.string.hollow_text_default))) {// 是默认提示文字
            if (isuptext_boolean) {
                isupcenter = true;
                paintup.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_default));
                paintup.setColor(getResources().getColor(R.color.gray));
                // The baseline centres the font height in a 60-pixel slot; with top -40 and bottom
                // 10 the height is 50, so 60 - 5 - 10 = 45 below the slot top, leaving 5 pixels
                // above and below.
                Paint.FontMetricsInt fontMetrics = paintup.getFontMetricsInt();
                /**
                 * fontMetrics.bottom - fontMetrics.top为该字体最大占用的高度
                 */
                textuptop = h_text_single - (h_text_single - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.bottom + xuxiankan_margin_top;
            } else {
                isdowncenter = true;
                paintdown.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_default));
                paintdown.setColor(getResources().getColor(R.color.gray));
                Paint.FontMetricsInt fontMetrics = paintdown.getFontMetricsInt();
                /**
                 * fontMetrics.bottom - fontMetrics.top为该字体最大占用的高度
                 */
                textdowntop = h_text_single - (h_text_single - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.bottom
                        + xuxiankan_margin_top + h_text_single;
            }
            // Width is the sum of per-character widths, matching how onDraw advances when drawing
            // letter by letter.
            int size = text.length();
            for (int i = 0; i < size; i++) {
                if (isuptext_boolean) {
                    textwidth += paintup.measureText(text.substring(i, i + 1));
                } else {
                    textwidth += paintdown.measureText(text.substring(i, i + 1));
                }
            }
            if (isuptext_boolean) {
                // Centring uses the full bitmap width w, not the width of the dashed frame.
                textupleft = (w - textwidth) / 2;
            } else {
                textdownleft = (w - textwidth) / 2;
            }
        } else {
            /*计算文本应该显示的大小*/
            int lenght = text.length();
            // Font size is picked by character count, 1 to 7. Lengths 1 to 3 are centred, while 4
            // to 7 are spread across the full width. Any other length keeps the previous size and
            // centring flag.
            switch (lenght) {
                case 1:
                case 2:
                case 3:
                    if (isuptext_boolean) {
                        isupcenter = true;
                        paintup.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_four));
                    } else {
                        isdowncenter = true;
                        paintdown.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_four));
                    }
                    break;
                case 4:
                    if (isuptext_boolean) {
                        isupcenter = false;
                        paintup.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_four));
                    } else {
                        isdowncenter = false;
                        paintdown.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_four));
                    }
                    break;
                case 5:
                    if (isuptext_boolean) {
                        isupcenter = false;
                        paintup.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_five));
                    } else {
                        isdowncenter = false;
                        paintdown.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_five));
                    }
                    break;
                case 6:
                    if (isuptext_boolean) {
                        isupcenter = false;
                        paintup.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_six));
                    } else {
                        isdowncenter = false;
                        paintdown.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_six));
                    }
                    break;
                case 7:
                    if (isuptext_boolean) {
                        isupcenter = false;
                        paintup.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_seven));
                    } else {
                        isdowncenter = false;
                        paintdown.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_seven));
                    }
                    break;
                default:
                    break;

            }
            // Measured after the size switch so the width reflects the font size just chosen.
            for (int i = 0; i < lenght; i++) {
                if (isuptext_boolean) {// 是上面的文字
                    textwidth += paintup.measureText(text.substring(i, i + 1));
                } else {
                    textwidth += paintdown.measureText(text.substring(i, i + 1));
                }
            }
            if (isuptext_boolean) {
                paintup.setColor(getResources().getColor(R.color.black));
                // Same centring as the prompt case plus BLAK_BOLD, which moves real text down by
                // the border width.
                Paint.FontMetricsInt fontMetrics = paintup.getFontMetricsInt();
                /**
                 * fontMetrics.bottom - fontMetrics.top为该字体最大占用的高度
                 */
                textuptop = h_text_single - (h_text_single - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.bottom
                        + xuxiankan_margin_top + BLAK_BOLD;
                if (isupcenter) {//居中
                    textupleft = (w - textwidth) / 2;
                } else {// 不居中
                    // Spreads the characters so the first starts at the left margin and the last
                    // ends near the right one: w 300, margin 20, text 200 and length 4 give (300 -
                    // 40 - 200) / 3 = 20 per gap, with any remainder lost to integer division.
                    textupspace = (w - xuxiankan_margin * 2 - textwidth) / (lenght - 1);
                }
            } else {// 是下面的文字
                paintdown.setColor(getResources().getColor(R.color.black));
                Paint.FontMetricsInt fontMetrics = paintdown.getFontMetricsInt();
                /**
                 * fontMetrics.bottom - fontMetrics.top为该字体最大占用的高度
                 */
                textdowntop = h_text_single - (h_text_single - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.bottom
                        + xuxiankan_margin_top + h_text_single + BLAK_BOLD;
                if (isdowncenter) {
                    textdownleft = (w - textwidth) / 2;
                } else {
                    textdownspace = (w - xuxiankan_margin * 2 - textwidth) / (lenght - 1);
                }
            }
        }
    }
    /**
     * Lays out the two lines stacked upward from the date box: lower line first, because the upper
     * baseline depends on h_secoud_text.
     */
    private void mesureTwoText() {
        HLLog.gx(TAG, "两行都有文字：测量");
        int lenght = textdown.length();
        switch (lenght) {
            case 1:
            case 2:
            case 3:
                isdowncenter = true;
                paintdown.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_four));
                // Records this line's height for changeRect; lengths outside 1 to 7 leave the
                // size, centring flag and height from the previous call.
                h_secoud_text = h_four_text;
                break;
            case 4:
                isdowncenter = false;
                paintdown.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_four));
                h_secoud_text = h_four_text;
                break;
            case 5:
                isdowncenter = false;
                paintdown.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_five));
                h_secoud_text = h_five_text;
                break;
            case 6:
                isdowncenter = false;
                paintdown.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_six));
                h_secoud_text = h_six_text;
                break;
            case 7:
                isdowncenter = false;
                paintdown.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_seven));
                h_secoud_text = h_seven_text;
                break;
            default:
                break;

        }
        int textwidth = 0;
        for (int i = 0; i < lenght; i++) {
            textwidth += paintdown.measureText(textdown.substring(i, i + 1));
        }
        paintdown.setColor(getResources().getColor(R.color.black));
        //计算位置
        textdowntop = h - h_date_bottom - h_date - text_space;
        if (isdowncenter) {
            textdownleft = (w - textwidth) / 2;
        } else {
            textdownspace = (w - xuxiankan_margin * 2 - textwidth) / (lenght - 1);
        }


        lenght = textup.length();
        switch (lenght) {
            case 1:
            case 2:
            case 3:
                isupcenter = true;
                paintup.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_four));
                h_frist_text = h_four_text;
                break;
            case 4:
                isupcenter = false;
                paintup.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_four));
                h_frist_text = h_four_text;
                break;
            case 5:
                isupcenter = false;
                paintup.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_five));
                h_frist_text = h_five_text;
                break;
            case 6:
                isupcenter = false;
                paintup.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_six));
                h_frist_text = h_six_text;
                break;
            case 7:
                isupcenter = false;
                paintup.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_seven));
                h_frist_text = h_seven_text;
                break;
            default:
                break;

        }
        textwidth = 0;
        for (int i = 0; i < lenght; i++) {// 是上面的文字
            textwidth += paintup.measureText(textup.substring(i, i + 1));
        }
        paintup.setColor(getResources().getColor(R.color.black));
        //计算位置
        textuptop = h - h_date_bottom - h_date - text_space * 2 - h_secoud_text;
        if (isupcenter) {
            textupleft = (w - textwidth) / 2;
        } else {
            textupspace = (w - xuxiankan_margin * 2 - textwidth) / (lenght - 1);
        }
    }
    /**
     * Searches downward from MAX_TEXT_SIZE for the first size at which the upper line plus
     * TEXT_SPACE between characters fits under TEXT_SHOW_WIDH, leaving paintup at that size; if no
     * size fits, the paint ends at size 1, and nothing happens when isup is false.
     */
    private void getUpTextSize(boolean isup) {
        if (isup) {
            int textwidth = 0;
            int lenght = textup.length();
            for (int j = MAX_TEXT_SIZE; j > 0; j--) {
                textwidth = 0;
                paintup.setTextSize(j);
                for (int i = 0; i < lenght; i++) {
                    textwidth += paintup.measureText(textup.substring(i, i + 1));
                }
                if ((lenght - 1) * TEXT_SPACE + textwidth < TEXT_SHOW_WIDH) {//找到能放下的字号
                    break;
                }
            }
        }
    }
    /**
     * Moves the hit rectangles to match the current layout; the date box is re-anchored first
     * because the stacked layout is measured from its top.
     */
    private void changeRect(boolean default_rect) {
        LogUtil.gx(TAG, default_rect+","+xuxiankan_margin+","+xuxiankan_margin_top+","+w+","+h_text);
        rectdate.bottom = h - h_date_bottom;
        rectdate.top = rectdate.bottom - h_date;
        rectdate.left = w - w_date - xuxiankan_margin;
        rectdate.right = rectdate.left + w_date;
        if (default_rect) {//恢复成默认值
            // Restores the static h_text to 120dp, undoing the value the stacked layout stored.
            h_text = SizeUtil.dp2px(120);//120
            rectup.top = xuxiankan_margin_top;
            rectup.bottom = rectup.top + h_text_single;
            rectdown.top = rectup.bottom;
            rectdown.bottom = rectdown.top + h_text_single;
            rectup.left = rectdown.left = xuxiankan_margin;
            rectup.right = rectdown.right = w - xuxiankan_margin;
        } else {
            // Stacks upward from the date box: rectdown ends text_space above it and is
            // h_secoud_text tall, and rectup ends text_space above rectdown and is h_frist_text
            // tall.
            h_text = h_frist_text + h_secoud_text + text_space;
            rectdown.bottom = rectdate.top - text_space;
            rectdown.top = rectdown.bottom - h_secoud_text;
            rectup.bottom = rectdown.top - text_space;
            rectup.top = rectup.bottom - h_frist_text;
            rectup.left = rectdown.left = xuxiankan_margin;
            rectup.right = rectdown.right = w - xuxiankan_margin;
        }
    }
    //点击事件监听
    public void setClickEvent(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickEvent != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    timedown = System.currentTimeMillis();
                    int down_x = (int) event.getX();
                    int down_y = (int) event.getY();
                    // Regions are checked top line, then bottom line, then date, so where
                    // rectangles overlap the earlier one wins.
                    if (rectup.contains(down_x, down_y)) {
                        touchmode = TOUCH_TOPTEXT;
                    } else if (rectdown.contains(down_x, down_y)) {
                        touchmode = TOUCH_DOWNTEXT;
                    } else if (rectdate.contains(down_x, down_y)) {
                        touchmode = TOUCH_DATE;
                    } else {
                        touchmode = 0;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A press shorter than 200ms counts as a tap, and the region comes from where
                    // the finger went down, not where it was lifted.
                    if ((System.currentTimeMillis() - timedown) < 200) {// 认为是一次有效点击
                        switch (touchmode) {
                            case TOUCH_TOPTEXT:
                                clickEvent.clickUp();
                                break;
                            case TOUCH_DOWNTEXT:
                                clickEvent.clickDown();
                                break;
                            case TOUCH_DATE:
                                clickEvent.clickDate();
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }
    /**
     * Callbacks fired by onTouchEvent for a short tap on the top line, bottom line or date area.
     */
    public interface ClickEvent {
        void clickUp();
        void clickDown();
        void clickDate();
    }
}
