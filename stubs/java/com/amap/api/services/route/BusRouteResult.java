// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class BusRouteResult extends RouteResult {

    private List<BusPath> paths = new ArrayList<>();
    private float taxiCost;

    BusRouteResult(LatLonPoint start, LatLonPoint target, List<BusPath> paths, float taxiCost) {
        super(start, target);
        this.paths = paths;
        this.taxiCost = taxiCost;
    }

    protected BusRouteResult(Parcel in) {
        super(in);
        in.readTypedList(paths, BusPath.CREATOR);
        taxiCost = in.readFloat();
    }

    public List<BusPath> getPaths() {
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
