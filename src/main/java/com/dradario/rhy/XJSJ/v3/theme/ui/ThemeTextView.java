/*
 * Both constructors pass straight to TextView, the AttributeSet one serving layout XML inflation;
 * no other behaviour is added here.
 */
package com.dradario.rhy.XJSJ.v3.theme.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跟随主题的 TextView：颜色取自所在 Activity 的主题
 */
public class ThemeTextView extends TextView {

    public ThemeTextView(Context context) {
        super(context);
    }

    public ThemeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
