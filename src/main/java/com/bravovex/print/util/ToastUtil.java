/*
 * Shows a short toast with the given text via the app context.
 */
package com.bravovex.print.util;

import android.widget.Toast;

import com.bravovex.print.base.MyApp;

public class ToastUtil {
	public static void show(String string){
		Toast.makeText(MyApp.mContext, string, Toast.LENGTH_SHORT).show();
	}
}
