/*
 * Lists chat groups from a JSON array, showing each group's name, summary and member count, and
 * opens a group chat when a row is tapped. The tap handler builds the chat screen's arguments from
 * that row's group data plus the signed-in user's id and head picture, read from the application
 * singleton. Beyond the array no state is kept, so each bind depends only on its position.
 */
package com.dradario.rhy.XJSJ.v4.adapter.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;
import com.hyphenate.chatuidemo.ui.ChatActivity;

public class GroupAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Entries are read with the keys name, summary, membersCount and groupId; null gives an empty
     * list.
     */
    private JSONArray getArray;

    public GroupAdapter(JSONArray toArray, Context mContext) {
        this.getArray = toArray;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return getArray == null ? 0 : getArray.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.ad_group, position);
        ImageView groupImge = (ImageView) holder.getView(R.id.group_imge);
        TextView groupName = (TextView) holder.getView(R.id.group_name);
        TextView groupIntro = (TextView) holder.getView(R.id.group_intro);
        TextView groupPeople = (TextView) holder.getView(R.id.group_people);
        JSONObject parmsJson = getArray.getJSONObject(position);
        GlideImgManager.glideLoader(mContext, "", R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, groupImge);
        groupName.setText(parmsJson.getString("name"));
        // getIntValue returns a primitive, so a missing membersCount shows as 0 rather than null.
        groupPeople.setText("成员人数:\t" + parmsJson.getIntValue("membersCount"));
        groupIntro.setText(parmsJson.getString("summary"));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("onClick",""+parmsJson.getString("groupId"));
                Bundle bd=new Bundle();
                // The group's id travels under the userId key and its name under toUserName, next
                // to a fixed chatType of 2.
                bd.putInt("chatType", 2);
                bd.putString("userId", parmsJson.getString("groupId"));
                bd.putString("toUserName",parmsJson.getString("name"));
                // User details are read when the row is tapped, not when it is bound, so they
                // reflect whoever is signed in at that moment.
                bd.putString("imgeUrls", MyApplication.getInstance().getUserInfo().getHeadPic());
                bd.putString("toImgeUrls", "");
                bd.putString("myId", MyApplication.getInstance().getUserInfo().getUsersId());
                // A new Bundle and Intent per tap keep the extras of one row from leaking into
                // another.
                Intent intent=new Intent(mContext, ChatActivity.class);
                intent.putExtras(bd);
                mContext.startActivity(intent);
            }
        });
        return holder.getConvertView();
    }
}
