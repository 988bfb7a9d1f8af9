/*
 * Draws a grey round clear icon at the right edge while the field is focused and not empty, and
 * clears the text when a tap ends over that area.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示 ×，点击清空内容
 */
public class ClearEditText extends EditText {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Icon diameter in pixels, 16dp; the stroke width is one eighth of it.
     */
    private final float iconSize;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the normal EditText look, also when the one-argument
        // constructor passes null attrs.
        super(context, attrs, android.R.attr.editTextStyle);
        iconSize = 16 * context.getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(iconSize / 8);
    }

    private boolean isClearIconVisible() {
        return isFocused() && length() > 0;
    }

    @Override
    public int getCompoundPaddingRight() {
        // Always reserves 1.5 icon widths so text never runs under the icon; at density 2 that is
        // 48 pixels.
        return super.getCompoundPaddingRight() + (int) (iconSize * 1.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isClearIconVisible()) {
            return;
        }
        float r = iconSize / 2;
        // Canvas coordinates include the scroll offset, so the offset is added to keep the icon in
        // place while the text scrolls.
        float cx = getScrollX() + getWidth() - getPaddingRight() - r;
        float cy = getScrollY() + getHeight() / 2f;
        paint.setColor(Color.parseColor("#CCCCCC"));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        float d = r / 2;
        canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
        canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isClearIconVisible()
                && event.getX() > getWidth() - getPaddingRight() - iconSize * 1.5f) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
