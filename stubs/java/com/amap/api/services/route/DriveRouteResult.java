// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveRouteResult extends TaxiRouteResult<DrivePath> {

    DriveRouteResult(LatLonPoint start, LatLonPoint target, List<DrivePath> paths, float taxiCost) {
        super(start, target, paths, taxiCost);
    }

    protected DriveRouteResult(Parcel in) {
        super(in, DrivePath.CREATOR);
    }

    public static final Creator<DriveRouteResult> CREATOR = new Creator<DriveRouteResult>() {
        @Override
        public DriveRouteResult createFromParcel(Parcel in) {
            return new DriveRouteResult(in);
        }

        @Override
        public DriveRouteResult[] newArray(int size) {
            return new DriveRouteResult[size];
        }
    };
}
