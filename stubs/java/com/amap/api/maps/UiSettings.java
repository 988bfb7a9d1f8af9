// Stand-in for the AMap 3D map SDK (com.amap.api.maps: native OpenGL map, can't run here).
package com.amap.api.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled;

    /**
     * Stored only; no button appears, unlike the real map.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }
}
