// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * 步行路线的一段（成员见 RouteStep）。
 */
public class WalkStep extends RouteStep {

    WalkStep(String instruction, String road, float distance, float duration, String action, List<LatLonPoint> polyline) {
        super(instruction, road, distance, duration, action, polyline);
    }

    protected WalkStep(Parcel in) {
        super(in);
    }

    public static final Creator<WalkStep> CREATOR = new Creator<WalkStep>() {
        @Override
        public WalkStep createFromParcel(Parcel in) {
            return new WalkStep(in);
        }

        @Override
        public WalkStep[] newArray(int size) {
            return new WalkStep[size];
        }
    };
}
