// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条路线：距离（米）、用时（秒）。
 */
public abstract class Path implements Parcelable {

    private float distance;
    private long duration;

    Path(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    protected Path(Parcel in) {
        distance = in.readFloat();
        duration = in.readLong();
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(distance);
        dest.writeLong(duration);
    }
}
