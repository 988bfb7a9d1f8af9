// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, built on the NetEase IM SDK):
// its pull-to-refresh list, here a plain ListView.
package com.netease.nim.uikit.common.ui.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
