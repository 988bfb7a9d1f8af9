/*
 * A subclass of ListViewForScrollView that adds only the two standard constructors, so all of its
 * measuring and scrolling behaviour comes from that parent.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的 ListView：高度展开显示全部条目，同 ListViewForScrollView
 */
public class NoScrollForListView extends ListViewForScrollView {

    public NoScrollForListView(Context context) {
        super(context);
    }

    public NoScrollForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
