/*
 * Shows shop search results from a fastjson array: logo, name, a self-operated tag, a star bar
 * with a numeric score, a summary and two category labels. Each row wires three taps: the body
 * opens the shop detail screen through PublicUtils using "shopTypeId" and "shopId", the location
 * area opens PathPlanActivity with the shop's city, address and coordinates, and the message icon
 * opens ChatActivity with both sides' names, ids and pictures. All listeners capture that row's
 * JSON and are re-attached on every bind, so recycled views act for the row they show.
 */
package com.dradario.rhy.XJSJ.v4.adapter.home;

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
import com.dradario.rhy.XJSJ.v4.weiget.NestListView;
import com.dradario.rhy.XJSJ.v4.weiget.StarBar;
import com.hyphenate.chatuidemo.ui.ChatActivity;

public class SearchReultAdapter extends BaseAdapter {
   private Context mContext;
   private JSONArray getArray;
   /**
    * One Bundle shared by all rows; each chat tap overwrites the same five keys before copying
    * them into the new Intent, so values from an earlier tap never carry into a later one.
    */
   private Bundle bd;

    public SearchReultAdapter(Context context, JSONArray getArray) {
        this.mContext = context;
        this.getArray = getArray;
        bd = new Bundle();
    }

    @Override
    public int getCount() {
        return getArray == null ? 0:getArray.size() ;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent,
                R.layout.ad_search_result, position);
        LinearLayout layout = (LinearLayout) holder.getView(R.id.layout);
        LinearLayout location = (LinearLayout) holder.getView(R.id.ll_location);
        ImageView imgMsg = (ImageView) holder.getView(R.id.img_messages);

        ImageView imgGoods = (ImageView) holder.getView(R.id.img_logo);
        TextView shopName = (TextView) holder.getView(R.id.tv_name);
        TextView shopTag = (TextView) holder.getView(R.id.tv_tag);
        TextView shopScore = (TextView) holder.getView(R.id.tv_score);
        TextView shopIntro = (TextView) holder.getView(R.id.summary_tv);
        TextView shopSrviceTag = (TextView) holder.getView(R.id.tv_shop_categoryname);
        TextView shopSrviceTag2 = (TextView) holder.getView(R.id.tv_shop_typename);
        TextView view = (TextView) holder.getView(R.id.tv_distance);
        StarBar scoreScv = (StarBar) holder.getView(R.id.score_scv);
        NestListView view1 = (NestListView) holder.getView(R.id.saleslist);
        final JSONObject parmsJson = getArray.getJSONObject(position);
        // fastjson getIntValue returns 0 when "self" is missing, so such shops count as not
        // self-operated.
        int slefCode = parmsJson.getIntValue("self");
        GlideImgManager.glideLoader(mContext, parmsJson.getString("pic"),R.mipmap.empty_photo1_1,
                R.mipmap.empty_photo1_1, imgGoods);
        shopName.setText(parmsJson.getString("name"));
        if (slefCode == 0) {
            shopTag.setText("");
            // INVISIBLE rather than GONE keeps the tag's space in the layout.
            shopTag.setVisibility(View.INVISIBLE);
        } else {
            shopTag.setText("自营店");
            shopTag.setVisibility(View.VISIBLE);
        }
        // getFloatValue yields 0 when "score" is absent.
        scoreScv.setStarMark(parmsJson.getFloatValue("score"));
        shopScore.setText("" + parmsJson.getFloatValue("score"));
        shopIntro.setText(parmsJson.getString("summary"));
        // An empty category hides the label without clearing its old text; the label keeps its
        // layout space.
        if (parmsJson.getString("shopCategoryName").equals("")){
            shopSrviceTag.setVisibility(View.INVISIBLE);
        }else {
            shopSrviceTag.setText(parmsJson.getString("shopCategoryName"));
            shopSrviceTag.setVisibility(View.VISIBLE);
        }
        if (parmsJson.getString("shopTypeName").equals("")){
            shopSrviceTag2.setVisibility(View.INVISIBLE);
        }else {
            shopSrviceTag2.setText(parmsJson.getString("shopTypeName"));
            shopSrviceTag2.setVisibility(View.VISIBLE);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtils.startActivity2ShopDetail(mContext,parmsJson.getString("shopTypeId"),parmsJson.getString("shopId"));
            }
        });

        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,PathPlanActivity.class);
                intent.putExtra("cityname",parmsJson.getString("cityName"));
                intent.putExtra("address", parmsJson.getString("address"));
                // getDoubleValue yields 0 for a missing coordinate, so the route screen then
                // receives 0 rather than no extra.
                intent.putExtra("longitude",parmsJson.getDoubleValue("longitude") );
                intent.putExtra("latitude",parmsJson.getDoubleValue("latitude"));
                intent.putExtra("shopname", parmsJson.getString("name"));
                mContext.startActivity(intent);
            }
        });

        imgMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChatActivity.class);
                // The sender's picture and id come from the logged-in user held by MyApplication;
                // the recipient id is read from "selerId" and the recipient picture is the shop's
                // "pic".
                bd.putString("imgeUrls", MyApplication.getInstance().getUserInfo().getHeadPic());
                bd.putString("toUserName",parmsJson.getString("name"));
                bd.putString("userId",parmsJson.getString("selerId"));
                bd.putString("toImgeUrls",parmsJson.getString("pic"));
                bd.putString("myId",MyApplication.getInstance().getUserInfo().getUsersId());
                intent.putExtras(bd);
                mContext.startActivity(intent);
            }
        });
        return holder.getConvertView();
    }
}
