// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.List;

public class DrivePath extends StepPath<DriveStep> {

    DrivePath(float distance, long duration, List<DriveStep> steps) {
        super(distance, duration, steps);
    }

    protected DrivePath(Parcel in) {
        super(in, DriveStep.CREATOR);
    }

    public static final Creator<DrivePath> CREATOR = new Creator<DrivePath>() {
        @Override
        public DrivePath createFromParcel(Parcel in) {
            return new DrivePath(in);
        }

        @Override
        public DrivePath[] newArray(int size) {
            return new DrivePath[size];
        }
    };
}
