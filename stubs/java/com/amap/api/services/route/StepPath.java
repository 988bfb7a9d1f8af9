// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
package com.amap.api.services.route;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * 由若干段组成的路线（驾车、步行）。
 */
abstract class StepPath<S extends RouteStep> extends Path {

    private List<S> steps = new ArrayList<>();

    StepPath(float distance, long duration, List<S> steps) {
        super(distance, duration);
        this.steps = steps;
    }

    StepPath(Parcel in, Creator<S> stepCreator) {
        super(in);
        in.readTypedList(steps, stepCreator);
    }

    public List<S> getSteps() {
        return steps;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(steps);
    }
}
