/*
 * Inflates a list row once and then reuses it. get either wraps a recycled convertView whose tag
 * already holds a holder, or inflates layoutId and tags the new view with its holder. getView
 * caches each child it finds by id in a SparseArray, so findViewById runs only once per id for the
 * life of the row.
 */
package com.dradario.rhy.XJSJ.v4.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表通用 ViewHolder：复用 convertView，按 id 缓存控件
 */
public class ListViewHolder {

    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;

    private ListViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Tagging the row with its holder is what lets get recognise the row and reuse it on a
        // later call.
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个 ViewHolder 对象
     */
    public static ListViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A view whose tag is not a holder is never reused; a new row is inflated instead.
        if (convertView == null || !(convertView.getTag() instanceof ListViewHolder)) {
            return new ListViewHolder(context, parent, layoutId, position);
        }
        ListViewHolder holder = (ListViewHolder) convertView.getTag();
        // On reuse only the position changes and layoutId is ignored, so an adapter must always
        // pass the same layout.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 通过控件的id获取控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id is cached as null, so a later call for that id runs findViewById again.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public int getPosition() {
        return mPosition;
    }
}
