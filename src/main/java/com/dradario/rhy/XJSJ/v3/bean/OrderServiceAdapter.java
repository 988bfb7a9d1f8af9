/*
 * Binds each GoodsBean in an order's service list to one row of item_order_service_list. The base
 * adapter takes the layout id from getContentView and calls onInitView for each position.
 * onInitView looks up the row's views, loads the first picture and shows the price with two
 * decimals after a yuan sign. It then hands the old-price, discount and buy-one-give-one labels to
 * GoodsUtils, which decides how each is shown.
 */
package com.dradario.rhy.XJSJ.v3.bean;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class OrderServiceAdapter extends BaseArrayListAdapter {
	/**
	 * The same list passed to the base class, kept here so onInitView can read the typed bean by
	 * position.
	 */
	private List<GoodsBean> goodsList;
	/**
	 * Always two decimals, e.g. 12.5 becomes "12.50".
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	public OrderServiceAdapter(Context mContext, List<GoodsBean> list) {
		super(mContext, list);
		this.goodsList = list;
	}

	@Override
	public int getContentView() {
		return R.layout.item_order_service_list;
	}

	@Override
	public void onInitView(View convertView, int position) {
		GoodsBean goodsBean = goodsList.get(position);
		ImageView service_head_img = (ImageView) get(convertView, R.id.service_head_img);
		TextView service_name_tv = (TextView) get(convertView, R.id.service_name_tv);
		TextView service_price_tv = (TextView) get(convertView, R.id.service_price_tv);
		TextView old_price_tv = (TextView) get(convertView, R.id.old_price_tv);
		TextView sale_Price_tv = (TextView) get(convertView, R.id.sale_Price_tv);
		TextView service_total_tv = (TextView) get(convertView, R.id.service_total_tv);
		TextView sendsale_tv = (TextView) get(convertView, R.id.sendsale_tv);

		// setFlags replaces the paint's existing flags with strike-through alone.
		old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		ImageLoader imageLoader = MyApplication.getInstance().getImageLoader();
		// Precondition: getPics() must hold at least one entry, since index 0 is read.
		imageLoader.displayImage(goodsBean.getPics().get(0).getPicUrl(),
				service_head_img, MyApplication.option1_1);

		service_name_tv.setText(goodsBean.getName());
		service_price_tv.setText("\u00a5 " + df.format(GoodsUtils.getGoodsPrice(goodsBean)));

		GoodsUtils.isShowSaleTextView(old_price_tv, goodsBean);
		GoodsUtils.isShowZhekouTextView(sale_Price_tv, goodsBean);
		GoodsUtils.isShowBuy1Give1(sendsale_tv, goodsBean);
	}
}
