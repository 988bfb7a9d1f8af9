/*
 * RecyclerView adapter that binds a fastjson array of goods to rows showing the name, the content
 * text and the first picture. Taps on each row's add view go to an optional listener. ViewHolder
 * looks up the child views once per inflated row, and onBindViewHolder fills them for each
 * position.
 */
package com.dradario.rhy.XJSJ.v4.adapter.shop.storage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.interfaces.OnItemPositionClickListener;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;

/**
 * 描述：商品库
 */
public class GoodsStorageAdapter extends RecyclerView.Adapter<GoodsStorageAdapter.ViewHolder> {

    private JSONArray getArray;
    private Context mContext;

    public GoodsStorageAdapter(JSONArray toArray, Context mContext) {
        this.getArray = toArray;
        this.mContext = mContext;
    }

    private OnItemPositionClickListener clickListener;

    public void setCallBackListener(OnItemPositionClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.ad_goods_storage, parent, false);
        ViewHolder viewHolder = new ViewHolder(convertView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        JSONObject parmsJson = getArray.getJSONObject(position);
        holder.goodTitle.setText(parmsJson.getString("name"));
        holder.goodIntro.setText(parmsJson.getString("content"));
        // Takes the picUrl of the first element of the pics array, so each goods object needs a
        // pics array with at least one entry. The same placeholder covers loading and error.
        GlideImgManager.glideLoader(mContext, parmsJson.getJSONArray("pics").getJSONObject(0).getString("picUrl"), R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, holder.disPlayImge);
        // The handler always passes false plus the position captured at this bind, and it is
        // replaced each time the holder is bound again.
        holder.goodAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(false, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array gives zero items, so onBindViewHolder is never called with it.
        return getArray == null ? 0 : getArray.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView goodTitle;
        public TextView goodIntro;
        public ImageView disPlayImge;
        public TextView goodAdd;


        /**
         * Looks up the four child views once per inflated row, so binding does not repeat
         * findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            goodTitle = (TextView) itemView.findViewById(R.id.good_title);
            goodIntro = (TextView) itemView.findViewById(R.id.good_intro);
            disPlayImge = (ImageView) itemView.findViewById(R.id.display_imge);
            goodAdd = (TextView) itemView.findViewById(R.id.add_goods);


        }
    }

}
