// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class BusRouteResult extends TaxiRouteResult<BusPath> {

    BusRouteResult(LatLonPoint start, LatLonPoint target, List<BusPath> paths, float taxiCost) {
        super(start, target, paths, taxiCost);
    }

    protected BusRouteResult(Parcel in) {
        super(in, BusPath.CREATOR);
    }

    public static final Creator<BusRouteResult> CREATOR = new Creator<BusRouteResult>() {
        @Override
        public BusRouteResult createFromParcel(Parcel in) {
            return new BusRouteResult(in);
        }

        @Override
        public BusRouteResult[] newArray(int size) {
            return new BusRouteResult[size];
        }
    };
}
