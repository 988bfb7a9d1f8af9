/*
 * Shows one "name" text per item of a fastjson array and, when a row is tapped, hands that row's
 * whole JSON object to the listener set through setOnItemOnclickListner. With no listener set,
 * taps do nothing.
 */
package com.dradario.rhy.XJSJ.v4.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallBackChatInfoListener;

public class GetIndexAdapter extends BaseAdapter {
    private Context mContext;
    private JSONArray getArray;
    private OnItemCallBackChatInfoListener clickListener;

    public GetIndexAdapter(JSONArray toArray, Context context) {
        this.getArray = toArray;
        this.mContext = context;
    }

    public void setOnItemOnclickListner(OnItemCallBackChatInfoListener listner) {
        clickListener = listner;
    }

    @Override
    public int getCount() {
        // A null array is shown as an empty list rather than failing.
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListViewHolder holder = ListViewHolder.get(mContext, view, viewGroup,
        R.layout.ad_get_index, i);
        TextView indexsTitles = (TextView) holder.getView(R.id.indexs_titles);
        final JSONObject parmsJson = getArray.getJSONObject(i);
        indexsTitles.setText(parmsJson.getString("name"));
        // The row's click listener is replaced on every bind, so a recycled view always reports
        // the object of the row it currently shows, not the one it was first built for.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.callInfoCallBack(parmsJson);
                }
            }
        });
        return holder.getConvertView();
    }
}
