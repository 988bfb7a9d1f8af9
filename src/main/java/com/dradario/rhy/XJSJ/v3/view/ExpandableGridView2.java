/*
 * Shows the second-level categories of one first-level category as text cells, in three columns
 * unless the layout sets numColumns. setData replaces the children list and picks the parent
 * category, and the built-in adapter reads children. A tap starts CategaryActivity with the tapped
 * child's name and id and, when known, the parent's id and name.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.v4.activity.categary.CategaryActivity;
import com.dradario.rhy.XJSJ.v4.bean.CategaryBean;
import com.dradario.rhy.XJSJ.v4.bean.CategoryFragmentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级分类下的二级分类宫格：高度展开显示全部二级分类，点击进入该分类的店铺列表（CategaryActivity）
 */
public class ExpandableGridView2 extends ScrollGridView {

    private final List<CategoryFragmentBean.ShopCategoryListBean> children = new ArrayList<CategoryFragmentBean.ShopCategoryListBean>();
    private CategaryBean parentBean;

    public ExpandableGridView2(Context context) {
        this(context, null);
    }

    public ExpandableGridView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Checks the attribute in the android namespace so a column count set in XML is not
        // overridden.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "numColumns") == null) {
            setNumColumns(3);
        }
        setAdapter(new ChildAdapter());
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes children directly because the adapter shows children in list
                // order.
                CategoryFragmentBean.ShopCategoryListBean child = children.get(position);
                Intent intent = new Intent(getContext(), CategaryActivity.class);
                intent.putExtra("className", child.getName());
                intent.putExtra("childId", child.getShopCategoryId());
                // Without a parent the parent extras are left out, so the started activity gets
                // only the child extras.
                if (parentBean != null) {
                    intent.putExtra("classId", parentBean.getFid());
                    intent.putExtra("groupName", parentBean.getCategaryName());
                }
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * @param position 一级分类的位置
     * @param list     该一级分类的二级分类
     * @param parents  全部一级分类
     */
    public void setData(int position, List<CategoryFragmentBean.ShopCategoryListBean> list, List<CategaryBean> parents) {
        // An out-of-range position or null parents gives a null parentBean instead of an
        // exception, for example position 5 with four parents.
        parentBean = parents != null && position >= 0 && position < parents.size() ? parents.get(position) : null;
        children.clear();
        // A null list leaves the grid empty.
        if (list != null) {
            children.addAll(list);
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    private class ChildAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return children.size();
        }

        @Override
        public Object getItem(int position) {
            return children.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when it is already a TextView and sets every property again, so a
            // recycled cell never keeps its old text.
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            textView.setPadding(pad, pad, pad, pad);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setText(children.get(position).getName());
            return textView;
        }
    }
}
