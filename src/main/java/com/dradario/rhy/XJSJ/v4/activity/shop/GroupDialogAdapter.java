/*
 * Lists named entries from a JSON array as text rows and reports a tapped row to a registered
 * listener. The constructor's code picks which id field is sent: 0 picks "shopClassId", and any
 * other value picks "shopCategoryId". The row's position and its "name" value are passed along
 * with that id.
 */
package com.dradario.rhy.XJSJ.v4.activity.shop;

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

public class GroupDialogAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray getArray;
    /**
     * Set once in the constructor and checked on every click.
     */
    private int type;
    private OnItemCallbackEditCategoryListener clickListener;

    public GroupDialogAdapter(Context context, JSONArray array,int code) {
        this.mContext =context;
        this.getArray = array;
        this.type=code;
    }

    public void setCallBackListener( OnItemCallbackEditCategoryListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public int getCount() {
        // A null array counts as an empty list, so no rows are shown instead of failing.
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

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ListViewHolder holder = ListViewHolder.get(mContext, view, viewGroup, R.layout.item_openshop_lei, position);
        TextView tv_item_lei = holder.getView(R.id.tv_item_lei);
          final  JSONObject parmsJson = getArray.getJSONObject(position);
        tv_item_lei.setText(parmsJson.getString("name"));
        // The listener is replaced on each bind, so a recycled row reports the entry now at its
        // position.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // With no listener registered, a tap does nothing.
            if (clickListener != null) {
                if(type==0){
                    clickListener.getSlectedCallbackInfo(position,parmsJson.getString("shopClassId"),parmsJson.getString("name"));
                }else{
                    clickListener.getSlectedCallbackInfo(position,parmsJson.getString("shopCategoryId"),parmsJson.getString("name"));
                }
                  }
            }
        });
        return holder.getConvertView();
    }



}
