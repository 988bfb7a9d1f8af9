// Stand-in for baoyz's SwipeMenuListView (com.baoyz.swipemenulistview, not served by any registry).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 一行：内容在上，菜单在右侧；打开时内容左移、菜单显现。
 */
class SwipeMenuLayout extends FrameLayout {

    interface OnItemClick {
        void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
    }

    private View content;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    int position;
    private boolean open;

    SwipeMenuLayout(Context context, View content, SwipeMenu menu, final OnItemClick click) {
        super(context);
        this.menu = menu;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.getTitle());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            tv.setTextColor(item.getTitleColor());
            if (item.getBackgroundRes() != 0) {
                tv.setBackgroundResource(item.getBackgroundRes());
            }
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onItemClick(SwipeMenuLayout.this, SwipeMenuLayout.this.menu, index);
                }
            });
            menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        menuView.setVisibility(GONE);
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.RIGHT));
        setContentView(content);
    }

    View getContentView() {
        return content;
    }

    void setContentView(View view) {
        if (content == view) {
            return;
        }
        if (content != null) {
            removeView(content);
        }
        content = view;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int h = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        view.setTranslationX(open ? -menuWidth() : 0);
    }

    boolean isOpen() {
        return open;
    }

    void openMenu() {
        // The content jumps left by the whole menu width at once, unlike the library, which
        // scrolls the row open and shut with an animation.
        open = true;
        menuView.setVisibility(VISIBLE);
        content.setTranslationX(-menuWidth());
    }

    void closeMenu() {
        open = false;
        menuView.setVisibility(GONE);
        content.setTranslationX(0);
    }

    private int menuWidth() {
        int w = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            w += item.getWidth();
        }
        return w;
    }
}
