/*
 * Adds no behaviour of its own to ListViewForScrollView; it only passes its two constructors
 * through, so layouts can name it from this package.
 */
package com.dradario.rhy.XJSJ.v4.weiget;

import android.content.Context;
import android.util.AttributeSet;

import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;

/**
 * 嵌套用 ListView，同 v3.view.ListViewForScrollView
 */
public class NestListView extends ListViewForScrollView {

    public NestListView(Context context) {
        super(context);
    }

    public NestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
