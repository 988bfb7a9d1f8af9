/*
 * Lists search results from a JSON array by nickname, each row carrying an add-friends button that
 * reports that row's position and username to an optional callback.
 */
package com.dradario.rhy.XJSJ.v4.adapter.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackListener;

public class SearchFriendAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray getArray;
    /**
     * Optional; button taps do nothing while it is null.
     */
    private OnItemCallbackListener clickListener;


    public SearchFriendAdapter(JSONArray toArray, Context mContext) {
        this.getArray = toArray;
        this.mContext = mContext;
    }


    public void setCallBackListener(OnItemCallbackListener listener) {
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
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.ad_search_friend, position);
        TextView searchName = (TextView) holder.getView(R.id.search_name);
        TextView addFriends = (TextView) holder.getView(R.id.add_friends);
        JSONObject parmsJson = getArray.getJSONObject(position);
        searchName.setText(parmsJson.getString("nickname"));
        // Only the add_friends view is clickable here; taps elsewhere on the row are not handled.
        // The listener is set on each bind, so a recycled row reports its current position and
        // username.
        addFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Sends the username, not the nickname shown in the row.
                    clickListener.getCallbackInfo(position, parmsJson.getString("username"));
                }
            }
        });

        return holder.getConvertView();
    }
}
