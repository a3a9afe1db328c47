/*
 * Receives WeChat's pay callback and maps the response code to "success", "cancel" or, for any
 * other code, "fail". It stores that word in two static fields for the pay screens, then closes
 * itself.
 */
package cn.ixmelia.phone.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.config.CoachConfig;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat returns the pay result here. It is kept where the pay screens read it in onResume
 * (AppState.toCity, CoachConfig.wxPayResult): "success", "cancel" or "fail".
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A relaunch while the activity is still alive delivers the new result here instead of
		// through onCreate, so this intent has to be handled as well.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result = resp.errCode == BaseResp.ErrCode.ERR_OK ? "success"
					: resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "cancel" : "fail";
			AppState.toCity = result;
			CoachConfig.wxPayResult = result;
		}
		// finish runs after any response, including ones that are not pay results, so the screen
		// closes every time onResp is called.
		finish();
	}
}
