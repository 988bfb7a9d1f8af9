/*
 * Binds goods rows on an order confirmation list, showing each item's name, quantity, original
 * price and the price in getEprice.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v4.adapter.BaseListAdapter2;
import com.dradario.rhy.XJSJ.v4.adapter.ViewHolder;

import java.util.List;

public class MyGoodsComfirmorderAdapter extends BaseListAdapter2<GoodsBean>{

	public MyGoodsComfirmorderAdapter(Context context, List<GoodsBean> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		// A layout is inflated only when there is no view to reuse; the fields are then looked up
		// and set on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_comfirmorder_list, null);
		}
		TextView tv_item_goodsname = ViewHolder.get(convertView, R.id.tv_item_goodsname);
		TextView tv_goods_count = ViewHolder.get(convertView, R.id.tv_goods_count);
		TextView tv_old_price = ViewHolder.get(convertView, R.id.tv_old_price);
		TextView order_item_price = ViewHolder.get(convertView, R.id.order_item_price);
		GoodsBean bean= list.get(position);
		tv_goods_count.setText("×"+bean.getCount());
		// Visibility is set in both branches because a reused row may have been hidden for an
		// earlier item with no price.
		if(bean.getPrice()==null){
			tv_old_price.setVisibility(View.GONE);
		}else{
			tv_old_price.setVisibility(View.VISIBLE);
			tv_old_price.setText(bean.getPrice());
		}
		tv_item_goodsname.setText(bean.getName());
		// Prepending "" turns getEprice's value into a string before it is set as text.
		order_item_price.setText(""+bean.getEprice());
		return convertView;
	}
	

}
