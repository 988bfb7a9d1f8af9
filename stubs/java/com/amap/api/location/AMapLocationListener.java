// Stand-in for the AMap location SDK (com.amap.api.location: native code and AMap's servers, can't run here).
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation amapLocation);
}
