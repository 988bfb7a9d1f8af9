/*
 * A subclass of ScrollGridView that adds only constructors, so it inherits that class's measuring
 * to full content height inside a scroll container.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 权限宫格：高度展开显示全部权限，同 ScrollGridView
 */
public class PrivilegeGridView extends ScrollGridView {

    public PrivilegeGridView(Context context) {
        super(context);
    }

    public PrivilegeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
