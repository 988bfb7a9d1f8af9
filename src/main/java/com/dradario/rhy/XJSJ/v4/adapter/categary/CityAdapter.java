/*
 * Lists city names from a fastjson JSONArray. Tapping a row passes that city's name, longitude and
 * latitude, all as strings, to the listener set through setCallBackInfoListener. When no listener
 * is set, taps do nothing.
 */
package com.dradario.rhy.XJSJ.v4.adapter.categary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackAddressInfoListener;

public class CityAdapter extends BaseAdapter {

    /**
     * 页面传入的数据
     */
    private JSONArray getArray;
    /**
     * 定义上下文对象
     */
    private Context mContext;
    /**
     * Stays null until setCallBackInfoListener is called; the click handler checks for null before
     * using it.
     */
    private OnItemCallbackAddressInfoListener clickListener;

    public CityAdapter(JSONArray toArray, Context mContext) {
        this.getArray = toArray;
        this.mContext = mContext;
    }

    public void setCallBackInfoListener(OnItemCallbackAddressInfoListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return getArray == null ? 0 : getArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read getArray directly by position, so getItem returns null and getItemId returns
        // 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.ad_city, position);
        TextView txtTitles = holder.getView(R.id.txt_titles);
        // Captured as final so the tap reports this row's city even if the view is later rebound.
        final JSONObject json = getArray.getJSONObject(position);
        txtTitles.setText(json.getString("name"));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // If reading a field throws fastjson's JSONException, the trace is printed and
                    // the listener is not called for that tap.
                    try {
                        clickListener.getCallbackInfo(json.getString("name"),
                                json.getString("longitude"),
                                json.getString("latitude"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return holder.getConvertView();
    }
}
