/*
 * Passes both constructors to the v3 FlowLayout and adds no behaviour, so children are laid out
 * exactly as in that class.
 */
package com.dradario.rhy.XJSJ.v4.weiget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局，同 v3.view.FlowLayout
 */
public class FlowLayout extends com.dradario.rhy.XJSJ.v3.view.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
