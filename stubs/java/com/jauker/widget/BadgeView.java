// Stand-in for jauker's BadgeView (com.jauker.widget, not served by any registry): a TextView badge
// attached to a target view; a count of 0 hides it.
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
        setLayoutParams(lp);
        setTextColor(Color.WHITE);
        setTypeface(getTypeface(), android.graphics.Typeface.BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int p = dip(5);
        setPadding(p, 0, p, 0);
        setBackground(9, Color.parseColor("#d3321b"));
        setBadgeCount(0);
    }

    /** 圆角背景：半径（dip）与颜色 */
    public void setBackground(int dipRadius, int badgeColor) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dip(dipRadius));
        bg.setColor(badgeColor);
        setBackgroundDrawable(bg);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    /** 文字为空或 "0" 时隐藏 */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Empty text hides the badge in this stub as well; jauker's BadgeView hides only on null
        // or "0", and only while its hide-on-null setting is on, which is the default.
        setVisibility(text == null || text.length() == 0 || "0".contentEquals(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * 挂到目标控件右上角：目标在 FrameLayout 里就加进去，否则用一个 FrameLayout 换下目标再把两者放进去。
     */
    public void setTargetView(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
        } else {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            parent.addView(container, index, lp);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
    }

    private int dip(float dip) {
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
