/*
 * Advances the pager by one page every interval milliseconds on the main thread, wrapping from the
 * last page to the first. scrollTask reposts itself after each step, so the chain keeps running
 * until stopAutoScroll or detaching removes it. dispatchTouchEvent pauses the chain while a finger
 * is down and, depending on slideBorderMode, reacts to drags past either end.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：每隔 interval 毫秒翻到下一页，最后一页之后回到第一页；
 * 手指按下时暂停，抬起后继续
 */
public class AutoScrollViewPager extends ViewPager {

    /** 滑到边界时不做处理 */
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    /** 滑到边界时循环到另一端 */
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    /** 滑到边界时把事件交给父控件 */
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private long interval = 1500;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean isAutoScroll = false;
    /**
     * Set only when a touch paused a running auto scroll, so lifting the finger restarts auto
     * scroll in just that case.
     */
    private boolean isStoppedByTouch = false;
    private float downX;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        // Removing the task first stops repeated calls from starting a second, parallel chain.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With no adapter or a single page there is nothing to rotate, but the chain keeps
        // running.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            // With 3 pages and page 2 showing, next is 3, so the pager jumps to page 0 without
            // animation.
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            if (isAutoScroll) {
                isStoppedByTouch = true;
                stopAutoScroll();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (isStoppedByTouch) {
                isStoppedByTouch = false;
                startAutoScroll();
            }
        }

        PagerAdapter adapter = getAdapter();
        if (action == MotionEvent.ACTION_MOVE && adapter != null && slideBorderMode != SLIDE_BORDER_MODE_NONE) {
            int count = adapter.getCount();
            int current = getCurrentItem();
            // A drag to the right on the first page, or to the left on the last page, measured
            // from the down position, counts as going past an edge.
            boolean pastStart = current == 0 && ev.getX() > downX;
            boolean pastEnd = current == count - 1 && ev.getX() < downX;
            if (pastStart || pastEnd) {
                if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
                    // 边界处的滑动交给父控件
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (count > 1) {
                    // Cycle mode jumps to the other end without animation: past the start goes to
                    // count - 1, past the end goes to 0.
                    setCurrentItem(pastStart ? count - 1 : 0, false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting task so it no longer runs after detaching; isAutoScroll is left
        // unchanged, so startAutoScroll has to be called again.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
