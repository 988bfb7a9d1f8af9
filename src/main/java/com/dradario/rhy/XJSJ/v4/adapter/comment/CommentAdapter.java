/*
 * Binds a fastjson array of goods into rows that show each item's "goodsName" beside a check box,
 * and remembers each row's checked state by position so recycled rows redraw correctly. Ticking a
 * box records the state and, if a listener was set through setCallBackListener, reports the row
 * position and that item's "goodsId"; unticking only records the state and logs.
 */
package com.dradario.rhy.XJSJ.v4.adapter.comment;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackListener;

public class CommentAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray getArray;
    private OnItemCallbackListener clickListener;
    /**
     * Keyed by row position; positions never touched read back as false, so every row starts
     * unticked.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    public CommentAdapter(JSONArray toArray, Context context) {
        this.getArray = toArray;
        this.mContext = context;
    }

    public void setCallBackListener(OnItemCallbackListener listener){
        clickListener = listener;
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
            R.layout.ad_comment, position);
        final TextView goodsNames = (TextView) holder.getView(R.id.goodsname);

        final CheckBox parise = (CheckBox) holder.getView(R.id.parise);
        // A recycled view still carries the tick of whatever row it showed last, so the stored
        // state has to be applied on every bind.
        parise.setChecked(checkedStates.get(position));
        final JSONObject parmJson = getArray.getJSONObject(position);
        goodsNames.setText(parmJson.getString("goodsName"));
        parise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Store the state this click just produced, so scrolling the row away and back
                // keeps it.
                checkedStates.put(position, parise.isChecked());
                if (parise.isChecked()) {
                    LogUtil.e("isChecked", "true");
                    // The callback fires only when a box becomes ticked; there is no notice when
                    // it is unticked.
                    if (clickListener != null){
                        clickListener.getCallbackInfo(position,parmJson.getString("goodsId"));
                    }
                }else {
                    LogUtil.e("isChecked", "false");
                }
            }
        });
        return holder.getConvertView();
    }
}
