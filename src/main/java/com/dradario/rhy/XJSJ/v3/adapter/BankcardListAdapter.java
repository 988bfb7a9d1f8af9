/*
 * Binds each BankCardBean in the list to an item_bankcard row. getContentView supplies the row
 * layout, and onInitView fills the row at a given position. It loads the bank logo from the bean's
 * picture address through the application's shared image loader with the option1_1 display
 * options, and sets the bank name, card type and card number as text.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.BankCardBean;

import java.util.ArrayList;

/**
 * 银行卡列表适配器
 */
public class BankcardListAdapter extends BaseArrayListAdapter {

    /**
     * The same list passed to the superclass, indexed by row position in onInitView.
     */
    private ArrayList<BankCardBean> beans;

    public BankcardListAdapter(Context context, ArrayList<BankCardBean> beans) {
        super(context, beans);
        this.beans = beans;
    }

    @Override
    public int getContentView() {
        return R.layout.item_bankcard;
    }

    @Override
    public void onInitView(View v, int position) {
        BankCardBean bean = beans.get(position);
        ImageView card_logo_iv = get(v, R.id.card_logo_iv);
        TextView bank_name_tv = get(v, R.id.bank_name_tv);
        TextView card_type_tv = get(v, R.id.card_type_tv);
        TextView card_number_tv = get(v, R.id.card_number_tv);

        // The image loader and display options come from the application singleton, so every row
        // shares them.
        MyApplication.getInstance().getImageLoader().displayImage(bean.getBankPic(), card_logo_iv, MyApplication.option1_1);
        bank_name_tv.setText(bean.getBankName());
        card_type_tv.setText(bean.getBankCardType());
        card_number_tv.setText(bean.getBankCardNo());
    }
}
