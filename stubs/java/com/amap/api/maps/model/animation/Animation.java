// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.animation.Animation): a marker animation.
package com.amap.api.maps.model.animation;

public abstract class Animation {
}
