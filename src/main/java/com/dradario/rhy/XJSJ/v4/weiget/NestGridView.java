/*
 * Adds no behaviour of its own to ScrollGridView; it only passes its two constructors through, so
 * layouts can name it from this package.
 */
package com.dradario.rhy.XJSJ.v4.weiget;

import android.content.Context;
import android.util.AttributeSet;

import com.dradario.rhy.XJSJ.v3.view.ScrollGridView;

/**
 * 嵌套用 GridView，同 v3.view.ScrollGridView
 */
public class NestGridView extends ScrollGridView {

    public NestGridView(Context context) {
        super(context);
    }

    public NestGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
