/*
 * Stateless helpers that turn whole seconds and whole metres into short display strings for route
 * results.
 */
package com.dradario.rhy.XJSJ.v3.util.Baidu;

/**
 * 路线规划的显示工具：把耗时（秒）和距离（米）转成易读的文字
 */
public class AMapUtil {

    /**
     * 秒转为 "1小时20分钟" / "20分钟" / "30秒"
     */
    public static String getFriendlyTime(int second) {
        // Exactly 3600 falls to the minute branch and gives 60分钟; 4830 gives 1小时20分钟, and leftover
        // seconds are dropped.
        if (second > 3600) {
            int hour = second / 3600;
            int minute = (second % 3600) / 60;
            return hour + "小时" + minute + "分钟";
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    /**
     * 米转为 "1.5公里" / "850米"
     */
    public static String getFriendlyLength(int lenMeter) {
        // Above 10000 gives whole kilometres (12345 is 12公里), 1001 to 10000 one decimal (1500 is
        // 1.5公里), 101 to 1000 rounds down to 50 (870 is 850米), and the rest rounds down to 10 with
        // a floor of 10 (7 is 10米).
        if (lenMeter > 10000) {
            return lenMeter / 1000 + "公里";
        }
        if (lenMeter > 1000) {
            float dis = lenMeter / 1000f;
            return String.format(java.util.Locale.CHINA, "%.1f", dis) + "公里";
        }
        if (lenMeter > 100) {
            return lenMeter / 50 * 50 + "米";
        }
        int dis = lenMeter / 10 * 10;
        if (dis == 0) {
            dis = 10;
        }
        return dis + "米";
    }
}
