/*
 * Shows a square preview of a hollow (cut-out) text print: a black-bordered panel with an upper
 * line, a lower line and a date, plus dashed guide boxes. The context-only constructor sets
 * full-screen mode. There the panel is placed at (left, top), surrounded by four translucent
 * strips, and the text is erased out of a cached composite so it appears as holes. The layout
 * constructor draws the same panel at the view origin with the text painted in color. setShowText
 * picks font sizes, baselines, spacing and box rectangles through mesureOneText or mesureTwoText
 * and changeRect, then invalidates. onDraw rebuilds the background on every pass. A quick tap
 * inside one of the boxes is reported through ClickEvent.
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
import android.graphics.PorterDuffXfermode;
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
 * 自定义View : 镂空打印 预览
 */
public class PreLookView_back extends View {
    /**
     * Values of touchmode, fixed on ACTION_DOWN by which box contains the finger; 0 means no box
     * was hit and the tap is ignored.
     */
    private static final String TAG = "PreLookView";
    private static final int TOUCH_TOPTEXT = 1;
    private static final int TOUCH_DOWNTEXT = 2;
    private static final int TOUCH_DATE = 3;

    /**
     * When true, the line is drawn as one string starting at textdownleft or textupleft; when
     * false, it is drawn one character at a time from xuxiankan_margin, with textdownspace or
     * textupspace added after each character.
     */
    public boolean isdowncenter = false;
    public boolean isupcenter = false;
    /**
     * Kept for the resource lookups in init; the constructors assign it before init runs.
     */
    private Context context;
    private Paint paintaround, paintline;
    /**
     * bitmapxuxian and bitmapxuxian2 are the decoded guide-box images. bitmapbg is the w×h
     * background, created once and redrawn on every onDraw. bitmapshow is the full-screen
     * composite with the text erased from it.
     */
    private Bitmap bitmapxuxian, bitmapxuxian2, bitmapup, bitmapup2, bitmapbg, bitmapshow;
    /**
     * rectup, rectdown and rectdate use panel coordinates and serve both for drawing the guide
     * boxes and for hit-testing taps. The other four rects use view coordinates and are only built
     * in full-screen mode.
     */
    private Rect rectup, rectdown, rectdate, rectleft, recttop, rectright, rectbottom;
    /**
     * The three texts start as empty strings rather than null, because equals is called on them
     * before any value has been set.
     */
    private String textup = "";
    private String textdown = "";
    private String textdate = "";
    /**
     * Chooses between the composite-with-holes drawing path and the plain colored-text path in
     * onDraw and setBackGroud.
     */
    private boolean isfullscreen = false;


    /**
     * Dirty flag for bitmapshow: the measuring code sets it, and drawBitmapShow rebuilds the
     * composite only while it is set (or while the bitmap does not exist yet), clearing it again.
     */
    private boolean isdraw = false;
    //标志位，是否是从两行文字模式改变的
    private boolean isnewposition = false;

    //黑色边框宽度
    public static final int BLAK_BOLD = SizeUtil.dp2px(6);
    // Size是虚线框尺寸  + 黑色直线尺寸
    public static final int w = SizeUtil.dp2px(290) + BLAK_BOLD * 2, h = SizeUtil.dp2px(290) + BLAK_BOLD * 2;
    //时间距离画布底部的高度
    public static int h_date_bottom = SizeUtil.dp2px(117) + BLAK_BOLD;
    /**
     * Size of the date box that rectdate is built from; the date string is centered inside it.
     */
    public static final int h_date = SizeUtil.dp2px(19);
    public static final int w_date = SizeUtil.dp2px(66);
    public static int CUT_H = PreLookView_back.h_text + h_date + SizeUtil.dp2px(4);
    /**
     * Panel width inside the two black borders, e.g. 302dp − 2×6dp = 290dp.
     */
    public static int CUT_W = w - BLAK_BOLD * 2;

