// Stand-in for the AMap 3D map SDK (com.amap.api.maps.TextureSupportMapFragment): an androidx Fragment (the app
// finds it through FragmentActivity.getSupportFragmentManager()) whose view is a MapView; its map exists from the
// start so getMap() works right after the layout is inflated.
package com.amap.api.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class TextureSupportMapFragment extends Fragment {
    private final AMap map = new AMap();
    private MapView mapView;

    public TextureSupportMapFragment() {
    }

    public AMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext(), map);
        mapView.onCreate(savedInstanceState);
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) mapView.onDestroy();
        mapView = null;
        map.view = null;
        super.onDestroyView();
    }
}
