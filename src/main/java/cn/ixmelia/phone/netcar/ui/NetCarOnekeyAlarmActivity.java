/*
 * Shows the user's current address and lets them dial 110 while reporting their position to the
 * server. Page setup reuses a cached address from AppState.currentLocation when there is one;
 * otherwise it calls initViews and relies on onLocationReceived to fill in the address. Tapping
 * the call view opens the dialer with 110. If a cached location exists, the same tap also sends
 * the address, a "lat,lng" string, the order number and the stored user's phone through
 * NetcarApi.reportPosition. The right title button opens a help page in WebBrowseActivity.
 */
package cn.ixmelia.phone.netcar.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseLocationActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.user.bean.VipUser;

import com.amap.api.location.AMapLocation;
import com.ta.annotation.TAInject;

/**
 * 一键报警
 *
 */
public class NetCarOnekeyAlarmActivity extends BaseLocationActivity {
	
	@TAInject
	private TextView tv_call_110, tv_local_address;
	private TextView tv_safe_tip;
	private TextView tv_warning_tip;
	private NetcarApi netcarServer;
	private String orderno;//订单号
	/**
	 * Read from the config manager at setup; when it is null the alarm is sent with an empty phone
	 * number.
	 */
	private VipUser vipUser;
	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_netcar_onekey_alarm);
		setTitleAndButtonTexts("一键报警","","功能说明", R.drawable.back, 0);
		// Null if the caller put no "orderno" extra; it is forwarded unchanged to the alarm
		// report.
		orderno = getIntent().getStringExtra("orderno");
		// Both a non-null location and a non-empty address are required; a location with an empty
		// address also falls through to initViews.
		if(AppState.currentLocation!=null&&StringUtils.isNotEmpty(AppState.currentLocation.getAddress())){//如果之前已经定位了直接取之前的定位，否则重新定位
			tv_local_address.setText(AppState.currentLocation.getAddress());
		}else{
			initViews();
		}
		vipUser = MyApplication.getConfigManager().getConfig(VipUser.class);
	}

	@Override
	protected void onLeftButtonClick(TextView view) {
		finish();
	}

	@Override
	protected void onRightButtonClick(TextView view) {
		Intent intent=new Intent(NetCarOnekeyAlarmActivity.this,WebBrowseActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("title","功能说明");
		// The help page path is appended to the configured root URL.
		bundle.putString("url", UrlConfig.rootUrl + "public/www/netcar/help/netcar-safecenternote.html");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.tv_call_110:
			// A failure to start the dialer is only logged, so the position report below still
			// runs.
			try {
				dialPhone("110");
			} catch (Exception e) {
				Log.i("bus365", "模拟器没有拨打电话功能,请更换真机试试");
			}
			// Only a cached location is reported; without one the user just gets the dialer and
			// nothing is sent. With latitude 31.2 and longitude 121.5 the location string is
			// "31.2,121.5".
			if(AppState.currentLocation!=null){
				String address = AppState.currentLocation.getAddress();
				String location = AppState.currentLocation.getLatitude()+","+AppState.currentLocation.getLongitude();
				String orderno = this.orderno;
				String phonenum = vipUser==null?"":vipUser.getPhonenum();
				sendAlarm(address,location,orderno,phonenum);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onLocationReceived(AMapLocation aMapLocation) {
		// Location callbacks can arrive while the page is closing; returning early keeps them from
		// writing into a finished activity's views.
		if(isFinishing()||isDestroyed()){
			return;
		}
		if(aMapLocation!=null){
			tv_local_address.setText(aMapLocation.getAddress());
		}
	}
	
	public void dialPhone(String number) {
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to press
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + number));
		startActivity(intent);
	}
	
	private void sendAlarm(String address, String location,String orderNo, String phone){
		// The API object is created on the first alarm and reused for later taps.
		if(netcarServer == null){
			netcarServer = new NetcarApi();
		}
		// Failures and dialog callbacks are ignored, and a success result is cast to String and
		// handed to onAlarmSent, so the report's outcome is not shown to the user.
		netcarServer.reportPosition(address, location, orderNo, phone, new ResultHandler(){
			@Override
			protected void handleSuccessMessage(Object obj) {
				onAlarmSent((String) obj);
			}
			protected void onAlarmSent(String result){}

			@Override
			protected void dialogDissmiss(String msg) {}

			@Override
			protected void dialogShow(String msg) {}

			@Override
			protected void handleFailMessage(String msg) {}

			@Override
			protected void mHandleMessage(Message message) {}
		});
	}
}
