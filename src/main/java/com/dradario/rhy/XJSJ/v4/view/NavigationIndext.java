/*
 * Draws A to Z in equal-height cells down the view and maps touch positions back to letters. A
 * touch or drag picks the cell under the finger, redraws with that letter highlighted and reports
 * it through onWordsChangeListener once per change. setTouchIndex lets a list move the highlight
 * without calling the listener.
 */
package com.dradario.rhy.XJSJ.v4.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：竖排 A~Z，手指按到某个字母时回调 wordsChange，当前字母高亮
 */
public class NavigationIndext extends View {

    private static final String[] WORDS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is highlighted.
     */
    private int touchIndex = -1;
    private onWordsChangeListener listener;

    public NavigationIndext(Context context) {
        super(context);
    }

    public NavigationIndext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWordsChangeListener(onWordsChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 高亮指定字母（列表滚动时同步）
     */
    public void setTouchIndex(String word) {
        for (int i = 0; i < WORDS.length; i++) {
            if (WORDS[i].equals(word)) {
                touchIndex = i;
                // A word not in A to Z leaves the highlight as it was.
                invalidate();
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (20 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        // Asks for a width of 20dp and a height of 16dp per letter, 416dp in all, and lets
        // resolveSize apply the parent's limits.
        int height = resolveSize((int) (16 * getResources().getDisplayMetrics().density) * WORDS.length, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellHeight = (float) getHeight() / WORDS.length;
        // The text size is 70% of the cell height, which leaves a gap between letters.
        paint.setTextSize(cellHeight * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < WORDS.length; i++) {
            paint.setColor(i == touchIndex ? Color.parseColor("#E94B3C") : Color.parseColor("#666666"));
            // The baseline is shifted by half of ascent plus descent, so each letter is centred
            // vertically in its cell.
            float y = cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(WORDS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // On a 520px view each cell is 20px, so y = 45 gives index 2, which is C. Indices
                // outside 0 to 25 are ignored.
                int index = (int) (event.getY() / getHeight() * WORDS.length);
                // Further moves within the same cell do not call the listener again.
                if (index >= 0 && index < WORDS.length && index != touchIndex) {
                    touchIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.wordsChange(WORDS[index]);
                    }
                }
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            default:
                return true;
        }
    }

    /**
     * 字母改变监听
     */
    public interface onWordsChangeListener {
        void wordsChange(String words);
    }
}
