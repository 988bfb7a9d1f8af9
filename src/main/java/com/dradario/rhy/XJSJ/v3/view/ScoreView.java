/*
 * A five-star rating view. The score is clamped to the range 0 to 5 and drawn as that many gold
 * stars followed by grey ones. onMeasure asks for room for five 16dp stars with quarter-size gaps,
 * and onDraw splits the actual content width into five equal cells, each with a centred star built
 * by buildStar. When selection is enabled, touches map an x position to a cell and set the score
 * live during down, move and up events.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 评分控件：一排 5 颗星，亮起的颗数即分数；可选模式下点击/拖动打分
 */
public class ScoreView extends View {

    private static final int MAX_SCORE = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private int currentScore = 0;
    private boolean canSelect = false;

    public ScoreView(Context context) {
        super(context);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置分数（0~5）
     */
    public void setCurrentScore(int score) {
        // Out-of-range input is clamped rather than rejected: 7 becomes 5 and -2 becomes 0.
        currentScore = Math.max(0, Math.min(MAX_SCORE, score));
        invalidate();
    }

    public int getScore() {
        return currentScore;
    }

    /**
     * 是否允许用户打分
     */
    public void canSelectMode(boolean canSelect) {
        // Only changes touch handling and does not redraw. When false, touches go to normal View
        // handling.
        this.canSelect = canSelect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = (int) (16 * getResources().getDisplayMetrics().density);
        // At density 2 a star is 32px and a gap is 32/4 = 8px, so the desired width is 5*32 + 4*8
        // = 192px plus horizontal padding. resolveSize lets the parent's spec override this.
        int width = resolveSize(starSize * MAX_SCORE + starSize / 4 * (MAX_SCORE - 1) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) MAX_SCORE;
        // A star takes 80% of its cell's width but never more than the content height, so short
        // views get smaller stars.
        float size = Math.min(cell * 0.8f, getHeight() - getPaddingTop() - getPaddingBottom());
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < MAX_SCORE; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            paint.setColor(i < currentScore ? Color.parseColor("#FFB400") : Color.parseColor("#DDDDDD"));
            buildStar(starPath, cx, cy, size / 2);
            canvas.drawPath(starPath, paint);
        }
    }

    /** 五角星路径，StarBar 也用它 */
    public static void buildStar(Path path, float cx, float cy, float r) {
        // The path is reset and reused, so one Path object can be rebuilt for every star without
        // allocating.
        path.reset();
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36 degrees apart, starting at -90 degrees so the first outer point is
            // at the top. Even indices sit on the outer radius r and odd ones on the inner radius
            // 0.4r.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSelect) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) MAX_SCORE;
            // With 40px cells and no padding, x = 95 gives (int)2.375 + 1 = 3 stars. The cast
            // truncates toward zero, so x = -10 still gives 1 and only x below -40 reaches 0 after
            // clamping. x past the right edge clamps to 5.
            int score = (int) ((event.getX() - getPaddingLeft()) / cell) + 1;
            setCurrentScore(score);
        }
        // Every event is consumed, so the view keeps receiving the whole gesture once selection is
        // on.
        return true;
    }
}
