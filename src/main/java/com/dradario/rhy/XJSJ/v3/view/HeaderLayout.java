/*
 * Builds a title bar in code: a 48dp FrameLayout holding a centered white title, with a 48dp image
 * button at the start and another at the end. The constructor starts in DEFAULT_TITLE, which hides
 * both buttons. init chooses which buttons show, and the two setters fill in the title, icon and
 * click action. The setters do not change visibility, so a caller must also call init with a
 * matching style for a button to appear.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;

/**
 * 通用标题栏：中间标题，左右可各有一个图标按钮（由 HeaderStyle 决定显示哪些）
 */
public class HeaderLayout extends LinearLayout {

    private TextView mTitleTv;
    private ImageButton mLeftImageButton;
    private ImageButton mRightImageButton;

    /**
     * 标题栏样式
     */
    public enum HeaderStyle {
        /**
         * Each style sets visibility as init does: left for TITLE_LIFT_IMAGEBUTTON, right for
         * TITLE_RIGHT_IMAGEBUTTON, both for TITLE_DOUBLE_IMAGEBUTTON, none for DEFAULT_TITLE.
         */
        DEFAULT_TITLE, TITLE_LIFT_IMAGEBUTTON, TITLE_RIGHT_IMAGEBUTTON, TITLE_DOUBLE_IMAGEBUTTON
    }

    public HeaderLayout(Context context) {
        this(context, null);
    }

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background set in XML is kept; only a missing one gets the theme color.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.theme_color));
        }
        float density = getResources().getDisplayMetrics().density;
        FrameLayout bar = new FrameLayout(context);
        // The bar spans the full width at a fixed 48dp height, matching the 48dp square buttons.
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));

        mTitleTv = new TextView(context);
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTv.setSingleLine(true);
        bar.addView(mTitleTv, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        int buttonSize = (int) (48 * density);
        mLeftImageButton = new ImageButton(context);
        mLeftImageButton.setBackgroundColor(Color.TRANSPARENT);
        // Content description for accessibility; the right button gets none.
        mLeftImageButton.setContentDescription("返回");
        bar.addView(mLeftImageButton, new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.START | Gravity.CENTER_VERTICAL));

        mRightImageButton = new ImageButton(context);
        mRightImageButton.setBackgroundColor(Color.TRANSPARENT);
        bar.addView(mRightImageButton, new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.END | Gravity.CENTER_VERTICAL));

        init(HeaderStyle.DEFAULT_TITLE);
    }

    /**
     * 按样式显示/隐藏左右按钮
     */
    public void init(HeaderStyle style) {
        boolean left = style == HeaderStyle.TITLE_LIFT_IMAGEBUTTON || style == HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON;
        boolean right = style == HeaderStyle.TITLE_RIGHT_IMAGEBUTTON || style == HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON;
        // Hidden buttons use INVISIBLE, which also stops them from receiving clicks.
        mLeftImageButton.setVisibility(left ? VISIBLE : INVISIBLE);
        mRightImageButton.setVisibility(right ? VISIBLE : INVISIBLE);
    }

    public void setDefaultTitle(CharSequence title) {
        mTitleTv.setText(title);
    }

    /**
     * 标题和左侧按钮
     */
    public void setTitleAndLeftImageButton(CharSequence title, int backid,
                                           final onLeftImageButtonClickListener listener) {
        setDefaultTitle(title);
        mLeftImageButton.setImageResource(backid);
        // Each call replaces the previous click listener; with a null listener the button still
        // takes taps but does nothing.
        mLeftImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * 标题和右侧按钮
     */
    public void setTitleAndRightImageButton(CharSequence title, int rightid,
                                            final onRightImageButtonClickListener listener) {
        setDefaultTitle(title);
        mRightImageButton.setImageResource(rightid);
        // Same pattern as the left button: the icon and the listener are replaced on every call.
        mRightImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public interface onLeftImageButtonClickListener {
        void onClick();
    }

    public interface onRightImageButtonClickListener {
        void onClick();
    }
}
