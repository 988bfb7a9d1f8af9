/*
 * A ScrollView that lets its first child be dragged past the top or bottom edge with half
 * resistance, then springs back. onTouchEvent tracks the finger's last Y and a running offset that
 * is applied as the child's translationY. While the gesture is overscrolling it consumes move
 * events itself, and all other events go to normal ScrollView handling. Lifting or cancelling the
 * touch resets the offset and animates the child back.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可越界回弹的 ScrollView：滚到顶部或底部后继续拖动，内容随手指移动一半距离，松手弹回
 */
public class OverScrollView extends ScrollView {

    private float lastY;
    /**
     * Current translation of the child in pixels: positive is pulled down at the top, negative is
     * pulled up at the bottom.
     */
    private float offset;

    public OverScrollView(Context context) {
        super(context);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        if (child == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                boolean atTop = getScrollY() == 0;
                // If the child is shorter than the viewport, child height minus viewport height is
                // negative, so the view counts as at the top and at the bottom at the same time.
                boolean atBottom = getScrollY() >= child.getHeight() - getHeight();
                // The offset checks let a finger that has already pulled the content out push it
                // back toward zero, even though that direction alone would not qualify.
                if ((atTop && (dy > 0 || offset > 0)) || (atBottom && (dy < 0 || offset < 0))) {
                    // Halving gives the resistance: a 40px drag at the top moves the content 20px.
                    // Returning true keeps ScrollView from also scrolling.
                    offset += dy / 2;
                    child.setTranslationY(offset);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset != 0) {
                    offset = 0;
                    child.animate().translationY(0).setDuration(200).start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
