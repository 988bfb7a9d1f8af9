/*
 * Lists category entries from a fastjson array, one name per row, and reports taps through the
 * listener set by setCallBackInfoListener. Each row's click handler captures its own position and
 * JSON object, so the callback gets the values of the row that was tapped.
 */
package com.dradario.rhy.XJSJ.v4.adapter.categary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.ListViewHolder;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackEditCategoryListener;

/**
 * 分类 / 排序弹窗的列表：每项 {"name", "shopCategoryId"}，
 * 点击回调 (位置, 名称, shopCategoryId)
 */
public class ClassAdapter extends BaseAdapter {

    /**
     * 页面传入的数据
     */
    private JSONArray getArray;
    /**
     * Passed to ListViewHolder.get when building rows.
     */
    private Context mContext;
    private OnItemCallbackEditCategoryListener clickListener;

    public ClassAdapter(JSONArray toArray, Context mContext) {
        this.getArray = toArray;
        this.mContext = mContext;
    }

    public void setCallBackInfoListener(OnItemCallbackEditCategoryListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        // A null array gives zero rows, so getView is never called for it.
        return getArray == null ? 0 : getArray.size();
    }

    @Override
    public Object getItem(int position) {
        return getArray.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = ListViewHolder.get(mContext, convertView, parent, R.layout.item_class, position);
        TextView tvClassName = holder.getView(R.id.tv_class_name);
        final JSONObject parmsJson = getArray.getJSONObject(position);
        tvClassName.setText(parmsJson.getString("name"));
        // The listener is replaced on every bind, so a recycled row never reports the position it
        // showed before.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setCallBackInfoListener, or with a null listener, are ignored.
                if (clickListener != null) {
                    // Both values are read from the captured object at tap time; fastjson returns
                    // null for a key that is missing.
                    clickListener.getSlectedCallbackInfo(position, parmsJson.getString("name"),
                            parmsJson.getString("shopCategoryId"));
                }
            }
        });
        return holder.getConvertView();
    }
}
