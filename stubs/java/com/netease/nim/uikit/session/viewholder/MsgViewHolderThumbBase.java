// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, built on the NetEase IM SDK):
// picture messages' thumbnail size.
package com.netease.nim.uikit.session.viewholder;

import android.content.res.Resources;

public abstract class MsgViewHolderThumbBase {

    /** 缩略图最大边长：屏幕较短边的 0.515 */
    public static int getImageMaxEdge() {
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        return (int) (0.515 * Math.min(width, height));
    }
}
