/*
 * Draws five stars in equal-width cells and lights them according to starMark. Each star is first
 * painted whole in grey, then painted again in the lit colour through a clip running from its left
 * edge, so a fractional score lights part of one star. The star outline comes from
 * ScoreView.buildStar, which refills the one shared Path for each star. Callers set the score
 * through setStarMark, which redraws the view.
 */
package com.dradario.rhy.XJSJ.v4.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dradario.rhy.XJSJ.v3.view.ScoreView;

/**
 * 星级显示：5 颗星，按分数亮起，小数部分按比例亮起
 */
public class StarBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Always kept within 0..5 by setStarMark; starts at 0, so all stars begin grey.
     */
    private float starMark = 0f;

    public StarBar(Context context) {
        super(context);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置星级分数（0~5）
     */
    public void setStarMark(float mark) {
        // Clamps out-of-range input, so 7 becomes 5 and -1 becomes 0, and then requests a redraw
        // so the change shows.
        starMark = Math.max(0f, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = (int) (12 * getResources().getDisplayMetrics().density);
        // The gap between stars is a quarter of a star in integer pixels: at density 2 the star is
        // 24px, the gap 6px, and the width 24×5 + 6×4 = 144px plus padding.
        int width = resolveSize(starSize * STAR_COUNT + starSize / 4 * (STAR_COUNT - 1) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        // Each star takes 80% of its cell's width, but no more than the content height, so a short
        // view keeps the stars round rather than overflowing.
        float size = Math.min(cell * 0.8f, getHeight() - getPaddingTop() - getPaddingBottom());
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            ScoreView.buildStar(starPath, cx, cy, size / 2);
            // The colour is reset on every pass because the previous star may have left the paint
            // set to the lit colour.
            paint.setColor(Color.parseColor("#DDDDDD"));
            canvas.drawPath(starPath, paint);
            // This is the share of star i to light. For mark 3.4, stars 0 to 2 get 1, star 3 gets
            // 0.4 and star 4 gets 0.
            float fill = Math.max(0f, Math.min(1f, starMark - i));
            if (fill > 0) {
                // 亮起部分：按比例裁剪左侧
                canvas.save();
                // The clip spans the star's bounding square from its left edge to size × fill, so
                // 0.4 lights the left 40%; save and restore keep this clip from cutting off later
                // stars.
                canvas.clipRect(cx - size / 2, cy - size / 2, cx - size / 2 + size * fill, cy + size / 2);
                paint.setColor(Color.parseColor("#FFB400"));
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }
}
