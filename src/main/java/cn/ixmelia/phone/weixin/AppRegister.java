/*
 * Whenever this receiver gets a broadcast, it creates a WeChat API object with a null app ID, then
 * registers the app with the ID string. Registration happens again on every broadcast delivered;
 * nothing is cached.
 */
package cn.ixmelia.phone.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 将该app注册到微信
		IWXAPI api = WXAPIFactory.createWXAPI(context, null );
		
	    api.registerApp("YOUR_WEIXIN_REGISTER_APP_ID");
	}
}
