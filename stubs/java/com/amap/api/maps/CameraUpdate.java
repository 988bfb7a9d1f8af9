// Stand-in for the AMap 3D map SDK (com.amap.api.maps: native OpenGL map, can't run here).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * 镜头变化：新的中心点或缩放级别（null/NaN 表示不变）。
 */
public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
