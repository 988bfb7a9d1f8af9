/*
 * A horizontal tab strip bound to a ViewPager. setViewPager creates one equal-width TextView per
 * adapter page, using the page title, and clicking one selects that page. A page-change listener
 * stores the scroll position and offset for the indicator and recolours the titles when a page is
 * selected. dispatchDraw then draws a 2dp underline beneath the stored tab, shifted by the offset.
 * The pager needs its adapter set before binding, or no tabs are created.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 仿微信的页签条：每页一个标题（取自适配器的 getPageTitle），
 * 点击标题切换页面，选中页标题变色，下划线随页面滑动
 */
public class WechatTab extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#E94B3C");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    private ViewPager viewPager;
    private int currentPosition;
    private float currentOffset;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;

    public WechatTab(Context context) {
        this(context, null);
    }

    public WechatTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A ViewGroup is marked as not drawing by default, and this clears that flag so invalidate
        // requests are not skipped.
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        indicatorHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 绑定 ViewPager，按它的适配器生成页签
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        // Old tabs are removed so a rebind replaces them rather than adding to them.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Zero width with weight 1 splits the strip's width evenly across all tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updated on every scroll frame so the underline follows the finger, not just the
                // final page.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabColors(position);
            }
        });
        // Initial state matches the pager's current page, so the underline and colours are right
        // before any scroll event.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        updateTabColors(currentPosition);
    }

    private void updateTabColors(int selected) {
        // Every child is cast to TextView. This holds because setViewPager is the only place that
        // adds children.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The underline is drawn after the children so it sits on top of them along the bottom
        // edge.
        super.dispatchDraw(canvas);
        View tab = getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        // With 120px tabs, position 1 and offset 0.5, the bar spans 180 to 300px, halfway between
        // tabs 1 and 2.
        float left = tab.getLeft() + tab.getWidth() * currentOffset;
        float right = tab.getRight() + tab.getWidth() * currentOffset;
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
