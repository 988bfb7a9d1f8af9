/*
 * Shows a friend list from a JSON array, each row with a head picture and a display name, and
 * hands the tapped row's whole JSON object to an optional callback. The array can be replaced with
 * setArray as new results come in; getCount and getView always read whichever array is current,
 * and a null array shows as empty.
 */
package com.dradario.rhy.XJSJ.v4.adapter.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallBackChatInfoListener;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;

public class MyFriendListAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray getArray;
    private OnItemCallBackChatInfoListener clickListener;


    public MyFriendListAdapter(JSONArray toArray, Context mContext) {
        this.getArray = toArray;
        this.mContext = mContext;
    }


    /**
     * 换成新的列表（每次请求的回答）
     */
    public void setArray(JSONArray toArray) {
        // Only swaps the reference; the list shows the new rows once notifyDataSetChanged is
        // called or the next layout pass asks for them.
        this.getArray = toArray;
    }

    /**
     * 回调
     *
     * @param listener
     */
    public void setOnItemOnclickListener(OnItemCallBackChatInfoListener listener) {
        // Optional; taps on rows do nothing while it is null.
        this.clickListener = listener;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ListViewHolder holder = ListViewHolder.get(mContext, view, viewGroup, R.layout.ad_my_friend_list, i);
        ImageView headerImge = (ImageView) holder.getView(R.id.header_imge);
        TextView friendNames = (TextView) holder.getView(R.id.friend_names);
        JSONObject parmsJson = getArray.getJSONObject(i);
        GlideImgManager.glideLoader(mContext, parmsJson.getString("headpic"), R.mipmap.deault_deatils3,
                R.mipmap.deault_deatils3, headerImge, 0);
        // The remark name wins when present and non-empty; with remarkname empty the nickname is
        // shown, and that field may itself be null.
        if (parmsJson.getString("remarkname") != null && !parmsJson.getString("remarkname").equals("")) {
            friendNames.setText(parmsJson.getString("remarkname"));
        } else {
            friendNames.setText(parmsJson.getString("nickname"));
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // The callback gets the whole row object rather than a position, so it stays
                    // the tapped friend's data even if the array is replaced afterwards.
                    clickListener.callInfoCallBack(parmsJson);
                }
            }
        });

        return holder.getConvertView();
    }
}
