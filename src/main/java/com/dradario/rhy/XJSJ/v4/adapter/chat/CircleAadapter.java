/*
 * Binds each post in a JSON array to a row showing its text, its picture count, a time label and a
 * nested grid of its pictures. Every bind builds a new picture-grid adapter from the post's
 * picList and gives it a tap handler that opens the detail screen with that post's circleId. One
 * Intent and one Bundle live on the adapter and are reused by every row's handler, so each tap
 * overwrites circleId before the activity starts.
 */
package com.dradario.rhy.XJSJ.v4.adapter.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.interfaces.OnItemPositionClickListener;
import com.dradario.rhy.XJSJ.v3.pengyouquan.FreshThingDetailActivity;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.utils.times.TimesUtils;
import com.dradario.rhy.XJSJ.v4.weiget.NestGridView;

import java.util.ArrayList;

public class CircleAadapter extends BaseAdapter {

    private Context mContext;
    private JSONArray getArray;
    private CirCleGrdShowAdapter adapter;
    private Intent intent;
    private Bundle bd;
    /**
     * Holds the most recent time label; it is rewritten on each bind and only read within that
     * same call.
     */
    private String strConet = "";
    private TimesUtils timesUtils;
    private ArrayList<String> mDaList;

    public CircleAadapter(JSONArray totArray, Context mContext) {
        this.getArray = totArray;
        this.mContext = mContext;
        intent = new Intent();
        bd = new Bundle();
        mDaList = new ArrayList<>();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.ad_circle, position);
        TextView testContent = (TextView) holder.getView(R.id.test_content);
        TextView testPage = (TextView) holder.getView(R.id.test_page);
        TextView titles = (TextView) holder.getView(R.id.titles);
        NestGridView circleGrid = (NestGridView) holder.getView(R.id.circle_grid);
        JSONObject parmJson = getArray.getJSONObject(position);
        // A new grid adapter per bind keeps a recycled row's grid showing the current post's
        // pictures, not those of the post the view was first built for.
        adapter = new CirCleGrdShowAdapter(parmJson.getJSONArray("picList"), mContext);
        circleGrid.setAdapter(adapter);
        testContent.setText(parmJson.getString("content"));
        // Shows the number of entries in picList; three entries display as 共\t3张.
        testPage.setText("共\t" + parmJson.getJSONArray("picList").size() + "张");
        // When the time string passes isValidDate, its first five characters are dropped and the
        // rest is shown; otherwise the string is shown unchanged.
        if (timesUtils.isValidDate(parmJson.getString("ctime"))) {
            strConet = parmJson.getString("ctime").substring(5, parmJson.getString("ctime").length());
            titles.setText(strConet);
        } else {
            strConet = parmJson.getString("ctime");
            titles.setText(strConet);
        }
        for (int i = 0; i < parmJson.getJSONArray("picList").size(); i++) {
            mDaList.add(parmJson.getJSONArray("picList").getJSONObject(i).getString("picUrl"));
        }

        // Every cell in a post's grid opens the same post; the cell position passed in is not
        // used.
        adapter.setOnItemOnclickListener(new OnItemPositionClickListener() {
            @Override
            public void onItemClick(boolean isChek, int position) {
                // The shared Bundle gets this post's circleId first and is then copied into the
                // shared Intent, so the extras match the tapped post at the moment the activity
                // starts.
                bd.putString("circleId", parmJson.getString("circleId"));
                intent.setClass(mContext, FreshThingDetailActivity.class);
                intent.putExtras(bd);
                mContext.startActivity(intent);
            }
        });

        return holder.getConvertView();
    }
}
