/*
 * Always shows 26 rows, A to Z, each with its letter and the cities stored under that letter in a
 * fastjson object. Every bind rebuilds the row's city views. A tap on a city passes that city's
 * JSON object to the listener set by setOnItemOnclickListner.
 */
package com.dradario.rhy.XJSJ.v4.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallBackChatInfoListener;

/**
 * 城市列表：按首字母 A-Z 每个字母一行（行号即字母序号，与右侧索引对应），
 * 行内列出该字母下的城市 {"name", "areaId"}，点击城市回调整条数据
 */
public class GetAddressAdapter extends BaseAdapter {

    /**
     * Sets both the row order and the row count; row n is the nth letter, so position 2 is "C".
     */
    private static final String[] WORDS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * 页面传入的数据：{"A": [城市...], "B": [...], ...}
     */
    private JSONObject getJson;
    private Context mContext;
    private OnItemCallBackChatInfoListener clickListener;

    public GetAddressAdapter(JSONObject parmJson, Context mContext) {
        // A null map becomes an empty one, so lookups give null arrays instead of throwing and
        // every row shows only its letter.
        this.getJson = parmJson == null ? new JSONObject() : parmJson;
        this.mContext = mContext;
    }

    public void setOnItemOnclickListner(OnItemCallBackChatInfoListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        // Letters with no cities still get a row, so positions always match letters.
        return WORDS.length;
    }

    @Override
    public Object getItem(int position) {
        // May be null when the map has no entry for this letter.
        return getJson.getJSONArray(WORDS[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.item_get_address, position);
        TextView tvWord = holder.getView(R.id.tv_word);
        LinearLayout llCitys = holder.getView(R.id.ll_citys);
        tvWord.setText(WORDS[position]);
        // A recycled row still holds the cities of the letter it last showed, so they are cleared
        // before refilling.
        llCitys.removeAllViews();
        JSONArray citys = getJson.getJSONArray(WORDS[position]);
        // For example, "C" mapped to three cities gives three city views, while a missing "C"
        // gives none.
        int size = citys == null ? 0 : citys.size();
        for (int i = 0; i < size; i++) {
            final JSONObject cityJson = citys.getJSONObject(i);
            // Inflated with llCitys as parent but not attached, so it takes its layout params from
            // the LinearLayout before addView adds it.
            TextView tvCity = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_get_address_city, llCitys, false);
            tvCity.setText(cityJson.getString("name"));
            tvCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The listener receives the whole city object, including its "areaId".
                        clickListener.callInfoCallBack(cityJson);
                    }
                }
            });
            llCitys.addView(tvCity);
        }
        return holder.getConvertView();
    }
}
