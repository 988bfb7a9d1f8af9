/*
 * Lists categories from a JSON array for editing, and each row offers an alter action and a delete
 * action that report back through one listener. Both actions pass the same category id and name
 * and differ only in the leading action code: 0 for alter and 1 for delete. The array can be
 * swapped with updateData, which redraws the list.
 */
package com.dradario.rhy.XJSJ.v4.adapter.shop.good;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackEditCategoryListener;

/**
 * 描述：    编辑分类
 */
public class CatagoryEditAdapter extends BaseAdapter {

    private JSONArray getArray;
    private Context mContext;

    public CatagoryEditAdapter(JSONArray toArray, Context mContext) {
        this.getArray = toArray;
        this.mContext = mContext;
    }

    /**
     * Optional; while it is unset, taps on the alter and delete views do nothing.
     */
    private OnItemCallbackEditCategoryListener callbackListener;

    public void setCallBackGetInfoListener(OnItemCallbackEditCategoryListener listener) {
        this.callbackListener = listener;
    }

    @Override
    public int getCount() {
        return getArray == null ? 0 : getArray.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Replacing the reference and calling notifyDataSetChanged makes the list query getCount again
     * and rebind visible rows from the new array; passing null empties the list.
     */
    public void updateData(JSONArray toArray) {
        this.getArray = toArray;
        notifyDataSetChanged();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, viewGroup, R.layout.ad_catagory_edit, position);
        TextView categoryNmaeTV = (TextView) holder.getView(R.id.category_name_tv);
        TextView categoryAlterTV = (TextView) holder.getView(R.id.category_alter_tv);
        TextView categoryDeleteTV = (TextView) holder.getView(R.id.category_delete_tv);
        // Captured as final so the click handlers below read the goodsCategoryId and name of this
        // bind's element. The handlers are replaced on each bind, so a recycled row reports its
        // current element.
        final JSONObject parmsJson = getArray.getJSONObject(position);
        categoryNmaeTV.setText(parmsJson.getString("name"));

        categoryAlterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbackListener != null) {
                    callbackListener.getSlectedCallbackInfo(0,parmsJson.getString("goodsCategoryId"), parmsJson.getString("name"));

                }
            }
        });
        categoryDeleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callbackListener != null) {
                    callbackListener.getSlectedCallbackInfo(1,parmsJson.getString("goodsCategoryId"), parmsJson.getString("name"));

                }
            }
        });
        return holder.getConvertView();
    }
}
