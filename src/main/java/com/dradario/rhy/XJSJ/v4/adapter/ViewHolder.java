/*
 * Caches the child views of a list row in a SparseArray stored as the row's tag, so findViewById
 * runs once per ID per row.
 */
package com.dradario.rhy.XJSJ.v4.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * 条目控件缓存：控件存在 convertView 的 tag 里
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // The row's tag must be unset or already this cache; a tag of any other type makes this
        // cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            // A missing ID caches null, so it is looked up again on the next call.
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
