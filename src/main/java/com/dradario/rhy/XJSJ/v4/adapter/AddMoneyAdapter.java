/*
 * Renders selectable money amounts as list cells and highlights the selected one. The selection is
 * held in each AddMoneyBean's isSelect flag; this adapter only reads it.
 */
package com.dradario.rhy.XJSJ.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.bean.AddMoneyBean;

import java.util.List;

public class AddMoneyAdapter extends BaseListAdapter2<AddMoneyBean> {
    private Context context;

    public AddMoneyAdapter(Context context, List<AddMoneyBean> list) {
        super(context, list);
        this.context=context;
    }


    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_addmoney, null);
        }
        TextView tv_money = (TextView) ViewHolder.get(convertView, R.id.tv_money);
        TextView tv_fuhao = (TextView) ViewHolder.get(convertView, R.id.tv_fuhao);
        LinearLayout ll_money = (LinearLayout) ViewHolder.get(convertView, R.id.ll_money);
        AddMoneyBean bean = getList().get(position);
        // Appending an empty string passes the amount as text rather than as a resource id.
        tv_money.setText(bean.getMoney() + "");
        // Both branches set the background and both text colors, so a recycled cell never keeps
        // the previous row's highlight. A selected cell gets the red background with white text;
        // the others get the gray background with grey text.
        if (bean.isSelect()){
            ll_money.setBackgroundResource(R.drawable.round_rectangle_red_bg);
            tv_fuhao.setTextColor(context.getResources().getColor(R.color.white));
            tv_money.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            ll_money.setBackgroundResource(R.drawable.round_rectangle_gray_bg);
            tv_fuhao.setTextColor(context.getResources().getColor(R.color.text_grey_b));
            tv_money.setTextColor(context.getResources().getColor(R.color.text_grey_b));
        }
        return convertView;
    }
}
