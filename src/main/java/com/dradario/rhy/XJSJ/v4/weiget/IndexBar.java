/*
 * Draws the 26 capital letters stacked top to bottom, each centred in an equal-height cell that
 * spans the view's full height. Its size comes from onMeasure (20dp wide, 16dp per letter), which
 * the parent's constraints may override; onDraw then divides whatever height was granted among the
 * letters. It draws only and handles no touch input.
 */
package com.dradario.rhy.XJSJ.v4.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 城市列表旁的字母索引条：竖排显示 A~Z
 */
public class IndexBar extends View {

    /**
     * Order here is drawing order, top to bottom, and its length sets both the measured height and
     * the cell height.
     */
    private static final String[] WORDS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexBar(Context context) {
        super(context);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 20dp of width, so 40px at density 2, but resolveSize lets an EXACTLY or AT_MOST
        // spec from the parent override or cap it.
        int width = resolveSize((int) (20 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        // The cast happens before multiplying, so each cell is truncated to whole pixels first: at
        // density 1.5 that is 24px × 26 = 624px.
        int height = resolveSize((int) (16 * getResources().getDisplayMetrics().density) * WORDS.length, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the real laid-out height rather than the measured wish, so letters stretch or
        // squeeze to fit; a 832px view gives 32px cells and 22.4px text.
        float cellHeight = (float) getHeight() / WORDS.length;
        paint.setTextSize(cellHeight * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#666666"));
        for (int i = 0; i < WORDS.length; i++) {
            // ascent is negative and descent positive, so subtracting half their sum lowers the
            // baseline until the glyph's vertical middle sits on the cell centre; without it the
            // letters would ride high in each cell.
            float y = cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(WORDS[i], getWidth() / 2f, y, paint);
        }
    }
}
