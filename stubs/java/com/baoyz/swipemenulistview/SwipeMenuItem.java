// Stand-in for baoyz's SwipeMenuListView (com.baoyz.swipemenulistview, not served by any registry).
package com.baoyz.swipemenulistview;

import android.content.Context;

/**
 * 菜单里的一项：背景色（资源 id）、标题、标题字号与颜色、宽度（像素）。
 */
public class SwipeMenuItem {

    private final Context context;
    private int backgroundRes;
    private String title;
    private int titleSize = 14;
    private int titleColor = 0xffffffff;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /**
     * The resource id is only stored here, whereas the library resolves it to a Drawable through
     * the context's resources.
     */
    public void setBackground(int resId) {
        this.backgroundRes = resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    int getBackgroundRes() {
        return backgroundRes;
    }

    String getTitle() {
        return title;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }

    int getWidth() {
        return width;
    }
}
