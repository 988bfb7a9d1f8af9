// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, built on the NetEase IM SDK):
// the pinyin table for contact search; nothing to load here.
package com.netease.nim.uikit.contact.core.query;

import android.content.Context;

public class PinYin {

    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean validate() {
        return initialized;
    }
}
