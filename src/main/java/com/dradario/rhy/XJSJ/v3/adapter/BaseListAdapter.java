/*
 * Extends BaseArrayListAdapter so rows are filled with the parent ViewGroup at hand. Both getView
 * and the two-argument onInitView lead to one three-argument hook, so subclasses implement only
 * that one.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 同 BaseArrayListAdapter，但 onInitView 还带上父控件（可据此判断父控件是否正在测量）
 */
public abstract class BaseListAdapter extends BaseArrayListAdapter {

    public BaseListAdapter(Context context, List<?> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getContentView(), parent, false);
        }
        // The parent is passed on only from getView. Other routes give null.
        onInitView(convertView, position, parent);
        return convertView;
    }

    @Override
    public void onInitView(View view, int position) {
        // Calls made without a parent arrive here with a null parent, which subclasses must
        // accept.
        onInitView(view, position, null);
    }

    /**
     * 填充条目
     */
    public abstract void onInitView(View view, int position, ViewGroup parent);
}
