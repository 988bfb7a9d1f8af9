// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

public class WalkPath extends StepPath<WalkStep> {

    WalkPath(float distance, long duration, List<WalkStep> steps) {
        super(distance, duration, steps);
    }

    protected WalkPath(Parcel in) {
        super(in, WalkStep.CREATOR);
    }

    public static final Creator<WalkPath> CREATOR = new Creator<WalkPath>() {
        @Override
        public WalkPath createFromParcel(Parcel in) {
            return new WalkPath(in);
        }

        @Override
        public WalkPath[] newArray(int size) {
            return new WalkPath[size];
        }
    };
}
