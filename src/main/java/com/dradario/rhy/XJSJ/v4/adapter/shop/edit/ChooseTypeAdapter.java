/*
 * Adapts a JSON array of objects that each have a name field into list rows that show the name.
 * Tapping a row reports its position and name to an optional listener, which is set after
 * construction. Each bind reads the array by position, and rows are recycled through the list view
 * holder helper.
 */
package com.dradario.rhy.XJSJ.v4.adapter.shop.edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackListener;

/**
 * 描述：    选择品牌，类型
 */
public class ChooseTypeAdapter extends BaseAdapter{

    private Context mContext;
    private JSONArray getArray;

    public ChooseTypeAdapter(Context mContext,JSONArray getArray) {
        this.getArray=getArray;
        this.mContext = mContext;
    }
    private OnItemCallbackListener  callbackListener;
    public void setCallbakLsitener(OnItemCallbackListener lsitener){
        this.callbackListener=lsitener;

    }

    @Override
    public int getCount() {
        // A null array gives zero rows, so the list never asks getView for a row and the array is
        // never read.
        return getArray==null?0:getArray.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.ad_choose_type, position);
        final JSONObject parmsJson=getArray.getJSONObject(position);
        TextView typeName= (TextView) holder.getView(R.id.type_name);
        typeName.setText(parmsJson.getString("name"));
        // The click listener is set again on every bind, so a recycled row reports its current
        // position and name, not those of the row it was first created for.
        typeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callbackListener!=null){
                    callbackListener.getCallbackInfo(position,parmsJson.getString("name"));
                }
            }
        });
        return holder.getConvertView();
    }
}
