/*
 * A BaseAdapter over any list. Subclasses give the row layout id and fill a row. Rows are inflated
 * once and then reused. Child views are looked up through get(view, id), which caches them in a
 * SparseArray stored as the row view's tag.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局 getContentView()，在 onInitView() 里填数据，
 * 用 get(view, id) 取条目里的控件（缓存在 view 的 tag 里）
 */
public abstract class BaseArrayListAdapter extends BaseAdapter {

    protected Context context;
    /**
     * The list is kept by reference, so changes to it show after notifyDataSetChanged.
     */
    private List<?> list;

    public BaseArrayListAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives already filled. onInitView must therefore set every view state it
        // uses, or old values leak into new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getContentView(), parent, false);
        }
        onInitView(convertView, position);
        return convertView;
    }

    /**
     * 条目布局
     */
    public abstract int getContentView();

    /**
     * 填充条目
     */
    public abstract void onInitView(View view, int position);

    /**
     * 取条目中的控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(View view, int id) {
        // The row view's tag is reserved for this cache. Setting any other tag on the row makes
        // this cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A lookup happens once per id per row. If the id is missing, the null stored here is
        // retried on the next call.
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
