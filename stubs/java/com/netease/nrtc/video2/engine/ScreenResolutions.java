// Stand-in for part of the NetEase RTC engine (com.netease.nrtc, native code): the screen sizes by index, as sent to the peer.
package com.netease.nrtc.video2.engine;

import com.netease.nrtc.base.VideoSize;

import java.util.HashMap;
import java.util.Map;

public final class ScreenResolutions {

    /** 下标 0 表示未知，不在表中 */
    public static Map<Integer, VideoSize> table;

    private static final int[][] SIZES = {
            {480, 800}, {480, 854}, {540, 960}, {720, 1280}, {768, 1280}, {800, 1280}, {1080, 1920}, {1440, 2560},
    };

    public static synchronized void init() {
        if (table != null) {
            return;
        }
        Map<Integer, VideoSize> sizes = new HashMap<>();
        for (int i = 0; i < SIZES.length; i++) {
            sizes.put(i + 1, new VideoSize(SIZES[i][0], SIZES[i][1]));
        }
        table = sizes;
    }

    /** 不分横竖屏查找，找不到返回 0 */
    public static int indexOf(int width, int height) {
        int w = Math.min(width, height);
        int h = Math.max(width, height);
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i][0] == w && SIZES[i][1] == h) {
                return i + 1;
            }
        }
        return 0;
    }
}
