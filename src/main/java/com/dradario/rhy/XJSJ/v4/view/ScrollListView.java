/*
 * Adds nothing to ListViewForScrollView and only passes its two constructors through, so it
 * behaves exactly like that class.
 */
package com.dradario.rhy.XJSJ.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;

/**
 * 嵌套在 ScrollView 中的 ListView，同 v3.view.ListViewForScrollView
 */
public class ScrollListView extends ListViewForScrollView {

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
