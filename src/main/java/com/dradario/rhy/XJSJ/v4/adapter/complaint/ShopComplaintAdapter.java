/*
 * Lists complaint reasons from a fastjson array, each a "title" with a check box, and keeps at
 * most one box ticked. Each click updates two maps and calls notifyDataSetChanged, so every
 * visible row re-runs getView and reads back the one current position; a tick also passes the
 * position and title to the listener from setCallBackListener.
 */
package com.dradario.rhy.XJSJ.v4.adapter.complaint;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackListener;

import java.util.HashMap;
import java.util.Map;

public class ShopComplaintAdapter extends BaseAdapter {
    private Context mContext;
    private JSONArray getArray;
    /**
     * Whether each position was last ticked; initData fills every index with false so getView
     * never unboxes a null.
     */
    private Map<Integer, Boolean> mSlected;
    /**
     * Only key 0 is used, holding the latest ticked position; unticking leaves it in place.
     */
    private Map<Integer, Integer> mSlectedPosition;
    private OnItemCallbackListener callbackListener;

    public ShopComplaintAdapter(Context context, JSONArray getArray) {
        this.mContext = context;
        this.getArray = getArray;
        mSlected = new HashMap<>();
        mSlectedPosition = new HashMap<>();
        initData();
    }

    public void setCallBackListener(OnItemCallbackListener listener){
        callbackListener = listener;
    }

    /**
     * Called from the constructor, so the array must be non-null at that point.
     */
    private void initData() {
        for (int i = 0; i < getArray.size(); i++) {
            mSlected.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return getArray == null ? 0 :getArray.size();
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
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent,
                R.layout.ad_shop_complaint, position);
        TextView complainName = (TextView) holder.getView(R.id.complain_name);
        final CheckBox complainContent = (CheckBox) holder.getView(R.id.complain_content);
        final JSONObject parmsJson = getArray.getJSONObject(position);
        complainName.setText(parmsJson.getString("title"));
        Log.e("mSlected", "" + mSlected.toString());
        // A row draws ticked only if it is flagged and is also the latest pick. Example: tick row
        // 2, then row 5: both flags are true but key 0 holds 5, so after the refresh only row 5
        // draws ticked.
        if (mSlected.get(position)) {
            if (mSlectedPosition.get(0) == position) {
                complainContent.setChecked(true);
            } else {
                complainContent.setChecked(false);
            }
        } else {
            complainContent.setChecked(false);
        }
        complainContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (complainContent.isChecked()) {
                    mSlectedPosition.put(0, position);
                    mSlected.put(position, true);
                    if (callbackListener != null){
                        callbackListener.getCallbackInfo(position, parmsJson.getString("title"));
                    }

                } else {
                    mSlected.put(position, false);
                }
                // Redraws every row so a previously ticked one clears on screen.
                notifyDataSetChanged();
            }
        });
        return holder.getConvertView();
    }
}
