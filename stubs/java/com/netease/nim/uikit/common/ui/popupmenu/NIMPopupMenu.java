// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit, built on the NetEase IM SDK):
// its popup menu, shown as an Android PopupMenu under the tapped view; a tap on an entry calls the listener.
package com.netease.nim.uikit.common.ui.popupmenu;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

public class NIMPopupMenu {

    public interface MenuItemClickListener {
        void onItemClick(PopupMenuItem item);
    }

    private final Context context;
    private final List<PopupMenuItem> items;
    private final MenuItemClickListener listener;
    private PopupMenu popupMenu;
    private View anchor;

    public NIMPopupMenu(Context context, List<PopupMenuItem> items, MenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /** 菜单项列表变化后重建菜单 */
    public void notifyData() {
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
    }

    public void show(View anchor) {
        if (popupMenu == null || this.anchor != anchor) {
            this.anchor = anchor;
            popupMenu = new PopupMenu(context, anchor);
            for (int i = 0; i < items.size(); i++) {
                PopupMenuItem item = items.get(i);
                popupMenu.getMenu().add(0, i, i, item.getTitle()).setIcon(item.getIcon());
            }
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (listener != null) {
                        listener.onItemClick(items.get(menuItem.getItemId()));
                    }
                    return true;
                }
            });
        }
        popupMenu.show();
    }
}
