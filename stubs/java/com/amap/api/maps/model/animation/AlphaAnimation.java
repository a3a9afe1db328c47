// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.animation.AlphaAnimation): a fade between two alphas.
package com.amap.api.maps.model.animation;

public class AlphaAnimation extends Animation {
    public final float fromAlpha;
    public final float toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) {
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }
}
