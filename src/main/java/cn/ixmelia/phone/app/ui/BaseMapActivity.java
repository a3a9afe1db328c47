package cn.ixmelia.phone.app.ui;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

/**
 * 地图
 */
public abstract class BaseMapActivity extends BaseTranslucentActivity {

    protected MapView mMapView = null;
    protected AMap aMap;


    /**
     * Subclasses set up mMapView and aMap. The lifecycle forwarding below does nothing while
     * mMapView is null.
     */
    protected abstract void setupMap(Bundle savedInstanceState);

    /** Map UI once aMap is set: the screens show no zoom buttons. */
    protected void setUpMap() {
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /** The same, called right after mMapView.onCreate: aMap is taken from mMapView first. */
    protected void setupMap() {
        if (aMap == null) aMap = mMapView.getMap();
        setUpMap();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed only after the activity's own onDestroy has run.
        super.onDestroy();
        if(null != mMapView) {
            mMapView.onDestroy();
        }
    }

    /** 生命周期 **/
    @Override
    protected void onResume() {
        // The map view must receive each activity lifecycle event to manage its own state.
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume (),实现地图生命周期管理
        if(null != mMapView) {
            mMapView.onResume();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause (),实现地图生命周期管理
        if(null != mMapView) {
            mMapView.onPause();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        if(null != mMapView) {
            mMapView.onSaveInstanceState(outState);
        }
    }//生命周期--end

}
