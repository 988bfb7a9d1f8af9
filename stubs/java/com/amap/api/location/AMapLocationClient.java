// Stand-in for the AMap location SDK (com.amap.api.location: native code and AMap's servers, can't run here).
// It reports the device's last known fix from Android's LocationManager (Robolectric's
// ShadowLocationManager can set it), with address fields from android.location.Geocoder when it has them.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * 定位客户端：startLocation 后在主线程回调一次最近的定位；非单次定位时，之后每有新定位再回调。
 */
public class AMapLocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (started) {
                deliver(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (!permitted()) {
                    report(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
                    return;
                }
                // Only the newest cached fix from any provider is reported; unlike the real
                // client, nothing is freshly located first, so with no cached fix the first answer
                // is error 13.
                Location fix = lm == null ? null : lastKnown(lm);
                if (fix != null) {
                    deliver(fix);
                } else {
                    report(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败，没有可用的定位信息"));
                }
                if (started && !option.isOnceLocation() && lm != null) {
                    for (String provider : lm.getProviders(true)) {
                        lm.requestLocationUpdates(provider, option.getInterval(), 0, updates, Looper.getMainLooper());
                    }
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null && permitted()) {
            lm.removeUpdates(updates);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private boolean permitted() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // 各定位源里最新的一次定位
    private static Location lastKnown(LocationManager lm) {
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    private void deliver(Location fix) {
        Address addr = null;
        // Address fields come from Android's Geocoder and stay empty when it finds nothing or
        // throws; the real client gets them from AMap's servers.
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    addr = list.get(0);
                }
            } catch (Exception e) {
                // 没有地址，只报经纬度
            }
        }
        report(new AMapLocation(fix, addr));
    }

    private void report(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
