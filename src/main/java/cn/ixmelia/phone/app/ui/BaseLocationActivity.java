/*
 * Gets the device location once per screen through the AMap location client, after both location
 * permissions are granted. initViews is the entry point: if a permission is missing it requests
 * both with code 1111 and returns, and onGranted calls it again. Once started, the client reports
 * every 3 seconds until a fix with error code 0 and a non-empty city arrives. That fix is stored
 * in AppState.currentLocation, the client is stopped and the fix goes to onLocationReceived, which
 * subclasses can override. onDestroy stops and destroys the client.
 */
package cn.ixmelia.phone.app.ui;

import android.Manifest;
import android.text.TextUtils;

import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.PermissionUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位
 */
public abstract class BaseLocationActivity extends BaseTranslucentActivity implements AMapLocationListener {

    /**
     * Created in initViews on first need; null again after onDestroy.
     */
    protected AMapLocationClient mlocationClient;
    /**
     * Built once and reused on later initViews calls.
     */
    protected AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onDestroy() {
        if (null != mlocationClient) {
            if (mlocationClient.isStarted()) {
                mlocationClient.stopLocation();
            }
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onGranted(int requestCode) {
        super.onGranted(requestCode);
        // Retries setup after a grant for any request code, not only 1111.
        initViews();
    }

    protected void initViews() {

        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        // Both coarse and fine location must be granted, or setup stops here.
        if (!PermissionUtils.checkPermissions(this, permissions)) {
            PermissionUtils.requestPermissions(this, permissions, 1111);
            return;
        }

        if(mlocationClient == null) {
            // If the client cannot be created, it stays null and location never starts.
            try {
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        if(mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
            mLocationOption.setNeedAddress(true); // 设置返回地址信息
            mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy); // 定位高精度
            // Fixes arrive every 3000 ms until stopLocation is called.
            mLocationOption.setInterval(3000); // 设置定位间隔,单位毫秒
        }
        mlocationClient.setLocationOption(mLocationOption); // 设置定位参数
        mlocationClient.setLocationListener(this); // 设置定位监听
        mlocationClient.startLocation(); // 启动定位
    }

    /** false stops a running location request (the screen needs no further fixes) */
    protected void setLocationEnabled(boolean enabled) {
        // Passing true does nothing; restarting goes through initViews.
        if (!enabled && mlocationClient != null) {
            mlocationClient.stopLocation();
        }
    }

    protected void onLocationReceived(AMapLocation aMapLocation) {
        // Logs only while the activity is still alive.
        if (!isFinishing() && !isDestroyed() && aMapLocation != null) {
            LogUtils.logError("amap", "成功回调:" + aMapLocation.toStr());
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // A fix without a city is ignored, and the client keeps reporting.
            if (aMapLocation.getErrorCode() == 0) {
                if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                    AppState.currentLocation = aMapLocation;

                    //停止定位
                    if (null != mlocationClient) {
                        // Stopping here makes the first usable fix the last one.
                        mlocationClient.stopLocation();
                    }
                    onLocationReceived(aMapLocation);
                }

            } else {
                LogUtils.logDebug("amap", "swLocation Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

}
