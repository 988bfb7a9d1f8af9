/*
 * Lists logistics options, each with its name and its price in yuan, and checks the box of the one
 * whose name equals postageName.
 */
package com.dradario.rhy.XJSJ.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.bean.LogisticsBean;

import java.util.List;

public class MyLogisticAdapter extends BaseListAdapter2<LogisticsBean> {
    private final Context context;
    private final String postageName;
    private final List<LogisticsBean> list;

    public MyLogisticAdapter(Context context, List<LogisticsBean> list, String postageName) {
        super(context, list);
        this.context = context;
        this.postageName = postageName;
        this.list = list;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_logistics_wuliu, null);
        }
        TextView name = ViewHolder.get(convertView, R.id.name);
        TextView price = ViewHolder.get(convertView, R.id.price);
        CheckBox wuliu_pt_cb = ViewHolder.get(convertView, R.id.wuliu_pt_cb);
        // postageName must not be null, since equals is called on it. The else branch unchecks the
        // box, so a recycled row does not keep the tick from another option; with postageName "A",
        // only a row named "A" is checked.
        if (postageName.equals(list.get(position).getName())) {
            wuliu_pt_cb.setChecked(true);
        } else {
            wuliu_pt_cb.setChecked(false);
        }
        LogisticsBean bean = list.get(position);
        name.setText(bean.getName());
        // The price is shown between a postage label and a yuan unit.
        price.setText("运费：" + bean.getPrice() + "元");

        return convertView;
    }
}
