// Stand-in for the AMap search SDK (com.amap.api.services: AMap's servers, not reachable here).
// Route search answers from its inputs: one straight path in steps of at most 1 km, the great-circle
// distance, set speeds.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

/**
 * 路径规划：回调在主线程，成功码 1000。
 */
public class RouteSearch {

    public static final int SUCCESS = 1000;
    /** 起点或终点为空 */
    public static final int INVALID_PARAMS = 1901;

    // 速度（米/秒）：步行约 4 公里/时，公交约 20 公里/时，驾车约 40 公里/时
    private static final float WALK_SPEED = 1.2f;
    private static final float BUS_SPEED = 5.5f;
    private static final float DRIVE_SPEED = 11f;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final String city;
        private final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    /**
     * The context is ignored and no request leaves the device, whereas the library uses the
     * context to query AMap's servers.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The mode, city and nightFlag values never change the answer, though the library sends them
     * with a bus query.
     */
    public void calculateBusRouteAsyn(BusRouteQuery query) {
        answer(query.fromAndTo, (ft, d) -> {
            List<BusPath> paths = Collections.singletonList(new BusPath(d, (long) (d / BUS_SPEED), 0, 2));
            return new BusRouteResult(ft.from, ft.to, new ArrayList<>(paths), taxiCost(d));
        }, (result, errorCode) -> listener.onBusRouteSearched(result, errorCode));
    }

    /**
     * The mode, passedByPoints, avoidPolygons and avoidRoad values are never read, so the path
     * runs straight from start to end with no waypoints or avoided areas, both of which the
     * library applies when it plans a drive.
     */
    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        answer(query.fromAndTo, (ft, d) -> {
            long t = (long) (d / DRIVE_SPEED);
            List<DriveStep> steps = new ArrayList<>();
            for (LatLonPoint[] leg : legs(ft, d)) {
                float m = distance(leg[0], leg[1]);
                steps.add(new DriveStep("沿直线行驶" + Math.round(m) + "米", "", m, m / DRIVE_SPEED, "直行", new ArrayList<>(Arrays.asList(leg))));
            }
            List<DrivePath> paths = new ArrayList<>();
            paths.add(new DrivePath(d, t, steps));
            return new DriveRouteResult(ft.from, ft.to, paths, taxiCost(d));
        }, (result, errorCode) -> listener.onDriveRouteSearched(result, errorCode));
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        answer(query.fromAndTo, (ft, d) -> {
            long t = (long) (d / WALK_SPEED);
            List<WalkStep> steps = new ArrayList<>();
            for (LatLonPoint[] leg : legs(ft, d)) {
                float m = distance(leg[0], leg[1]);
                steps.add(new WalkStep("沿直线步行" + Math.round(m) + "米", "", m, m / WALK_SPEED, "直行", new ArrayList<>(Arrays.asList(leg))));
            }
            List<WalkPath> paths = new ArrayList<>();
            paths.add(new WalkPath(d, t, steps));
            return new WalkRouteResult(ft.from, ft.to, paths);
        }, (result, errorCode) -> listener.onWalkRouteSearched(result, errorCode));
    }

    /**
     * 在主线程回答一次查询：没有监听者时不答；起点或终点为空时答 null 和 INVALID_PARAMS，
     * 否则答 route 按两点间距离（米）算出的结果和 SUCCESS。
     */
    private <R> void answer(FromAndTo ft, BiFunction<FromAndTo, Float, R> route, BiConsumer<R, Integer> reply) {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (!valid(ft)) {
                reply.accept(null, INVALID_PARAMS);
                return;
            }
            reply.accept(route.apply(ft, distance(ft.from, ft.to)), SUCCESS);
        });
    }

    private static boolean valid(FromAndTo ft) {
        return ft != null && ft.from != null && ft.to != null;
    }

    /** 直线按每段至多 1 公里切成的各段（起点、终点） */
    private static List<LatLonPoint[]> legs(FromAndTo ft, float meters) {
        int n = Math.max(1, (int) Math.ceil(meters / 1000));
        List<LatLonPoint[]> legs = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            legs.add(new LatLonPoint[]{along(ft, (double) i / n), along(ft, (double) (i + 1) / n)});
        }
        return legs;
    }

    private static LatLonPoint along(FromAndTo ft, double f) {
        return new LatLonPoint(ft.from.getLatitude() + (ft.to.getLatitude() - ft.from.getLatitude()) * f,
                ft.from.getLongitude() + (ft.to.getLongitude() - ft.from.getLongitude()) * f);
    }

    /** 两点间的大圆距离（米） */
    static float distance(LatLonPoint a, LatLonPoint b) {
        double r = 6371000;
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * r * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    /** 打车费：起步 3 公里 10 元，之后每公里 2.6 元 */
    private static float taxiCost(float meters) {
        // The library reports a taxi cost computed by AMap's servers; here it is a fixed fare
        // based on distance alone, so 5000 m gives 10 + 2 × 2.6 = 15.2.
        float km = meters / 1000f;
        return km <= 3 ? 10f : 10f + (km - 3) * 2.6f;
    }
}
