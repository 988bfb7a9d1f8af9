// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult extends RouteResult {

    private List<DrivePath> paths = new ArrayList<>();
    private float taxiCost;

    DriveRouteResult(LatLonPoint start, LatLonPoint target, List<DrivePath> paths, float taxiCost) {
        super(start, target);
        this.paths = paths;
        this.taxiCost = taxiCost;
    }

    protected DriveRouteResult(Parcel in) {
        super(in);
        in.readTypedList(paths, DrivePath.CREATOR);
        taxiCost = in.readFloat();
    }

    public List<DrivePath> getPaths() {
        return paths;
    }

    /** 打车费用（元） */
    public float getTaxiCost() {
        return taxiCost;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(paths);
        dest.writeFloat(taxiCost);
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
