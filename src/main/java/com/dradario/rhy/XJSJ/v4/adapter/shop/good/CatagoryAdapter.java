/*
 * Shows a JSON array of category objects as list rows, setting each row's name text from the
 * object's name field, with rows recycled through the list view holder helper.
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

public class CatagoryAdapter extends BaseAdapter{

    private JSONArray getArray;
    private Context mContext;

    public CatagoryAdapter(JSONArray toArray, Context mContext) {
        this.getArray = toArray;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null array is treated as empty, giving zero rows, so getView is never called with it.
        return getArray==null?0:getArray.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, viewGroup, R.layout.item_goods_category, i);
        TextView categoryNmaeTV=(TextView)holder.getView(R.id.category_name_tv);
        TextView categoryAlterTV=(TextView)holder.getView(R.id.category_alter_tv);
        TextView categoryDeleteTV=(TextView)holder.getView(R.id.category_delete_tv);
        // The element is read at the row index on each bind, so row i always shows array element
        // i, even when the row view is reused.
        JSONObject parmsJson=getArray.getJSONObject(i);
        categoryNmaeTV.setText(parmsJson.getString("name"));
        return holder.getConvertView();
    }
}
