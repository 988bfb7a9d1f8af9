// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车、步行路线的一段：说明、道路、距离（米）、用时（秒）、动作和折线。
 */
abstract class RouteStep implements Parcelable {

    private String instruction;
    private String road;
    private float distance;
    private float duration;
    private String action;
    private List<LatLonPoint> polyline = new ArrayList<>();

    RouteStep(String instruction, String road, float distance, float duration, String action, List<LatLonPoint> polyline) {
        this.instruction = instruction;
        this.road = road;
        this.distance = distance;
        this.duration = duration;
        this.action = action;
        this.polyline = polyline;
    }

    RouteStep(Parcel in) {
        instruction = in.readString();
        road = in.readString();
        distance = in.readFloat();
        duration = in.readFloat();
        action = in.readString();
        in.readTypedList(polyline, LatLonPoint.CREATOR);
    }

    public String getInstruction() {
        return instruction;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public String getAction() {
        return action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(instruction);
        dest.writeString(road);
        dest.writeFloat(distance);
        dest.writeFloat(duration);
        dest.writeString(action);
        dest.writeTypedList(polyline);
    }
}
