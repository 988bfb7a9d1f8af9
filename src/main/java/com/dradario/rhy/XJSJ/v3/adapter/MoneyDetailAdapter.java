/*
 * Binds one row per balance-history entry, showing its type name, time and amount. The amount text
 * is coloured with a highlight colour when it starts with "+". Otherwise the text view gets back
 * the colour it had the first time it was bound, which is cached as a view tag so reused rows lose
 * the highlight.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.MoneyHistoryBean;

import java.util.ArrayList;

/**
 * 用户资金明细列表的适配器
 */
public class MoneyDetailAdapter extends BaseArrayListAdapter {
	private ArrayList<MoneyHistoryBean>  beans;
	public MoneyDetailAdapter(Context context, ArrayList<MoneyHistoryBean> beans) {
		super(context, beans);
		this.beans = beans;
	}

	@Override
	public int getContentView() {
		return R.layout.item_money_detail;
	}

	@Override
	public void onInitView(View view, int position) {
		MoneyHistoryBean bean = beans.get(position);
		TextView pay_type_tv = (TextView) get(view, R.id.pay_type_tv);
		TextView pay_time_tv = (TextView) get(view, R.id.pay_time_tv);
		TextView pay_money_tv = (TextView) get(view, R.id.pay_money_tv);
		pay_time_tv.setText(bean.getCtime());
		pay_type_tv.setText(bean.getTypeName());
		// The layout's original text colours are saved only the first time, before any highlight
		// is applied, so the cached value is never the highlight colour.
		if(pay_money_tv.getTag(R.id.pay_money_tv) == null){
			pay_money_tv.setTag(R.id.pay_money_tv, pay_money_tv.getTextColors());
		}

		// Example: "+20.00" is shown in text_yue_change, while "-5.00" keeps the saved colour. An
		// empty change is shown as "0" in the saved colour.
		if(!TextUtils.isEmpty(bean.getChange()) && bean.getChange().substring(0,1).equals("+")){
			pay_money_tv.setText(TextUtils.isEmpty(bean.getChange()) ? "0" : bean.getChange());
			pay_money_tv.setTextColor(pay_money_tv.getResources().getColor(R.color.text_yue_change));
		}else{
			pay_money_tv.setText(TextUtils.isEmpty(bean.getChange()) ? "0" : bean.getChange());
			pay_money_tv.setTextColor((ColorStateList) pay_money_tv.getTag(R.id.pay_money_tv));
		}
	}
	
	/**
	 * 资金流水的type解析成文字
	 * @param type
	 * @return
	 */
	public String  type2word(String type){
		// Maps "1" to income and "2" to expense text; any other value gives "". type must not be
		// null, because equals is called on it.
		if(type.equals("1"))
			return "收入";
		else if(type.equals("2"))
			return "支出";
		else return "";
	}

}
