/*
 * Measures with an unbounded height so the list reports the height of all its rows instead of
 * scrolling by itself.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView：高度展开显示全部条目。
 * 测量期间 isOnMeasure 为 true，适配器可据此跳过数据绑定
 */
public class ListViewForScrollView extends ListView {

    public boolean isOnMeasure;

    public ListViewForScrollView(Context context) {
        super(context);
    }

    public ListViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to
        // stay the largest value that fits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