    //Margin是文字距画布边距   Left Top是正方形面板左侧和顶部的坐标
    public static final int xuxiankan_margin = SizeUtil.dp2px(14) + BLAK_BOLD;
    /**
     * Screen position of the panel's top-left corner in full-screen mode; they stay 0 for the
     * layout constructor.
     */
    private float left, top;
    //虚线框外围padding   BLAK_BOLD：直线宽度
    public static final int xuxiankan_margin_top = SizeUtil.dp2px(14) + BLAK_BOLD;

    /**
     * Static, so shared by every instance. init resets it to 120dp on each construction, and
     * changeRect overwrites it with the height of the two stacked lines in the two-line layout.
     */
    public static int h_text;
    /**
     * Half of h_text, e.g. 60dp: the height of each of the two guide boxes in the single-line
     * layout.
     */
    public static int h_text_single;

    public static int h_firt_text_top;

    /**
     * Heights of the upper and lower lines in the two-line layout, chosen by mesureTwoText from
     * each line's character count and used by changeRect to stack the boxes.
     */
    public static int h_frist_text;
    public static int h_secoud_text;

    /**
     * Line heights for 4 (or fewer), 5, 6 and 7 characters; longer text gets a smaller font and
     * therefore a shorter box.
     */
    public static int h_four_text = SizeUtil.dp2px(55);
    public static int h_five_text = SizeUtil.dp2px(46);
    public static int h_six_text = SizeUtil.dp2px(39);
    public static int h_seven_text = SizeUtil.dp2px(33);


    /**
     * Vertical gap below the lower line (above the date box) and between the two lines in the
     * two-line layout.
     */
    public static int text_space = SizeUtil.dp2px(15);
    /**
     * Distance of the panel from the top of the screen in full-screen mode.
     */
    public static final int PADDING_TOP = SizeUtil.dp2px(60);

    /**
     * The full-height guide box spanning both halves, drawn from bitmapxuxian.
     */
    public Rect rectxuxian;
    public Paint paintdown;
    public Paint paintup;
    public Paint paintdate;
    /**
     * The tops are text baselines, the lefts are x positions for centered lines, and the spaces
     * are extra gaps between characters for lines spread across the width.
     */
    public int textuptop;
    public int textupspace;
    public int textupleft;
    public int textdowntop;
    public int textdownspace;
    public int textdownleft;
    public int textdatetop;
    public int textdateleft;

    /**
     * Box hit on the last ACTION_DOWN; read on ACTION_UP.
     */
    private int touchmode = 0;

    /**
     * Full-screen constructor: the panel is centered horizontally, e.g. with a 1080px-wide screen
     * and w = 906px, left = (1080 − 906) × 0.5 = 87.
     */
    public PreLookView_back(Context context) {
        super(context);
        this.context = context;
        isfullscreen = true;
        left = (float) ((MyApp.s_w - w) * 0.5);
        top = PADDING_TOP;
        paintaround = new Paint();
        paintaround.setColor(0x55ffffff);
        // The four strips tile the screen around the panel: the left and right strips cover the
        // full height, while the top and bottom strips only span the panel's width.
        rectleft = new Rect(0, 0, (int) left, MyApp.s_h);
        recttop = new Rect((int) left, 0, (int) left + w, (int) top);
        rectright = new Rect((int) left + w, 0, MyApp.s_w, MyApp.s_h);
        rectbottom = new Rect((int) left, (int) top + h, (int) left + w, MyApp.s_h);
        init();
    }

    /**
     * Layout constructor: no strips are built and left/top stay 0, so the panel is drawn at the
     * view's origin.
     */
    public PreLookView_back(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        isfullscreen = false;
        init();
    }

