// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, built on the NetEase IM SDK):
// one entry of its popup menu.
package com.netease.nim.uikit.common.ui.popupmenu;

public class PopupMenuItem {

    private final int tag;
    private final int icon;
    private final String title;

    public PopupMenuItem(int tag, int icon, String title) {
        this.tag = tag;
        this.icon = icon;
        this.title = title;
    }

    public int getTag() {
        return tag;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
