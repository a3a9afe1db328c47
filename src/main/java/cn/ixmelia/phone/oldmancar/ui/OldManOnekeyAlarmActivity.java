/*
 * Shows the user's current address, dials 110, and reports the position for the given order.
 * Tapping the 110 button opens the dialer and, when a cached location exists, sends its address,
 * coordinates, order number and user phone through NetcarApi. The address is taken from AppState's
 * cached location when that has one; otherwise onLocationReceived fills it from location updates.
 * The right title button opens a help page in WebBrowseActivity.
 */
package cn.ixmelia.phone.oldmancar.ui;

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
 * 一键报警界面
 */
public class OldManOnekeyAlarmActivity extends BaseLocationActivity {

    private NetcarApi netcarServer;
    /**
     * Read from the "orderno" intent extra and sent unchanged with the alarm report; it may be
     * null.
     */
    private String orderno;

    @TAInject
    private TextView tv_local_address;
    private TextView tv_safe_tip;
    private TextView tv_warning_tip;//警告
    @TAInject
    private TextView tv_call_110;

    private VipUser vipUser;

    @Override
    public void initPage(Bundle savedInstanceState) {

        setContentView(R.layout.activity_old_man_onekey_alarm);

        setTitleAndButtonTexts("一键报警", "", "功能说明", R.drawable.back, 0);

        this.orderno = getIntent().getStringExtra("orderno");

        // With no cached address, initViews runs and the address text waits for
        // onLocationReceived.
        if(AppState.currentLocation!=null && StringUtils.isNotEmpty(AppState.currentLocation.getAddress()))
            tv_local_address.setText(AppState.currentLocation.getAddress());
        else
            initViews();

        // May be null. reportAlarm then sends an empty phone number.
        vipUser = MyApplication.getPreferences().getConfig(VipUser.class);
    }

    @Override
    protected void onLeftButtonClick(TextView tv_leftButton) {
        finish();
    }

    @Override
    protected void onRightButtonClick(TextView tv_rightButton) {
        Intent i = new Intent(this, WebBrowseActivity.class);
        Bundle b = new Bundle();
        b.putString("title", "功能说明");
        b.putString("url", UrlConfig.rootUrl+"public/www/netcar/help/netcar-safecenternote.html");
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public void setListenerAction(View v) {
        if (v.getId() == R.id.tv_call_110) {
            // 调用连接{110}的拨打电话功能
            try {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user. A device without a dialer ends in the catch below.
                dialPhone("110");
            } catch (Exception e) {
                Log.i("bus365", "模拟器没有拨打电话功能,请更换真机试试");
            }
            // The report is skipped when no location is cached. Coordinates are sent as
            // "latitude,longitude", e.g. 30.5 and 114.3 give "30.5,114.3".
            if(AppState.currentLocation!=null) {
                String address = AppState.currentLocation.getAddress();
                String location = AppState.currentLocation.getLatitude()+","+AppState.currentLocation.getLongitude();
                String orderno = this.orderno;
                VipUser user = vipUser;
                String phone = user==null?"":user.getPhonenum();
                reportAlarm(address, location, orderno, phone);
            }
        }
    }

    @Override
    protected void onLocationReceived(AMapLocation location) {
        // Ignores updates that arrive after the screen is finishing or destroyed.
        if(!this.isFinishing()&&!this.isDestroyed()&&location!=null){
            tv_local_address.setText(location.getAddress());
        }
    }

    public void dialPhone(String phoneNum){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    private void reportAlarm(String address, String location, String orderno, String phone){
        if (netcarServer == null) {
            netcarServer = new NetcarApi();
        }
        // The reply and any failure are ignored, and no progress dialog is shown, so the dial
        // never waits on the report.
        netcarServer.reportPosition(address, location, orderno, phone, new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object obj) {
                onResult((String) obj);
            }

            protected void onResult(String result) {

            }

            @Override
            protected void handleFailMessage(String msg) {

            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }
}
