package cn.ixmelia.phone.app.ui;

import com.amap.api.maps.TextureSupportMapFragment;

/**
 * The app's map fragment (a layout's &lt;fragment android:id="@+id/map"&gt;): the AMap texture map
 * fragment, whose getMap() gives the AMap.
 */
public class FragmentMapBase extends TextureSupportMapFragment {
}
