/*
 * A ListView that measures all its rows at full height and consumes every move event, so it never
 * scrolls on its own. A tap reaches the list only when the finger lifts on the same row it went
 * down on. Both scroll listener callbacks are empty.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class NewGoodListView extends ListView implements AbsListView.OnScrollListener {

    private int mPosition;

    public NewGoodListView(Context context) {
        super(context);
    }

    public NewGoodListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewGoodListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //以最大高度测量，使列表全部展开
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits a MeasureSpec's size bits. AT_MOST
        // with that size lets the list measure every row instead of only those that fit.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int)ev.getX();
        int y = (int)ev.getY();

        int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remembers the row under the finger so that the release can be compared against
                // it.
                mPosition = pointToPosition(x, y);
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                //消费滑动事件，列表自身不滚动
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release on a different row, or outside any row, clears the pressed state and
                // consumes the event so that no item click fires. Because moves were swallowed
                // above, the superclass only sees the down and up events.
                int position = pointToPosition(x, y);
                if (position != mPosition) {
                    setPressed(false);
                    invalidate();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
