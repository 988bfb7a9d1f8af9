/*
 * Shows at most three pictures from a JSON array of objects with a picUrl key, loading each into
 * an image cell; no tap handling is set.
 */
package com.dradario.rhy.XJSJ.v4.adapter.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;

public class ShowPicAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray getArray;

    public ShowPicAdapter(JSONArray toArray, Context mContext) {
        this.getArray = toArray;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Caps the count at three: null gives 0, two entries give 2, five give 3, so only the
        // first three pictures are ever shown and getView is never asked for a position above 2.
        return getArray == null ? 0 : getArray.size()<3?getArray.size():3;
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
    public View getView(final int position, View converView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, converView, parent, R.layout.ad_show_pic, position);
        ImageView showImgea = (ImageView) holder.getView(R.id.show_imgea);
        // Positions come from the capped getCount, so they only index the first three entries.
        JSONObject parmsJson = getArray.getJSONObject(position);
        GlideImgManager.glideLoader(mContext, parmsJson.getString("picUrl"), R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, showImgea);
        return holder.getConvertView();
    }
}
