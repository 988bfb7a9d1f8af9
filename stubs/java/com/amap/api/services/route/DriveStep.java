// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * 驾车路线的一段（成员见 RouteStep）。
 */
public class DriveStep extends RouteStep {

    DriveStep(String instruction, String road, float distance, float duration, String action, List<LatLonPoint> polyline) {
        super(instruction, road, distance, duration, action, polyline);
    }

    protected DriveStep(Parcel in) {
        super(in);
    }

    public static final Creator<DriveStep> CREATOR = new Creator<DriveStep>() {
        @Override
        public DriveStep createFromParcel(Parcel in) {
            return new DriveStep(in);
        }

        @Override
        public DriveStep[] newArray(int size) {
            return new DriveStep[size];
        }
    };
}
