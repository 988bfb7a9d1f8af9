/*
 * Applies a fixed formula that shifts latitude and longitude from one map datum to another.
 */
package com.dradario.rhy.XJSJ.v3.util;

/**
 * 坐标转换工具类
 */
public class LocationUtil {

    /**
     * Scale factor used inside the sine and cosine offsets: pi times 3000, divided by 180.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * 火星坐标（GCJ-02，高德）转百度坐标（BD-09）
     *
     * @return [0] 纬度，[1] 经度
     */
    public static double[] bd_encrypt(double lat, double lon) {
        double x = lon;
        double y = lat;
        // Traced for lat 0 and lon 0: z is 0, theta is 0.000003, so the result is lat 0.006 and
        // lon 0.0065.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new double[]{bdLat, bdLon};
    }
}
