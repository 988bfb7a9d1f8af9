// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
package com.amap.api.services.route;

import android.os.Parcel;

/**
 * 公交方案：总距离、用时、其中步行距离、票价（元）。
 */
public class BusPath extends Path {

    private float walkDistance;
    private float cost;

    BusPath(float distance, long duration, float walkDistance, float cost) {
        super(distance, duration);
        this.walkDistance = walkDistance;
        this.cost = cost;
    }

    protected BusPath(Parcel in) {
        super(in);
        walkDistance = in.readFloat();
        cost = in.readFloat();
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public float getCost() {
        return cost;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(walkDistance);
        dest.writeFloat(cost);
    }

    public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
        @Override
        public BusPath createFromParcel(Parcel in) {
            return new BusPath(in);
        }

        @Override
        public BusPath[] newArray(int size) {
            return new BusPath[size];
        }
    };
}
