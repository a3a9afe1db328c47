// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.BitmapDescriptor): the picture a marker or line texture shows.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