    /**
     * Must run after the constructor has stored context, since every bitmap and resource lookup
     * goes through it.
     */
    private void init() {
        h_text = SizeUtil.dp2px(120);
        h_text_single = (int) (h_text * 0.5);
        bitmapxuxian = BitmapFactory.decodeResource(context.getResources(), R.mipmap.custom_text_twokuang);
        bitmapxuxian2 = BitmapFactory.decodeResource(context.getResources(), R.mipmap.custom_date_xuxiankuang);

        // rectxuxian spans both halves, rectup covers the top half and rectdown the bottom half;
        // with a 20dp margin, rectup runs from y = 20dp to 80dp and rectdown from 80dp to 140dp.
        rectxuxian = new Rect(xuxiankan_margin, xuxiankan_margin_top, w - xuxiankan_margin, xuxiankan_margin_top + h_text);
        rectup = new Rect(xuxiankan_margin, xuxiankan_margin_top, w - xuxiankan_margin, xuxiankan_margin_top + h_text_single);
        rectdown = new Rect(xuxiankan_margin, xuxiankan_margin_top + h_text_single, w - xuxiankan_margin, xuxiankan_margin_top + h_text);
        // The date box is right-aligned at the margin, with its bottom h_date_bottom above the
        // panel's bottom edge: for h = 302dp and h_date_bottom = 123dp, it spans y 160–179dp and x
        // 216–282dp.
        rectdate = new Rect(w - w_date - xuxiankan_margin, h - h_date_bottom - h_date, w - xuxiankan_margin, h - h_date_bottom);

        // The text size and color of the two line paints are left unset here; the measuring
        // methods set them for each new text.
        paintup = new Paint();
        paintup.setDither(true);
        paintup.setAntiAlias(true);//设置抗锯齿
        paintup.setTypeface(MyApp.Instance().tf_travel_text);

        paintdown = new Paint();
        paintdown.setDither(true);
        paintdown.setAntiAlias(true);//设置抗锯齿
        paintdown.setTypeface(MyApp.Instance().tf_travel_text);

        paintdate = new Paint();
        paintdate.setTextSize(SizeUtil.sp2px(10));
        paintdate.setTypeface(MyApp.Instance().tf_travel_date);
        paintdate.setColor(getResources().getColor(android.R.color.black));

        // Canvas strokes are centered on the line, so drawing the edges at 0 and w with a 12dp
        // stroke leaves 6dp visible inside the bitmap, matching BLAK_BOLD.
        paintline = new Paint();
        paintline.setStyle(Paint.Style.FILL_AND_STROKE);
        paintline.setStrokeWidth(SizeUtil.dp2px(12));
        paintline.setColor(getResources().getColor(android.R.color.black));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before either drawing path, because both of them start from bitmapbg.
        setBackGroud();
        if (isfullscreen) {
            //绘图
            drawBitmapShow();

            //分别绘出四个Rect
            canvas.drawRect(rectleft, paintaround);
            canvas.drawRect(recttop, paintaround);
            canvas.drawRect(rectright, paintaround);
            canvas.drawRect(rectbottom, paintaround);

            LogUtil.gx(TAG, MyApp.s_w + ",,,," + (float) ((MyApp.s_w - w) * 0.5));
            // Drawn after the strips, at the same offset that the strips leave free.
            canvas.drawBitmap(bitmapshow, left, top, null);
        } else {
            // Layout mode draws the background and then paints the date and the lines over it in
            // their own colors.
            canvas.drawBitmap(bitmapbg, 0, 0, null);


            if (!TextUtils.isEmpty(textdate)) {
                canvas.drawText(textdate, textdateleft, textdatetop, paintdate);
            }

            if (!TextUtils.isEmpty(textup)) {
                //文字下层模式
                if (paintup.getXfermode() != null) {
                    paintup.setXfermode(null);
                }
                if (isupcenter) {
                    canvas.drawText(textup, textupleft, textuptop, paintup);
                } else {
                    // Spread layout: each character is drawn at the running x, which then advances
                    // by the character's measured width plus textupspace, so the first character
                    // starts at the left margin and the last one ends near the right margin.
                    int left = xuxiankan_margin;
                    String upstring = "";
                    int j = textup.length();
                    for (int i = 0; i < j; i++) {
                        upstring = textup.substring(i, i + 1);
                        canvas.drawText(upstring, left, textuptop, paintup);
                        left += paintup.measureText(upstring) + textupspace;
                    }
                }
            }

            if (!TextUtils.isEmpty(textdown)) {
                //文字下层模式
                if (paintdown.getXfermode() != null) {
                    paintdown.setXfermode(null);
                }
                if (isdowncenter) {
                    canvas.drawText(textdown, textdownleft, textdowntop, paintdown);
                } else {
                    // Same spread placement as for the upper line, using the lower line's paint
                    // and textdownspace.
                    int left = xuxiankan_margin;
                    String upstring = "";
                    int j = textdown.length();
                    for (int i = 0; i < j; i++) {
                        upstring = textdown.substring(i, i + 1);
                        canvas.drawText(upstring, left, textdowntop, paintdown);
                        left += paintdown.measureText(upstring) + textdownspace;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the panel background in place so that both drawing paths start from current guide
     * boxes and border.
     */
    private void setBackGroud() {
        LogUtil.gx(TAG, "\u91cd\u7ed8\u80cc\u666f");
        if (bitmapbg == null) {
            // Allocated once, at the panel size; every later call reuses it.
            bitmapbg = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas mCanvas = new Canvas(bitmapbg);
        //清空画布颜色为透明色
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (isfullscreen) {
            // Translucent white in full-screen mode, so the erased text shows what lies behind the
            // view; opaque white otherwise.
            mCanvas.drawColor(0xAAffffff);
        } else {
            mCanvas.drawColor(Color.WHITE);
        }

        //画外部的四条黑色线
        mCanvas.drawLine(0, 0, w, 0, paintline);
        // w is used as the vertical extent because the panel is square (w equals h).
        mCanvas.drawLine(w, 0, w, w, paintline);
        mCanvas.drawLine(w, w, 0, w, paintline);
        mCanvas.drawLine(0, w, 0, 0, paintline);

        // 非全屏且不是两行文字模式时画虚线框
        if (!isfullscreen && !isnewposition) {
            // The two-box guide image is drawn only in layout mode, and only while the two-line
            // layout is not active; isnewposition turns that layout on.
            mCanvas.drawBitmap(bitmapxuxian, null, rectxuxian, null);

        }

        // The dashed date box appears only while the date still equals the placeholder string
        // resource.
        if (textdate.equals(getResources().getString(R.string.hollow_text_date))) {
            mCanvas.drawBitmap(bitmapxuxian2, null, rectdate, null);
        }
    }

    private void drawBitmapShow() {
        // Rebuilds only on the first call or after a measurement has set isdraw, which is cleared
        // at once so later frames reuse the composite.
        if (bitmapshow == null || isdraw) {
            isdraw = false;
            if (bitmapshow == null) {
                bitmapshow = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }

            Canvas mCanvas = new Canvas(bitmapshow);
            // Starts from a fully transparent composite and copies the background onto it before
            // the text is erased.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mCanvas.drawBitmap(bitmapbg, 0, 0, null);
            if (!TextUtils.isEmpty(textdate)) {
                mCanvas.drawText(textdate, textdateleft, textdatetop, paintdate);
            }

            if (!TextUtils.isEmpty(textup)) {
                //文字镂空模式
                if (paintup.getXfermode() == null) {
                    // With CLEAR, every glyph sets the pixels it covers to transparent, leaving
                    // text-shaped holes in the composite; the paint's color has no effect.
                    paintup.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                // Uses the same centered or spread placement as the layout-mode path, so both
                // modes put the glyphs in the same positions.
                if (isupcenter) {
                    mCanvas.drawText(textup, textupleft, textuptop, paintup);
                } else {
                    int left = xuxiankan_margin;
                    String upstring = "";
                    int j = textup.length();
                    for (int i = 0; i < j; i++) {
                        upstring = textup.substring(i, i + 1);
                        mCanvas.drawText(upstring, left, textuptop, paintup);
                        left += paintup.measureText(upstring) + textupspace;
                    }
                }

                paintdown.setColor(getResources().getColor(R.color.black));
                Paint.FontMetricsInt fontMetrics = paintup.getFontMetricsInt();
            }

            if (!TextUtils.isEmpty(textdown)) {
                //文字镂空模式
                if (paintdown.getXfermode() == null) {
                    paintdown.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                }
                // Erases the lower line with the same placement rules as the upper one.
                if (isdowncenter) {
                    mCanvas.drawText(textdown, textdownleft, textdowntop, paintdown);
                } else {
                    int left = xuxiankan_margin;
                    String upstring = "";
                    int j = textdown.length();
                    for (int i = 0; i < j; i++) {
                        upstring = textdown.substring(i, i + 1);
                        mCanvas.drawText(upstring, left, textdowntop, paintdown);
                        left += paintdown.measureText(upstring) + textdownspace;
                    }
                }
                paintdown.setColor(getResources().getColor(R.color.black));
                Paint.FontMetricsInt fontMetrics = paintdown.getFontMetricsInt();
            }
        }
    }

    /**
     * An empty argument keeps that part's current value. A date is applied and repositioned only
     * when it is non-empty and differs from the current one. After the texts are updated, the
     * layout is rebuilt and the view is invalidated.
     */
    public void setShowText(String textups, String textdowns, String textdates) {
        //计算文字的位置
        //这里时间可能和默认的相等，但是不影响计算位置

        if (!TextUtils.isEmpty(textdates) && !textdates.equals(textdate)) {
            textdate = textdates;
            int lenght = textdate.length();
            // The placeholder date is shown in gray; real dates are shown in black.
            if (textdate.equals(getResources().getString(R.string.hollow_text_date))) {
                paintdate.setColor(getResources().getColor(R.color.gray));
            } else {
                paintdate.setColor(getResources().getColor(R.color.black));
            }

            int i = 0;
            String temp = "";
            int textwidth = 0;
            for (; i < lenght; i++) {
                temp = textdate.substring(i, i + 1);
                textwidth += paintdate.measureText(temp);

            }
            // Centers the date horizontally in its box, from the sum of per-character widths; for
            // example, with a 66dp box and 46dp of text, it starts 10dp inside rectdate.left.
            textdateleft = rectdate.left + ((w_date - textwidth) / 2);
            Paint.FontMetricsInt fontMetrics = paintdate.getFontMetricsInt();
            // Places the baseline so that the font's top-to-bottom extent is centered in the date
            // box: with h_date = 57px, top = −30 and bottom = 8, the offset is (57 − 38) / 2 + 8 =
            // 17, so the baseline sits 17px above the box bottom.
            textdatetop = h - ((h_date - (fontMetrics.bottom - fontMetrics.top)) / 2 + fontMetrics.bottom) - h_date_bottom;
        }


        //例外的情况，有一个是默认值，但是之前有文字，验证之前的文字，计算一下位置
        if ((!TextUtils.isEmpty(textups)
                //输入的新的文字是默认文字，分开计算两边的位置然后变化矩形的边框
                && textups.equals(getResources().getString(R.string.hollow_text_default)))
                || (TextUtils.isEmpty(textups)
                //更新文字为空，但是之前文字已经是默认文字，当两行文字的情况更改成一行文字就会出现这种情况
                && textup.equals(getResources().getString(R.string.hollow_text_default)))
                || ((!TextUtils.isEmpty(textdowns)
                && textdowns.equals(getResources().getString(R.string.hollow_text_default))))
                || (TextUtils.isEmpty(textdowns)
                //更新文字为空，但是之前文字已经是默认文字，当两行文字的情况更改成一行文字就会出现这种情况
                && textdown.equals(getResources().getString(R.string.hollow_text_default)))) {
            // Reached when either line is being set to the placeholder text, or is empty while its
            // current value is already the placeholder; each line is then laid out in its own half
            // box, the layout that shows two guide boxes.
            LogUtil.gx(TAG, "\uff01\u4e24\u884c\u90fd\u6709\u6587\u5b57");
            // The upper text changes only for a non-empty argument, but it is re-measured either
            // way, because mesureOneText also resets the shared flags.
            if (!TextUtils.isEmpty(textups)) {
                //不等于才进入 然后再次赋值
                if (!textup.equals(textups)) {
                    textup = textups;
                }
            }
            mesureOneText(textup, true);

            if (!TextUtils.isEmpty(textdowns)) {
                //不等于才进入 然后再次赋值
                if (!textdown.equals(textdowns)) {
                    textdown = textdowns;
                }
            }

            mesureOneText(textdown, false);
            // Restores the two equal half boxes, so that taps and guide images match the
            // single-line layout.
            changeRect(true);
        } else {
            // Two-line layout: the composite is marked dirty, and isnewposition hides the two-box
            // guide image in setBackGroud.
            isdraw = true;
            isnewposition = true;
            LogUtil.gx(TAG, "\u4e24\u884c\u90fd\u6709\u6587\u5b57");
            //分别检查上下两行文字的值，有更新的赋值
            if (!TextUtils.isEmpty(textups)) {
                textup = textups;
            }
            if (!TextUtils.isEmpty(textdowns)) {
                textdown = textdowns;
            }
            // The date may already have been applied above; assigning it again here leaves the
            // date position unchanged.
            if (!TextUtils.isEmpty(textdates)) {
                textdate = textdates;
            }
            //两行都包含文字的情况，再调用方法

            mesureTwoText();
            changeRect(false);
        }
        invalidate();
    }

    /**
     * 单行文字的计算，包括textup、textdown的矩形到画布重心之间的距离都需要赋值
     *
     * @param text              要计算的文字
     * @param isuptext_boolean  true文字位上 false 文字在下
     */
    private void mesureOneText(String text, boolean isuptext_boolean) {
        // Marks the composite dirty and returns to the two-box layout, since every single-line
        // measurement belongs to that layout.
        isdraw = true;
        isnewposition = false;
        int lenght = 0;
        int i = 0;
        String temp = "";
        int textwidth = 0;
        HLLog.gx(TAG, "\u5355\u884c\u6d4b\u91cf\u6587\u5b57\uff1a" + text);
        // The placeholder is always centered, in gray, at its own default size, regardless of its
        // length.
        if (text.equals(getResources().getString(R.string.hollow_text_default))) {
            if (isuptext_boolean) {
                isupcenter = true;
                //为了区分默认字体的大小，特地定义了一个新的dimen值
                paintup.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_default));
                paintup.setColor(getResources().getColor(R.color.gray));
                Paint.FontMetricsInt fontMetrics = paintup.getFontMetricsInt();
                // Centers the glyph box in the top half box: with h_text_single = 180, top = −60,
                // bottom = 15 and a margin of 60, the baseline is 180 − ((180 − 75) / 2 + 15) + 60
                // = 173, so the glyphs span y 113–188 inside 60–240.
                textuptop = h_text_single - ((h_text_single - (fontMetrics.bottom - fontMetrics.top)) / 2 + fontMetrics.bottom) + xuxiankan_margin_top;
            } else {
                isdowncenter = true;
                paintdown.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_default));
                paintdown.setColor(getResources().getColor(R.color.gray));
                Paint.FontMetricsInt fontMetrics = paintdown.getFontMetricsInt();
                // Same centering, shifted down by one half box into the lower box.
                textdowntop = h_text_single - ((h_text_single - (fontMetrics.bottom - fontMetrics.top)) / 2 + fontMetrics.bottom) + xuxiankan_margin_top + h_text_single;
            }

            lenght = text.length();
            for (; i < lenght; i++) {
                temp = text.substring(i, i + 1);
                if (isuptext_boolean) {
                    textwidth += paintup.measureText(temp);
                } else {
                    textwidth += paintdown.measureText(temp);
                }

            }
            if (isuptext_boolean) {
                // Centered across the whole panel width, not just the inner area between the
                // margins.
                textupleft = (w - textwidth) / 2;
            } else {
                textdownleft = (w - textwidth) / 2;
            }
        } else {
            lenght = text.length();

            // 1–3 characters are centered at the four-character size; 4–7 characters are spread
            // out in sizes that shrink as the count grows. Any other length leaves the previous
            // size and centering flag as they were.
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
            }
            // i is still 0 here because the placeholder branch, which has its own loop, was not
            // taken.
            for (; i < lenght; i++) {
                temp = text.substring(i, i + 1);
                if (isuptext_boolean) {
                    textwidth += paintup.measureText(temp);
                } else {
                    textwidth += paintdown.measureText(temp);
                }
            }
            if (isuptext_boolean) {
                paintup.setColor(getResources().getColor(R.color.black));
                Paint.FontMetricsInt fontMetrics = paintup.getFontMetricsInt();
                // Same half-box centering as for the placeholder, plus BLAK_BOLD.
                textuptop = h_text_single - ((h_text_single - (fontMetrics.bottom - fontMetrics.top)) / 2 + fontMetrics.bottom) + xuxiankan_margin_top + BLAK_BOLD;
                if (isupcenter) {
                    textupleft = (w - textwidth) / 2;
                } else {
                    // Shares the leftover inner width among the n − 1 gaps: with w = 906, margin =
                    // 60 and four glyphs totaling 480px, the gap is (906 − 120 − 480) / 3 = 102.
                    textupspace = (w - xuxiankan_margin * 2 - textwidth) / (lenght - 1);
                }
            } else {
                paintdown.setColor(getResources().getColor(R.color.black));
                Paint.FontMetricsInt fontMetrics = paintdown.getFontMetricsInt();
                textdowntop = h_text_single - ((h_text_single - (fontMetrics.bottom - fontMetrics.top)) / 2 + fontMetrics.bottom) + xuxiankan_margin_top + h_text_single + BLAK_BOLD;
                if (isdowncenter) {
                    textdownleft = (w - textwidth) / 2;
                } else {
                    // Same gap calculation for the lower line, which is spread across the same
                    // inner width.
                    textdownspace = (w - xuxiankan_margin * 2 - textwidth) / (lenght - 1);
                }
            }
        }
    }

    /**
     * 两行都有文字的时候的计算，包括textup、textdown的矩形到画布重心之间的距离需要赋值
     */
    private void mesureTwoText() {
        // Lays out the lower line first, because the upper line's baseline depends on the lower
        // line's height h_secoud_text.
        HLLog.gx(TAG, "\u4e24\u884c\u90fd\u6709\u6587\u5b57\uff1a\u6d4b\u91cf");
        int i = 0;
        String temp = "";
        int lenght = textdown.length();
        int textwidth = 0;
        // Uses the same size buckets as mesureOneText, and also records the matching line height
        // for changeRect.
        switch (lenght) {
            case 1:
            case 2:
            case 3:
                isdowncenter = true;
                paintdown.setTextSize(getContext().getResources().getDimension(R.dimen.text_size_four));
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
        }
        for (; i < lenght; i++) {
            temp = textdown.substring(i, i + 1);
            textwidth += paintdown.measureText(temp);
        }
        // The lower baseline sits text_space above the date box: 302 − 123 − 19 − 15 = 145dp.
        textdowntop = h - h_date_bottom - h_date - text_space;
        paintdown.setColor(getResources().getColor(R.color.black));
        if (isdowncenter) {
            textdownleft = (w - textwidth) / 2;
        } else {
            // Spread spacing across the inner width, as in mesureOneText.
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
        }
        // The counters are reset because the first loop left them at the lower line's values.
        i = 0;
        textwidth = 0;
        for (; i < lenght; i++) {
            temp = textup.substring(i, i + 1);
            textwidth += paintup.measureText(temp);
        }
        paintup.setColor(getResources().getColor(R.color.black));
        // One line height and a second gap higher than the lower baseline: with h_secoud_text =
        // 55dp, 302 − 123 − 19 − 30 − 55 = 75dp.
        textuptop = h - h_date_bottom - h_date - text_space * 2 - h_secoud_text;
        if (isupcenter) {
            textupleft = (w - textwidth) / 2;
        } else {
            textupspace = (w - xuxiankan_margin * 2 - textwidth) / (lenght - 1);
        }
    }

    /**
     * 实时变换虚线框的尺寸和文字位置
     */
    private void changeRect(boolean default_boolean) {
        // Rebuilds the box rectangles used for both the guide images and hit-testing; true selects
        // the two equal half boxes and false the stacked boxes above the date.
        LogUtil.gx(TAG, default_boolean + "," + xuxiankan_margin + "," + xuxiankan_margin_top + "," + w + "," + h_text);
        // The date box is recomputed from the same constants as in init, so it never moves.
        rectdate.bottom = h - h_date_bottom;
        rectdate.top = rectdate.bottom - h_date;
        rectdate.left = w - w_date - xuxiankan_margin;
        rectdate.right = rectdate.left + w_date;

        //默认两文后的文字模式  和 新模式 的处理
        if (default_boolean) {//两张虚线框
            // Restores the full two-box height, which the two-line branch may have overwritten.
            h_text = SizeUtil.dp2px(120);
            rectup.top = xuxiankan_margin_top;
            rectup.bottom = rectup.top + h_text_single;
            rectdown.top = rectup.bottom;
            rectdown.bottom = rectdown.top + h_text_single;
            rectup.left = rectdown.left = xuxiankan_margin;
            rectup.right = rectdown.right = w - xuxiankan_margin;
        } else {//一张虚线框
            // Stacks upward from the date box: with 55dp lines, rectdown spans 90–145dp (below it,
            // 160 − 15 = 145) and rectup spans 20–75dp.
            h_text = h_frist_text + h_secoud_text + text_space;
            rectdown.bottom = rectdate.top - text_space;
            rectdown.top = rectdown.bottom - h_secoud_text;
            rectup.bottom = rectdown.top - text_space;
            rectup.top = rectup.bottom - h_frist_text;
            rectup.left = rectdown.left = xuxiankan_margin;
            rectup.right = rectdown.right = w - xuxiankan_margin;
        }
    }

    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a long press.
     */
    private long timedown = 0;

    /**
     * Events are consumed only when a listener is set; otherwise false is returned, so the view
     * does not receive the rest of the gesture.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (clickEvent != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    timedown = System.currentTimeMillis();
                    int down_x = (int) event.getX();
                    int down_y = (int) event.getY();
                    // Hit-tests the boxes in a fixed order (upper, lower, date), so the first box
                    // containing the point wins where boxes touch.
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
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:
                    // 按下到抬起不足200毫秒视为点击
                    if ((System.currentTimeMillis() - timedown < 200)) {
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
                        }
                    }
                    break;
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Null until setClickEvent is called; while it is null, touches are not handled.
     */
    private ClickEvent clickEvent;


    public void setClickEvent(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }

    /**
     * Each method is called for a quick tap on the upper-line box, the lower-line box or the date
     * box.
     */
    public interface ClickEvent {
        void clickUp();

        void clickDown();

        void clickDate();
    }


}
