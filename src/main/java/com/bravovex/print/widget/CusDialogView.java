/*
 * Keeps at most one dialog open through the static field mCommonDialog. Each show method first
 * dismisses the current dialog, builds a new CommonDialog and lets the caller's listener configure
 * it and wire up the inflated view, then shows it. showTipDialog builds on showCommonDialog.
 * showCenterMsgDialog goes through showCenterDialog to showOneTwoDialog, which fills a two-button
 * layout. Button handlers run the caller's callback, then dismiss only if that callback did not
 * replace the dialog.
 */
package com.bravovex.print.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.util.StringUtils;

/**
 * 对话框的统一管理类，同一时间只保留一个对话框
 */
public class CusDialogView {
	/**
	 * Shared by every caller. Only dismiss() sets it back to null.
	 */
	public static CommonDialog mCommonDialog;
	
	

	/**
	 * initDialog runs before addDialogListener, and both run before show, so CommonDialog.onCreate
	 * sees whatever position and size initDialog set.
	 */
	public static void showCStyleDialog(Context mcontext,int style_dialog, int LayoutResId, DialogListener mDialogListener){
		dismiss();
		// The trailing 0 goes to the four-argument constructor, which stores 0 as the window
		// animation.
		mCommonDialog = new CommonDialog(mcontext, style_dialog, LayoutResId,0);
		mDialogListener.initDialog(mCommonDialog);
		mDialogListener.addDialogListener(mCommonDialog.getView());
		mCommonDialog.show();
  	}
	
	
	public static void showCommonDialog(final Context mcontext, int LayoutResId, DialogListener mDialogListener){
		dismiss();
		mCommonDialog = new CommonDialog(mcontext, R.style.activity_dialog, LayoutResId,0);
		mDialogListener.initDialog(mCommonDialog);
		mDialogListener.addDialogListener(mCommonDialog.getView());
		mCommonDialog.show();
	}
	
	
	/**
	 * With a null mDInterSureCancel only the OK button is shown, and it just closes the dialog.
	 */
	public static void showTipDialog(final Context mcontext, final String tipTitle,final DInterSureCancel mDInterSureCancel) {
		showCommonDialog(mcontext, R.layout.del_shoppingcar_popview, new DialogListener() {
			@Override
			public void initDialog(final CommonDialog mCommonDialog) {
				mCommonDialog.setPos(Gravity.CENTER);
				// Both values are non-zero, so CommonDialog.onCreate passes them to the window
				// unchanged.
				mCommonDialog.setDialogParam(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}

			@Override
			public void addDialogListener(final View contentView) {
				TextView tvdel_tip = (TextView) contentView.findViewById(R.id.del_tip);
				tvdel_tip.setText(tipTitle);
				TextView tvdel_cancle = (TextView) contentView.findViewById(R.id.del_cancle);
				tvdel_cancle.setText("取消");
				TextView tvdel_ok = (TextView) contentView.findViewById(R.id.del_ok);
				tvdel_ok.setText("确定");
				if(mDInterSureCancel != null){
					tvdel_cancle.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// mCommonDialog here is the static field. Taking a snapshot means that
							// if the callback opened another dialog through this class, that new
							// dialog is not closed afterwards.
							CommonDialog current = mCommonDialog;
							mDInterSureCancel.cancelListener(contentView);
							if (mCommonDialog == current) CusDialogView.dismiss();
						}
					});
					tvdel_ok.setOnClickListener(new OnClickListener() {
			
						@Override
						public void onClick(View v) {
							CommonDialog current = mCommonDialog;
							mDInterSureCancel.sureListener(contentView);
							if (mCommonDialog == current) CusDialogView.dismiss();
						}
					});
				}else{
					tvdel_cancle.setVisibility(View.GONE);
					tvdel_ok.setOnClickListener(new OnClickListener() {
			
						@Override
						public void onClick(View v) {
							CusDialogView.dismiss();
						}
					});
				}
			}
		});
	}

	/**
	 * Shows a message with only an OK button: the empty cancel label hides the left button, and
	 * the callbacks do nothing, so OK only closes the dialog.
	 */
	public static void showCenterMsgDialog(Context mContext, String content){
		showCenterDialog(mContext, "", content, "", "确定", new DialogLisSureCancel() {
			
			@Override
			public void sureListener(View contentView) {
				
			}
			
			@Override
			public void initDialog(CommonDialog mCommonDialog) {
				
			}
			
			@Override
			public void cancelListener(View contentView) {
				
			}
		});
	}
	
	public static void showCenterDialog(Context mcontext,final String title ,final String content ,final String cancel, final String sure,final DialogLisSureCancel mDialogListener){
		
		showOneTwoDialog(mcontext,title,content,cancel,sure,mDialogListener);
	}
	
	
	
	public static void showOneTwoDialog(final Context context, final String title, final String content, final String continueup, final String openwifi, final DialogLisSureCancel mDialogListener) {
		// Nothing is shown for a null context, a non-Activity context or a finishing Activity,
		// since the dialog needs a live Activity window.
		if(context == null || !(context instanceof Activity))
			return;
		 
		Activity activity = (Activity) context;
		if(activity.isFinishing())
			return;
		// Uses the font cached in MyApp if there is one, otherwise loads it from assets. On
		// failure it stays null, which setTypeface accepts.
		Typeface TEXT_TYPE_COUNT = null;
		try {
			if(MyApp.Instance().tf_lantingdahei != null){
				TEXT_TYPE_COUNT = MyApp.Instance().tf_lantingdahei; 
			}else{
				TEXT_TYPE_COUNT =  Typeface.createFromAsset(context.getAssets(), "fonts/FZLTDHK_lantingdahei.ttf");
			}
		} catch (Exception e) {
			Log.i("Typeface","load typeface defeated");
			TEXT_TYPE_COUNT = null;
		}
		dismiss();
		mCommonDialog = new CommonDialog(context, R.style.activity_dialog, R.layout.dialog_unbind_dialog,0);
		// initDialog runs before setPos and setCanceledOnTouchOutside, so these two settings
		// override anything the caller sets there.
		mDialogListener.initDialog(mCommonDialog);
			mCommonDialog.setPos(Gravity.CENTER);
			mCommonDialog.setCanceledOnTouchOutside(false);

		View mView = mCommonDialog.getView();

		TextView dialog_title2_txt = (TextView) mView.findViewById(R.id.dialog_title2_txt);
		TextView dialog_content2_txt = (TextView) mView.findViewById(R.id.dialog_content2_txt);
		
		
		
		Button dialog_continueup = (Button) mView.findViewById(R.id.dialog_continueup);
		
		Button dialog_openwifi = (Button) mView.findViewById(R.id.dialog_openwifi);
		
		dialog_openwifi.setText(openwifi);
		
		dialog_content2_txt.setTypeface(TEXT_TYPE_COUNT);
		dialog_title2_txt.setText(title);
		dialog_content2_txt.setText(content);
		
		// The buttons take MyApp's cached font directly, not the fallback loaded above, so here it
		// may be null.
		dialog_continueup.setTypeface(MyApp.Instance().tf_lantingdahei);
		dialog_openwifi.setTypeface(MyApp.Instance().tf_lantingdahei);
		
		dialog_continueup.setText(continueup);
		


		dialog_continueup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same snapshot rule as in showTipDialog: a dialog opened by the callback
				// survives.
				CommonDialog current = mCommonDialog;
				mDialogListener.cancelListener(mCommonDialog.getView());
				if (mCommonDialog == current) CusDialogView.dismiss();
			}
		});

		// A blank cancel label hides the left button and gives the right button a different
		// background.
		if (StringUtils.isBlank(continueup)) {
			mView.findViewById(R.id.dialog_continueup).setVisibility(View.GONE);
			
			dialog_continueup.setVisibility(View.GONE);
			dialog_openwifi.setBackgroundResource(R.drawable.shoppingcar_del_bg3);
		} else {
			dialog_continueup.setVisibility(View.VISIBLE);
		}
		
		if (StringUtils.isBlank(openwifi)) {
			dialog_openwifi.setVisibility(View.GONE);
		} else {
			dialog_openwifi.setVisibility(View.VISIBLE);
		}

		dialog_openwifi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDialog current = mCommonDialog;
				mDialogListener.sureListener(mCommonDialog.getView());
				if (mCommonDialog == current) CusDialogView.dismiss();
			}
		});

		mCommonDialog.show();
	}

	/**
	 * Nulls the field after dismissing so the next show starts fresh. Exceptions are caught and
	 * printed, and calling this with no dialog open does nothing.
	 */
	public static void dismiss() {
		try {
			if (null != mCommonDialog) {
				mCommonDialog.dismiss();
				mCommonDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * initDialog configures the CommonDialog before it is shown; addDialogListener receives its
	 * inflated view so the caller can find child views and attach handlers.
	 */
	public interface DialogListener {
		public void initDialog(final CommonDialog mCommonDialog);

		public void addDialogListener(final View contentView);
	}
	
	/**
	 * In showOneTwoDialog, cancelListener serves the left button and sureListener the right one.
	 */
	public interface DialogLisSureCancel {
		public void initDialog(final CommonDialog mCommonDialog);

		public void cancelListener(final View contentView);
		
		public void sureListener(final View contentView);
	}
	
	public interface DInterSureCancel {
		public void cancelListener(final View contentView);
		
		public void sureListener(final View contentView);
	}

	/**
	 * Affects only the dialog open now, and does nothing if there is none. Since each show
	 * replaces the dialog, call this after the show method.
	 */
	public static void setCusDialogDisListener(DialogInterface.OnDismissListener onDismissListener) {
		if(mCommonDialog != null)mCommonDialog.setOnDismissListener(onDismissListener);
	}
}
