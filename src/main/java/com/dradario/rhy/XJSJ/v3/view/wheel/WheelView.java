/*
 * A vertical picker. On each change of the current item or adapter, rebuildItems recreates the
 * child rows for a window of visibleItems/2 items on either side of currentItem; slots outside the
 * data get the adapter's empty item and side rows are faded. Drags are intercepted after the touch
 * slop and accumulated in scrolled, and each full item height of travel moves currentItem one
 * step. Clicking a row jumps to it, and every real change notifies the registered listeners with
 * the old and new index.
 */
package com.dradario.rhy.XJSJ.v3.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.dradario.rhy.XJSJ.v3.view.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：竖排显示当前项及上下各若干项，上下拖动或点击某项改变当前项
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * The number of rows built is 2*(visibleItems/2)+1, so 5 gives 5 rows and an even value such
     * as 4 also gives 5.
     */
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint linePaint = new Paint();
    private final int touchSlop;
    private float lastY;
    /**
     * Pixels dragged since the last item step. It is positive when the finger moves down and is
     * reduced by one item height after each step.
     */
    private float scrolled;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置适配器
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = getItemsCount();
        // Clamps the index to the new data: a current item of 8 with 3 items becomes 2, and an
        // empty adapter gives 0.
        if (currentItem > count - 1) {
            currentItem = Math.max(0, count - 1);
        }
        rebuildItems();
    }

    /**
     * 设置可见项数目
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        // Rebuilds immediately so the row count and the centre row used by dispatchDraw match the
        // new value.
        rebuildItems();
    }

    /**
     * 当前项的索引
     */
    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项，改变时通知监听器
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items the call is ignored, and currentItem keeps its old value.
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        // Setting the same index still rebuilds the rows, which refreshes their content, but does
        // not notify listeners.
        if (index == currentItem) {
            rebuildItems();
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        // Listeners run after the rebuild, so they already see the new rows and the updated
        // getCurrentItem.
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, old, currentItem);
        }
    }

    /**
     * 添加滚轮改变监听
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void rebuildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int half = visibleItems / 2;
        // With visibleItems 5 and currentItem 0 the loop covers -2 to 2. The first two slots are
        // empty items, which keeps the current row in the middle.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            final int index = i;
            View item;
            if (i >= 0 && i < getItemsCount()) {
                // A null convertView is passed, so the adapter creates fresh views on every
                // rebuild.
                item = viewAdapter.getItem(i, null, this);
                // Only real rows get a click handler. index is captured per row, so a tap selects
                // that row's item.
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentItem(index);
                    }
                });
            } else {
                item = viewAdapter.getEmptyItem(null, this);
            }
            if (item == null) {
                // A bare View stands in if the adapter returns null, so addView never receives
                // null.
                item = new View(getContext());
            }
            item.setAlpha(i == currentItem ? 1f : 0.4f);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Child visibleItems/2 is always the current item's row, because the window is centred on
        // it. The two lines frame that row.
        View center = getChildAt(visibleItems / 2);
        if (center != null) {
            canvas.drawLine(0, center.getTop(), getWidth(), center.getTop(), linePaint);
            canvas.drawLine(0, center.getBottom(), getWidth(), center.getBottom(), linePaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Down is not intercepted, so clickable rows still get it and taps keep working.
            lastY = ev.getY();
            scrolled = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - lastY) > touchSlop) {
            // Once vertical travel passes the touch slop, the wheel takes the gesture and stops
            // ancestors such as a ScrollView from stealing it.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                scrolled = 0;
                // Reached when no child took the down event, for example over empty slots.
                // Returning true keeps the rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // lastY still holds the down position when the first move arrives after
                // interception, so the slop distance counts toward scrolling.
                scrolled += event.getY() - lastY;
                lastY = event.getY();
                // The first row's height is the step size. Before layout it falls back to view
                // height divided by visibleItems, and never below 1, so the loop cannot spin
                // forever.
                int itemHeight = getChildCount() > 0 && getChildAt(0).getHeight() > 0
                        ? getChildAt(0).getHeight() : Math.max(1, getHeight() / Math.max(1, visibleItems));
                while (Math.abs(scrolled) >= itemHeight) {
                    // 手指向下拖动，显示前一项
                    setCurrentItem(currentItem + (scrolled > 0 ? -1 : 1));
                    // With 40px rows and scrolled = +90, two steps move back two items and leave
                    // 10. At either end setCurrentItem clamps the index, but scrolled still
                    // shrinks, so the loop still ends.
                    scrolled += scrolled > 0 ? -itemHeight : itemHeight;
                }
                return true;
            default:
                    // Up, cancel and other actions are consumed with no settling step, and any
                    // leftover partial drag is ignored.
                    return true;
        }
    }
}
