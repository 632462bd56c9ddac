/*
 * Builds and shows a full-screen loading dialog whose layout holds an animated image and an
 * optional message. show inflates the view, starts the image's frame animation, and applies an
 * asset font to the message when msg is non-empty. It then sizes the window through setParams and
 * shows the dialog unless the activity is finishing. The dialog is returned either way.
 */
package com.bravovex.common.my_weiget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovex.common.R;

public class MyCmDialog {
    public static boolean isShowAnim = true;

    /**
     * ctx must be an Activity, because it is cast to one during sizing and showing; any other
     * Context throws ClassCastException there.
     */
    public static Dialog show(Context ctx, String msg, boolean isCancel, DialogInterface.OnCancelListener OnCancelListener) {

        //创建dialog
        Dialog loadingDialog = new Dialog(ctx, R.style.loading_dialog);

        //设置是否可以按返回键消失
        loadingDialog.setCancelable(isCancel);

        loadingDialog.setCanceledOnTouchOutside(false); // 点击dialog外部不消失
        if (OnCancelListener != null) {
            loadingDialog.setOnCancelListener(OnCancelListener); // 设置取消监听
        }

        // 渲染view
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 获取LayoutInflater对象
        View view = inflater.inflate(R.layout.common_loading_dialog_layout, null);// 加载布局

        ImageView spaceshipImage =(ImageView) view.findViewById(R.id.progressImageview);

        AnimationDrawable spaceshipAnimation =
                (AnimationDrawable) spaceshipImage.getDrawable();
        if(spaceshipAnimation != null){
            spaceshipAnimation.start();
        }

        // With a null or empty msg the message view is left untouched, and no font is loaded.
        if ((!TextUtils.isEmpty(msg))) {
            TextView msgView = (TextView) view.findViewById(R.id.tipTextView);
            Typeface TEXT_TYPE_COUNT = Typeface.createFromAsset(ctx.getAssets(), "fonts/FZLTDHK_lantingdahei.ttf");
            msgView.setTypeface(TEXT_TYPE_COUNT);
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(msg);
        }

        loadingDialog.setContentView(view);// 设置布局

        ViewGroup.LayoutParams lay = loadingDialog.getWindow().getAttributes();
        setParams((Activity) ctx, lay);

        // A dialog returned without being shown is still stored by LoadingProgress and can be
        // dismissed later.
        if (!((Activity) ctx).isFinishing() && !loadingDialog.isShowing())
            loadingDialog.show();

        return loadingDialog;
    }

    /**
     * 设置对话框大小为屏幕大小
     */
    private static void setParams(Activity context, ViewGroup.LayoutParams lay) {
        DisplayMetrics dm = new DisplayMetrics();
        // Width and height come from the default display's pixel metrics, so a 1080 by 1920
        // display gives a 1080 by 1920 dialog window.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 获取窗口可见区域
        Rect rectangle = new Rect();
        Window window = context.getWindow();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rectangle);

        // These values are written into the dialog window's attribute object that show passed in.
        lay.height = dm.heightPixels;
        lay.width = dm.widthPixels;
    }

}
