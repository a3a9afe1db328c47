package cn.ixmelia.phone.app.tool;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * Starts the UnionPay plug-in with the trade number; the result comes back to the activity's
 * onActivityResult.
 */
public class UnionPayHelper {
	public static void startPay(Activity activity, String tradeNumber) {
		UPPayAssistEx.startPay(activity, null, null, tradeNumber, "");
	}
}
