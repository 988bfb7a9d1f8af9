/*
 * Lets the user long-press a cell and drag it. During a drag this view takes every touch event,
 * dims the dragged cell to half alpha and reports each move onto another cell through
 * onChange(from, to). The grid never reorders its own data, so the listener must swap items in the
 * adapter. dragPosition holds the current cell and is INVALID_POSITION when no drag is active.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 可拖动排序的 GridView（图片宫格）：长按一项后拖动，经过别的格子时回调 onChange(from, to)
 * 由调用方交换数据。isAdded 为 true 时最后一格是“添加”按钮，不参与拖动。
 * 高度展开显示全部格子
 */
public class DragGridView extends ScrollGridView {

    private OnChanageListener onChanageListener;
    private boolean isAdded = false;
    private int dragPosition = INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!canDrag(position)) {
                    return false;
                }
                dragPosition = position;
                markDragged();
                return true;
            }
        });
    }

    public void setOnChangeListener(OnChanageListener onChanageListener) {
        this.onChanageListener = onChanageListener;
    }

    /**
     * 最后一格是否为“添加”按钮
     */
    public boolean isAdded() {
        return isAdded;
    }

    public void setIsAdded(boolean isAdded) {
        this.isAdded = isAdded;
    }

    private boolean canDrag(int position) {
        // Empty space cannot be dragged or dropped on, and neither can the last cell when isAdded
        // is set.
        return position != INVALID_POSITION && !(isAdded && position == getCount() - 1);
    }

    private void markDragged() {
        for (int i = 0; i < getChildCount(); i++) {
            // Child views cover only the visible cells, so each child index is offset by the first
            // visible position.
            getChildAt(i).setAlpha(getFirstVisiblePosition() + i == dragPosition ? 0.5f : 1f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Dragging cell 1 over cell 3 reports onChange(1, 3); moving back over cell 2 then
                // reports onChange(3, 2), because dragPosition follows the cell.
                if (canDrag(position) && position != dragPosition) {
                    if (onChanageListener != null) {
                        onChanageListener.onChange(dragPosition, position);
                    }
                    dragPosition = position;
                }
                markDragged();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling ends the drag and restores full alpha on every cell.
                dragPosition = INVALID_POSITION;
                markDragged();
                return true;
            default:
                // Other events are consumed too, so the grid does not scroll during a drag.
                return true;
        }
    }

    /**
     * 拖动换位监听
     */
    public interface OnChanageListener {
        /**
         * @param from 拖动项原来的位置
         * @param to   拖到的位置
         */
        void onChange(int from, int to);
    }
}
