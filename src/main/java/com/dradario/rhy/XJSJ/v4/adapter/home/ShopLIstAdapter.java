/*
 * Binds each JSON shop record to a shop card row showing the logo, name, star score, monthly
 * sales, distance, summary, type and category labels, a tag driven by the "self" flag, and a
 * nested list built from the record's "saleList". Rows come from ListViewHolder, so a recycled
 * view is rebound on each call. Three click targets read the row's record when tapped: the card
 * opens the shop detail, the location strip opens path planning, and the message icon opens a chat
 * after a login check. All rows share one Bundle for the chat extras.
 */
package com.dradario.rhy.XJSJ.v4.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class ShopLIstAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing records. A null array gives zero rows. No method replaces it after construction, so
     * new data must be written into this same array before update() is called.
     */
    private JSONArray getArray;
    /**
     * Reassigned on each bind that has sale entries, so it holds only the latest one. Each nested
     * list keeps its own adapter through setAdapter.
     */
    private SalesAdapter salesAdapter;
    /**
     * One Bundle for all rows' chat clicks. Each click overwrites the same five keys before
     * starting the chat, so a later click does not carry over those values from an earlier shop.
     */
    private Bundle bd;

    public ShopLIstAdapter(Context mContext, JSONArray getArray) {
        this.mContext = mContext;
        this.getArray = getArray;
        bd=new Bundle();
    }
    @Override
    public int getCount() {
        return getArray==null?0: getArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the record. Callers needing data must read the backing
        // array at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Only re-notifies the view. It suits changes made in place to the array given to the
     * constructor.
     */
    public void update(){
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder may hand back a recycled row, so each view whose visibility is set below is
        // set in both branches.
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.item_careinfo,position);
        ImageView img_logo=(ImageView)holder.getView(R.id.img_logo);
        TextView tv_name=(TextView)holder.getView(R.id.tv_name);
        TextView unreadTv=(TextView)holder.getView(R.id.unread_tv);
        TextView unreadMsgNumber=(TextView)holder.getView(R.id.unread_msg_number);
        //星级评论
        StarBar score_scv=(StarBar)holder.getView(R.id.score_scv);
        TextView tv_score=(TextView)holder.getView(R.id.tv_score);
        //月售
        TextView tv_month_count=(TextView)holder.getView(R.id.tv_month_count);
        //距离
        TextView tv_distance=(TextView)holder.getView(R.id.tv_distance);
        //内容
        TextView summary_tv=(TextView)holder.getView(R.id.summary_tv);
        //类型
        TextView tv_shop_typename=(TextView)holder.getView(R.id.tv_shop_typename);

        TextView tv_shop_categoryname=(TextView)holder.getView(R.id.tv_shop_categoryname);
        //是否为自销
        TextView tv_tag=(TextView)holder.getView(R.id.tv_tag);

        LinearLayout ll_location=(LinearLayout)holder.getView(R.id.ll_location);
        LinearLayout llToshop=(LinearLayout)holder.getView(R.id.ll_toshop);
        ImageView img_messages=(ImageView)holder.getView(R.id.img_messages);

        LinearLayout llActivity=(LinearLayout)holder.getView(R.id.ll_activity);
        LinearLayout layout=(LinearLayout)holder.getView(R.id.layout);
        NestListView salesList=(NestListView)holder.getView(R.id.saleslist);

        // Final so the click listeners below capture this row's record. Their getString lookups
        // run at click time, not at bind time.
        final JSONObject json=getArray.getJSONObject(position);

        // getIntValue yields 0 when "self" is absent, so the tag stays hidden for such records.
        int slef=json.getIntValue("self");
        // getFloatValue yields 0 when "score" is absent.
        float score=json.getFloatValue("score");
        JSONArray respondArray=json.getJSONArray("saleList");
        Log.e("respondArray", "" + respondArray);
        // A missing "saleList" makes respondArray null, which hides the list like an empty one.
        if(respondArray==null||respondArray.size()==0){
            salesList.setVisibility(View.GONE);
        }else {
            salesList.setVisibility(View.VISIBLE);
            // A new adapter is built per bind from this row's own array, so a recycled row never
            // shows another shop's sales.
            salesAdapter = new SalesAdapter(mContext, respondArray);
            salesList.setAdapter(salesAdapter);
        }

        // Also reused as the chat partner's avatar in the chat extras.
        final String imgUrls=json.getString("pic");
        GlideImgManager.glideLoader(mContext, imgUrls, R.mipmap.empty_photo1_1,
                R.mipmap.empty_photo1_1, img_logo);
        tv_name.setText(json.getString("name"));
        score_scv.setStarMark(score);
        // Float-to-string concatenation, so a score of 4 shows as "4.0" and 4.5 as "4.5".
        tv_score.setText(score+"");
        // Wraps the raw count in a fixed prefix and suffix. A count of 12 gives 月售：12单.
        tv_month_count.setText("月售："+json.getString("salesMonthCount")+"单");
        tv_distance.setText(json.getString("distance"));
        summary_tv.setText(json.getString("summary"));
        tv_shop_typename.setText(json.getString("shopTypeName"));
        tv_shop_categoryname.setText(json.getString("shopCategoryName"));

        // Only a value of exactly 1 shows the tag. Any other value, including the default 0, hides
        // it.
        if(slef==1){
            tv_tag.setVisibility(View.VISIBLE);
        }else {
            tv_tag.setVisibility(View.GONE);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转商店详情
                PublicUtils.startActivity2ShopDetail(mContext, json.getString("shopTypeId"), json.getString("shopId"));

            }
        });
        ll_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Coordinates use getDoubleValue, so missing values arrive as 0.0 rather than
                // null.
                Intent intent = new Intent(mContext, PathPlanActivity.class);
                intent.putExtra("cityname", json.getString("cityName"));
                intent.putExtra("address", json.getString("address"));
                intent.putExtra("longitude", json.getDoubleValue("longitude"));
                intent.putExtra("latitude", json.getDoubleValue("latitude"));
                intent.putExtra("shopname", json.getString("name"));
                mContext.startActivity(intent);
            }
        });


        img_messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to re-login, and no chat screen is opened.
                if(!MyApplication.getInstance().isLogin()){
                    PublicUtils.reLogin(mContext);
                }else {
                    // The current user's avatar and id come from the application-wide user info.
                    // The partner's id is read from "selerId" on the record.
                    bd.putString("imgeUrls",MyApplication.getInstance().getUserInfo().getHeadPic());
                    bd.putString("toUserName",json.getString("name"));
                    bd.putString("userId",json.getString("selerId"));
                    bd.putString("toImgeUrls",imgUrls);
                    bd.putString("myId",MyApplication.getInstance().getUserInfo().getUsersId());
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtras(bd);
                    mContext.startActivity(intent);
                }
            }
        });




        return holder.getConvertView();
    }
}
