/*
 * Fills rows of the item_prestoremoney layout from a list of prestored-money records, putting each
 * record's time, title and change amount into three text views.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.PrestoreMoneyBean;

import java.util.ArrayList;

/**
 * 预存金额记录
 */
public class PrestoreMoneyAdapter extends BaseArrayListAdapter {

    /**
     * Typed view of the list passed to the base adapter, so onInitView can read record fields
     * without casting.
     */
    private ArrayList<PrestoreMoneyBean> moneyBeans;

    public PrestoreMoneyAdapter(Context context, ArrayList<PrestoreMoneyBean> beans) {
        super(context, beans);
        moneyBeans = beans;
    }

    @Override
    public int getContentView() {
        return R.layout.item_prestoremoney;
    }

    @Override
    public void onInitView(View view, int position) {
        // The position indexes the same list the base adapter was given, so it stays in range of
        // its count.
        PrestoreMoneyBean bean = moneyBeans.get(position);
        TextView title_tv = get(view, R.id.title_tv);
        TextView change_tv = get(view, R.id.change_tv);
        TextView time_tv = get(view, R.id.time_tv);

        time_tv.setText(bean.getCtime());
        title_tv.setText(bean.getTitle());
        change_tv.setText(bean.getChange());
    }
}
