/*
 * A six-digit numeric password field that draws its own boxes and dots instead of the typed text.
 * A length filter caps input at six characters, and a TextWatcher fires
 * OnEditTextListener.inputComplete whenever the text reaches exactly six. onDraw draws six equal
 * cells across the width and one filled dot for each entered digit. The remaining methods read the
 * text, clear it, or focus the field and raise the soft keyboard.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 支付密码输入框：6 个格子，每输入一位显示一个圆点，输满 6 位回调 inputComplete
 */
public class PayPswdEditText extends EditText {

    private static final int PSWD_LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnEditTextListener onEditTextListener;

    public PayPswdEditText(Context context) {
        this(context, null);
    }

    public PayPswdEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps normal EditText focus and input
        // behaviour, which the plain two-argument TextView path would not give.
        super(context, attrs, android.R.attr.editTextStyle);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter rejects a seventh character, so the text length stays within 0 to 6.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PSWD_LENGTH)});
        setCursorVisible(false);
        // The transparent background and hidden cursor leave only the boxes and dots from onDraw
        // visible.
        setBackgroundColor(Color.TRANSPARENT);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        dotPaint.setColor(Color.parseColor("#333333"));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires each time the text changes to length six, including after a clear and
                // a re-entry. clearEdit sets the length to zero, so it never triggers the
                // callback.
                if (s.length() == PSWD_LENGTH && onEditTextListener != null) {
                    onEditTextListener.inputComplete(PSWD_LENGTH, s.toString());
                }
            }
        });
    }

    public void setOnEditTextListener(OnEditTextListener onEditTextListener) {
        this.onEditTextListener = onEditTextListener;
    }

    /**
     * 已输入的密码
     */
    public String getEditNumber() {
        return getText().toString();
    }

    /**
     * 清空输入
     */
    public void clearEdit() {
        setText("");
    }

    /**
     * 获取焦点并弹出软键盘
     */
    public void getSoftKeyBoard() {
        // The field is made focusable and given focus first, because the input method manager
        // shows the keyboard for the focused view.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the digits and hint are never rendered; only the boxes
        // and dots appear. On a 300 by 50 view each cell is 50px wide and each dot's radius is
        // 50/8 = 6.25px.
        float cell = (float) getWidth() / PSWD_LENGTH;
        float height = getHeight();
        for (int i = 0; i < PSWD_LENGTH; i++) {
            // Scroll offsets are added because the canvas handed to onDraw is already translated
            // by the scroll, so this keeps the boxes fixed if the text scrolls.
            canvas.drawRect(getScrollX() + cell * i, getScrollY(), getScrollX() + cell * (i + 1), getScrollY() + height, borderPaint);
        }
        float radius = Math.min(cell, height) / 8;
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(getScrollX() + cell * i + cell / 2, getScrollY() + height / 2, radius, dotPaint);
        }
    }

    /**
     * 输入完成监听
     */
    public interface OnEditTextListener {
        /**
         * @param length 密码位数
         * @param pswd   输入的密码
         */
        void inputComplete(int length, String pswd);
    }
}
