/*
 * A ViewPager for full-size images. If the base pager's intercept logic throws
 * IllegalArgumentException, the error is swallowed and the event is not intercepted, so the child
 * image view keeps handling the gesture.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的 ViewPager：图片缩放手势引起的越界异常被吞掉，不让页面崩溃
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child rather than having the pager take
            // it.
            return false;
        }
    }
}
