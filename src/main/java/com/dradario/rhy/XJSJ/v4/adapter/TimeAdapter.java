/*
 * Shows each arrTimeBean as one row with its time text and a check box whose state comes from the
 * bean's isCheck.
 */
package com.dradario.rhy.XJSJ.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.bean.arrTimeBean;

import java.util.List;

/**
 * 预计到达时间列表：每行一个时间，选中的一行打勾
 */
public class TimeAdapter extends BaseListAdapter2<arrTimeBean> {

    public TimeAdapter(Context context, List<arrTimeBean> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text and check state are overwritten below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_arrival_time, parent, false);
        }
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        CheckBox cb_time = ViewHolder.get(convertView, R.id.cb_time);
        arrTimeBean bean = getList().get(position);
        tv_time.setText(bean.getTime());
        // Set on every bind because a recycled row still carries the previous item's check state.
        cb_time.setChecked(bean.isCheck());
        return convertView;
    }
}
