/*
 * Both constructors pass straight to LinearLayout; the AttributeSet one is the one used when the
 * view is inflated from layout XML.
 */
package com.dradario.rhy.XJSJ.v3.theme.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 跟随主题的 LinearLayout（标题栏等）：颜色取自所在 Activity 的主题
 */
public class ThemeLinearLayout extends LinearLayout {

    public ThemeLinearLayout(Context context) {
        super(context);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
