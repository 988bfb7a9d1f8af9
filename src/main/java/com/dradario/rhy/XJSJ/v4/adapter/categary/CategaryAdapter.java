/*
 * Shows shops from a fastjson JSONArray, each row with an image, name, star score, monthly sales,
 * two tags and distance. Each row has three tap targets. The chat icon opens ChatActivity with the
 * current user's head picture and id plus the shop's name, selerId and picture. The to_layout
 * opens shop detail through PublicUtils by shopTypeId and shopId. The distance text opens
 * PathPlanActivity with the shop's city, address, coordinates and name. upateData swaps in a new
 * array and redraws.
 */
package com.dradario.rhy.XJSJ.v4.adapter.categary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.activity.PathPlanActivity;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;
import com.dradario.rhy.XJSJ.v4.weiget.StarBar;
import com.hyphenate.chatuidemo.ui.ChatActivity;

public class CategaryAdapter extends BaseAdapter {

    /**
     * 页面传入的数据
     */
    private JSONArray getArray;



    private Context mContext;
    /**
     * Every row's chat click shares this one Bundle; each click overwrites the same five keys
     * before starting the chat, so no values from a shop tapped earlier are carried over.
     */
    private Bundle bd;

    public CategaryAdapter(JSONArray toArray, Context mContext) {
        this.getArray = toArray;
        this.mContext = mContext;
        this.bd = new Bundle();
    }

    @Override
    public int getCount() {
        // A null array yields zero rows instead of failing.
        return getArray == null ? 0 : getArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are read straight from getArray by position, so getItem and getItemId are not used
        // to find data.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 添加刷新数据
     *
     * @param addArray
     */
    public void upateData(JSONArray addArray) {

        // The whole array is replaced, not appended to, before redrawing; passing null empties the
        // list because getCount returns 0.
        this.getArray =addArray;
        notifyDataSetChanged();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ListViewHolder.get is handed the convertView and layout so a recycled row can be reused
        // rather than inflated again.
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.ad_categary, position);
        final ImageView shopImge = holder.getView(R.id.shop_imge);
        ImageView shopChat = holder.getView(R.id.shop_chat);
        TextView shopDistance = holder.getView(R.id.shop_distance);
        TextView shopName = holder.getView(R.id.shop_name);
        StarBar starBar=holder.getView(R.id.score);
        TextView shopScore = holder.getView(R.id.shop_score);
        TextView shopSale = holder.getView(R.id.shop_sale);
        TextView shopTag = holder.getView(R.id.shop_tag);
        TextView shopTag2 = holder.getView(R.id.shop_tag2);
        LinearLayout toLayout = holder.getView(R.id.to_layout);

        // Declared final so that all three click listeners use this row's JSON object, not the one
        // from a later bind.
        final JSONObject parmsJson = getArray.getJSONObject(position);

        // The same picture URL is used for the row image and as toImgeUrls in the chat extras.
        final String urls=parmsJson.getString("pic");

        // The same default drawable is passed for both placeholder slots, so a missing or failing
        // pic still shows an image.
        GlideImgManager.glideLoader(mContext,urls,R.mipmap.deault_deatils3,R.mipmap.deault_deatils3,shopImge);

        shopName.setText(parmsJson.getString("name"));
        // getFloatValue returns 0 when score is absent, so the stars and the score text both show
        // 0.
        starBar.setStarMark(parmsJson.getFloatValue("score"));
        shopScore.setText(String.valueOf(parmsJson.getFloatValue("score")));
        // A tab character separates the monthly sales label from the count.
        shopSale.setText("月销\t"+parmsJson.getIntValue("salesMonthCount"));

        shopTag.setText(parmsJson.getString("shopCategoryName"));
        shopTag2.setText(parmsJson.getString("shopTypeName"));
        shopDistance.setText(parmsJson.getString("distance"));

        shopChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the sender's head picture and id come from the logged-in user, so
                // getUserInfo must not be null when chat is tapped.
                bd.putString("imgeUrls",MyApplication.getInstance().getUserInfo().getHeadPic());
                bd.putString("toUserName",parmsJson.getString("name"));
                bd.putString("userId",parmsJson.getString("selerId"));
                bd.putString("toImgeUrls",urls);
                bd.putString("myId",MyApplication.getInstance().getUserInfo().getUsersId());
                Intent intent=new Intent(mContext, ChatActivity.class);
                intent.putExtras(bd);
                mContext.startActivity(intent);
            }
        });

        toLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtils.startActivity2ShopDetail(mContext,
                       parmsJson.getString("shopTypeId"),
                        parmsJson.getString("shopId"));
            }
        });

        shopDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates are passed as doubles; getDoubleValue gives 0 when a field is
                // missing.
                Intent i = new Intent(mContext, PathPlanActivity.class);
                i.putExtra("cityname", parmsJson.getString("cityName"));
                i.putExtra("address", parmsJson.getString("address"));
                i.putExtra("longitude", parmsJson.getDoubleValue("longitude"));
                i.putExtra("latitude", parmsJson.getDoubleValue("latitude"));
                i.putExtra("shopname", parmsJson.getString("name"));
                mContext.startActivity(i);
            }
        });

        return holder.getConvertView();
    }


}
