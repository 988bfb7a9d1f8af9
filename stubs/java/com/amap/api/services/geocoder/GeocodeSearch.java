// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
// Reverse geocoding answers from Android's Geocoder when it has the point, else from the coordinates.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Radius and coordinate type are ignored and rCode is always 1000, success;
                    // the real search asks AMap's servers and can return error codes.
                    RegeocodeAddress address = new RegeocodeAddress(format(query.getPoint()));
                    listener.onRegeocodeSearched(new RegeocodeResult(address), 1000);
                }
            }
        });
    }

    private String format(LatLonPoint p) {
        if (Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context).getFromLocation(p.getLatitude(), p.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        sb.append(a.getAddressLine(i));
                    }
                    if (sb.length() > 0) {
                        return sb.toString();
                    }
                }
            } catch (Exception e) {
                // 用坐标
            }
        }
        return String.format(java.util.Locale.US, "%.6f,%.6f", p.getLatitude(), p.getLongitude());
    }
}
