/*
 * Binds rows of recommended goods from GoodsBean: first picture, name, sales count, current price
 * with an optional unit format, and an old price drawn struck through. GoodsUtils computes the
 * price figure. It also decides whether the old-price, discount and buy-one-get-one labels show,
 * each of those helpers receiving the TextView and the bean.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;

import java.util.List;

public class DayCommendGoodsAdapter extends BaseArrayListAdapter {
    private List<GoodsBean> goodsList;

    public DayCommendGoodsAdapter(Context context, List<GoodsBean> goodsList) {
        super(context, goodsList);
        this.goodsList = goodsList;
    }

    @Override
    public int getContentView() {
        return R.layout.item_daycommendgoods_layout;
    }

    @Override
    public void onInitView(View view, int position) {
        ImageView logo_iv = get(view, R.id.logo_iv);
        TextView name_tv = get(view, R.id.name_tv);
        TextView sales_tv = get(view, R.id.sales_tv);
        TextView price_tv = get(view, R.id.price_tv);
        TextView old_price_tv = get(view, R.id.old_price_tv);
        TextView sale_tv = get(view, R.id.sale_tv);
        TextView sendsale_tv = get(view, R.id.sendsale_tv);

        // The strike-through is set again on every bind, so it holds whichever row this recycled
        // view is showing.
        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        GoodsBean bean = goodsList.get(position);
        // The first picture in the list serves as the logo, so each bean needs at least one entry
        // in getPics, or get(0) throws.
        MyApplication.getInstance().getImageLoader().displayImage(bean.getPics().get(0).getPicUrl(), logo_iv, MyApplication.option1_1);
        name_tv.setText(bean.getName());
        sales_tv.setText("销量:" + bean.getSalesNum());
        // An empty or null format leaves the price bare, while a format such as "box" appends
        // "/box" after the formatted price.
        price_tv.setText("￥" + GoodsUtils.df.format(GoodsUtils.getGoodsPrice(bean)) + (TextUtils.isEmpty(bean.getFormat()) ? "" : ("/" + bean.getFormat())));
        GoodsUtils.isShowSaleTextView(old_price_tv, bean);
        //折扣显示
        GoodsUtils.isShowZhekouTextView(sale_tv, bean);
        GoodsUtils.isShowBuy1Give1(sendsale_tv,bean);
    }


}
