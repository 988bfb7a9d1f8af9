/*
 * Edit text whose gravity follows focus and content: centred while it is unfocused and empty,
 * start-aligned otherwise.
 */
package com.dradario.rhy.XJSJ.v4.weiget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * 搜索输入框：未获得焦点且为空时提示居中，获得焦点后靠左输入
 */
public class IconCenterEditText extends EditText {

    public IconCenterEditText(Context context) {
        this(context, null);
    }

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        // Gravity is set once at creation from the initial focus.
        updateGravity(isFocused());
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateGravity(focused);
    }

    private void updateGravity(boolean focused) {
        // Gravity is updated only at creation and on focus change, so text cleared while unfocused
        // is not re-centred until focus changes again.
        if (focused || length() > 0) {
            setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            setGravity(Gravity.CENTER);
        }
    }
}
