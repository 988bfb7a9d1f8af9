/*
 * Shows one image per object in an org.json array, loading each object's picUrl through the Glide
 * helper, with the same placeholder used for both the loading and the error state.
 */
package com.dradario.rhy.XJSJ.v4.adapter.shop.good;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：    商品详情图标
 */
public class GoodsImgeAdapter extends BaseAdapter {

    private JSONArray getJsonArray;
    private Context mContext;

    public GoodsImgeAdapter(JSONArray toJsonArray, Context mContext) {
        this.getJsonArray = toJsonArray;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Requires a non-null array, because the row count is read straight from it.
        return getJsonArray.length();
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
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, viewGroup, R.layout.ad_good_imge, i);
        ImageView showImge = (ImageView) holder.getView(R.id.show_imge);
        // org.json's getJSONObject throws the checked JSONException when the element is missing or
        // is not an object. The exception is only printed and the row view is still returned, just
        // without an image load started for it.
        try {
            JSONObject parmsJson = getJsonArray.getJSONObject(i);
            GlideImgManager.glideLoader(mContext, parmsJson.optString("picUrl"), R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, showImge);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return holder.getConvertView();
    }
}
