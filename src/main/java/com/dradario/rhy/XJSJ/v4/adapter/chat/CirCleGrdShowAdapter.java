/*
 * Fills a grid with one image per entry of a JSON array, loading each entry's picUrl into its cell
 * and reporting cell taps to an optional position listener. The circle list row builds one of
 * these per bound row and sets the listener, which it uses to open the post's detail screen.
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
import com.dradario.rhy.XJSJ.v3.interfaces.OnItemPositionClickListener;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;

public class CirCleGrdShowAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing entries, each read as a JSON object with a picUrl key; null is allowed and gives an
     * empty grid through getCount.
     */
    private JSONArray getArray;
    private OnItemPositionClickListener clickListener;


    public CirCleGrdShowAdapter(JSONArray totArray, Context mContext) {
        this.getArray = totArray;
        this.mContext = mContext;
    }

    /**
     * 回调
     *
     * @param listener
     */
    public void setOnItemOnclickListener(OnItemPositionClickListener listener) {
        // Optional; while it is null, taps on cells do nothing.
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return getArray == null ? 0 : getArray.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.ad_circle_show, position);
        ImageView showImge = (ImageView) holder.getView(R.id.show_imge);
        // The framework only asks for positions below getCount, so the array is non-null whenever
        // this runs.
        JSONObject parmsJson = getArray.getJSONObject(position);
        GlideImgManager.glideLoader(mContext, parmsJson.getString("picUrl"), R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, showImge);
        // The listener is set again on every bind, so a recycled cell reports its current position
        // rather than the one it was first built for.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The first argument is always true from this adapter; only the position
                    // varies.
                    clickListener.onItemClick(true, position);
                }
            }
        });
        return holder.getConvertView();
    }
}
