/*
 * Base list adapter over a caller-owned List: it counts items, returns them by position, and hands
 * each row's view to the subclass's bindView. When the list changes, the caller must call
 * notifyDataSetChanged for the rows to redraw.
 */
package com.dradario.rhy.XJSJ.v4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.List;

/**
 * 列表适配器基类：子类在 bindView() 里生成并填充条目
 */
public abstract class BaseListAdapter2<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * The same list object the caller passed in, so the caller's changes appear after
     * notifyDataSetChanged.
     */
    protected List<T> list;

    public BaseListAdapter2(Context context, List<T> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list reports no rows, so the list view never asks for an item or a row view.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row creation and recycling are left entirely to the subclass.
        return bindView(position, convertView, parent);
    }

    public void ShowToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);
}
