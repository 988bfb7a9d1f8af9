/*
 * A ScrollView that gives up interception for mostly horizontal drags. It sums the absolute x and
 * y travel since the finger went down, and when the x total is larger it declines the move so a
 * horizontal child such as a pager keeps the gesture. In all other cases the normal ScrollView
 * interception decides.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只拦截竖直滑动的 ScrollView：横向滑动留给里面的 ViewPager 等控件
 */
public class ScrollViewExtend extends ScrollView {

    private float xDistance, yDistance, xLast, yLast;

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals reset on every new gesture. The down event still reaches super below, so
                // ScrollView records its own start point.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // Travel is cumulative: moves of (20, 5) then (10, 5) give x = 30 and y = 10, so
                // the move is not intercepted and stays with the child.
                if (xDistance > yDistance) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
