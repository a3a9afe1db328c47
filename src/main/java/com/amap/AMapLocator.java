/*
 * Requests a single AMap location fix and passes it to a callback as a string. startLocating
 * builds the AMapLocationClient and its option on first use, registers this object as the
 * listener, and starts locating only when both location permissions are granted. onLocationChanged
 * accepts a fix only when the error code is 0 and the city is non-empty. It stores the fix in
 * AppState.currentLocation, and deliverLocation then passes toStr() to the callback and destroys
 * the client. Error fixes are only logged, and the client keeps locating at its 3-second interval
 * until a usable fix arrives.
 */
package com.amap;

import android.content.Context;
import android.text.TextUtils;

import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.PermissionUtils;
import cn.ixmelia.phone.coach.api.AppState;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位工具
 */

public class AMapLocator implements AMapLocationListener {

    /**
     * 定位回调
     */
    public interface LocationCallback {
        public void location(String location);
    }

    /**
     * Null until initClientAndStart succeeds and again after stopLocating, so a later start always
     * builds a fresh client.
     */
    protected AMapLocationClient client;
    /**
     * Kept across stopLocating and reused by every new client, so the address, accuracy and
     * interval settings are applied once.
     */
    protected AMapLocationClientOption clientOption = null;
    private Context context;
    private LocationCallback callback;

    public AMapLocator(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Destroys the client after stopping it, so no further onLocationChanged calls come from it.
     */
    public void stopLocating() {
        if (client != null) {
            if (client.isStarted())
                client.stopLocation();
            client.onDestroy();
            client = null;
        }

    }

    public void startLocating() {
        initClientAndStart();
    }

    protected void initClientAndStart() {
        if (client == null) {
            try {
                client = new AMapLocationClient(context);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // 定位客户端创建失败时无法定位
        if (client == null) {
            return;
        }

        if (clientOption == null) {
            clientOption = new AMapLocationClientOption();
            clientOption.setNeedAddress(true);
            clientOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            clientOption.setInterval(3000);
        }
        client.setLocationOption(clientOption);
        client.setLocationListener(this);

        // Without both permissions the client is configured but never started, so the callback is
        // never reached.
        String permissions[] = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
        if (PermissionUtils.checkPermissions(context, permissions)) {
            client.startLocation();
        }
    }

    protected void deliverLocation(AMapLocation location) {
        if (callback != null)
            callback.location(location.toStr());

        // Tearing down after the first accepted fix makes each startLocating call a one-result
        // request.
        stopLocating();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // A fix with error code 0 but an empty city is ignored without logging, and locating
            // continues.
            if (aMapLocation.getErrorCode() == 0) {
                if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                    AppState.currentLocation = aMapLocation;
                    // 定位成功回调信息，设置相关消息
                    if (client != null) {
                        client.stopLocation();
                    }
                    deliverLocation(aMapLocation);
                }

            } else {
                // 显示错误信息ErrCode是错误码，errInfo是错误信息
                LogUtils.logDebug("amap", "swLocation Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }
}
