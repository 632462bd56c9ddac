/*
 * Turns the payload of a clicked push notification into a screen launch. processOpenMessage reads
 * the JSON string stored under "message", parses it into a PayloadProductBean and switches on its
 * type: 1 opens a web view on the payload URL, 2 opens order detail, 3 opens the coupon page of
 * MineFragmentActivity, 4 opens product detail, and any other type opens MainActivity. Each launch
 * goes through the application context, so each intent needs FLAG_ACTIVITY_NEW_TASK, and
 * SINGLE_TOP reuses an activity already on top. processReceive and processCustomMessage do
 * nothing.
 */
package com.bravovex.print.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.bravovex.print.bean.product.PayloadProductBean;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.MineFragmentActivity;
import com.bravovex.print.ui.myorder.MyOrderDetailActivity;
import com.bravovex.print.ui.myorder.MyOrderDetailAdapter;
import com.bravovex.print.ui.myorder.MyOrderListAdapter;
import com.bravovex.print.ui.productdetail.ProductDetailActivity;
import com.bravovex.print.ui.productdetail.WebViewActivity;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.UtilGsonTransform;

import org.json.JSONObject;

public class MiPushCallBack implements PushCallBack {
    private static final String TAG = "MiPushCallBack";

    
    @Override
    public void processReceive(Context context) {
    }

    
	@Override
	public void processCustomMessage(Context context, Bundle bundle) {
		
	}
    @Override
    public void processOpenMessage(Context context, Bundle bundle) {
		String message = bundle.getString("message");
		// Expects the key that MiPushReceiver fills with the notification content; the parsed type
		// selects the branch below.
		PayloadProductBean payloadProductBean = UtilGsonTransform.fromJson(message,new TypeToken<PayloadProductBean>(){}.getType());
		LogUtil.gx(TAG, "----"+message);
		switch (payloadProductBean.getType()) {
		case 1:
			Intent intentDelivery = new Intent(context,WebViewActivity.class);
			intentDelivery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The URL goes under the extra key defined by MyOrderDetailAdapter, so WebViewActivity
			// reads it with that same key.
			intentDelivery.putExtra(MyOrderDetailAdapter.DELIVERURL,payloadProductBean.getUrl());
			context.getApplicationContext().startActivity(intentDelivery);
			break;
		case 2:
			Intent intent2 = new Intent(context, MyOrderDetailActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent2.putExtra(MyOrderListAdapter.ORDER_ID,payloadProductBean.getOrder_id());
			context.getApplicationContext().startActivity(intent2);
			break;
		case 3:
			Intent intentCoupon = new Intent(context,MineFragmentActivity.class);
			intentCoupon.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Selects which fragment MineFragmentActivity shows; both strings must match what that
			// activity looks for.
			intentCoupon.putExtra("FRANGMENT_KEY","MINE_COUPON_FRAGMENT_TAG");
			context.getApplicationContext().startActivity(intentCoupon);
			break;
		case 4:
			Intent intent = new Intent(context, ProductDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("com.hoolai.happyyin_product.id", payloadProductBean.getProduct_id());
			context.getApplicationContext().startActivity(intent);
			break;
		default:
			Intent mainIntent = new Intent(context, MainActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			context.getApplicationContext().startActivity(mainIntent);
			break;
		}
    }


    
    JSONObject obj = null;
    
    /**
     * Only GROUP_MSG copies from_uid and from_nickname, read with optString so missing keys become
     * empty strings; every other type returns an empty Bundle.
     */
    private Bundle handleMiPushMsg(PushType pushType,JSONObject obj) {
        Bundle bundle = new Bundle();
        switch (pushType) {
            case GROUP_MSG:
                bundle.putString("from_uid", obj.optString("from_uid"));
                bundle.putString("from_nickname", obj.optString("from_nickname"));
                break;
            default:
                break;
        }
        
        return bundle;
    }
    
}
