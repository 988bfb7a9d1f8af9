// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
package com.amap.api.services.route;

import android.os.Parcel;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 带打车费的路线结果（公交、驾车）。
 */
abstract class TaxiRouteResult<P extends Path> extends RouteResult {

    private List<P> paths = new ArrayList<>();
    private float taxiCost;

    TaxiRouteResult(LatLonPoint start, LatLonPoint target, List<P> paths, float taxiCost) {
        super(start, target);
        this.paths = paths;
        this.taxiCost = taxiCost;
    }

    TaxiRouteResult(Parcel in, Creator<P> pathCreator) {
        super(in);
        in.readTypedList(paths, pathCreator);
        taxiCost = in.readFloat();
    }

    public List<P> getPaths() {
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
}
