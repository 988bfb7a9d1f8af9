/*
 * Binds one product row: logo, name, sales count, rating, current and original prices, and a badge
 * with the quantity already in the cart. Tapping the row opens GoodDetailActivity with the goods
 * id. The add button hands the bean to GoodsUtils.addToShopCar and then refreshes the whole list,
 * which rebinds every row so the badge reads its count again.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v4.activity.GoodDetailActivity;

import java.util.List;

public class GoodsAdapter extends BaseArrayListAdapter {
    private List<GoodsBean> goodsList;
    private boolean isFromHome;

    public GoodsAdapter(Context context, List<GoodsBean> goodsList,boolean isFromHome) {
        super(context, goodsList);
        this.goodsList = goodsList;
        this.isFromHome = isFromHome;
    }

    @Override
    public int getContentView() {
        return R.layout.item_shopinfo_commodity_right;
    }

    @Override
    public void onInitView(View view, int position) {
        final GoodsBean bean = goodsList.get(position);
        ImageView img_logo_iv = get(view, R.id.img_logo_iv);
        TextView name_tv = get(view, R.id.name_tv);
        TextView salesnum_tv = get(view, R.id.salesnum_tv);
        TextView price_tv = get(view, R.id.price_tv);
        TextView old_price_tv = get(view, R.id.old_price_tv);
        TextView tv_praise_rate = get(view, R.id.tv_praise_rate);
        TextView tv_brief = get(view, R.id.tv_brief);
        TextView zhekou_tv = get(view, R.id.tv_zhekou);

        // The original price must be a numeric string; Double.parseDouble throws on null or
        // non-numeric text, which aborts binding of the row.
        old_price_tv.setText("¥ "+GoodsUtils.df.format(Double.parseDouble(bean.getPrice())));

        ImageView img_add_ib = get(view, R.id.img_add_ib);
        final TextView number_tv = get(view, R.id.number_tv);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                context.startActivity(new Intent(context,GoodDetailActivity.class).putExtra("goodId", bean.getGoodsId()));
            }
        });
        int goodsCount = GoodsUtils.getCountFromCacheGoods(bean.getGoodsId());
        number_tv.setText(""+goodsCount);
        // Reset to hidden first so a rebound row whose count is now 0 loses its badge; the text is
        // still set to "0".
        number_tv.setVisibility(View.INVISIBLE);
        if(goodsCount>0){
            number_tv.setVisibility(View.VISIBLE);
        }

        // Only the first picture is shown; with null or no pictures the drawable is cleared so no
        // earlier image stays in the view.
        if (bean.getPics() != null && !bean.getPics().isEmpty()) {
            MyApplication.getInstance().getImageLoader().displayImage(bean.getPics().get(0).getPicUrl(), img_logo_iv, MyApplication.option1_1);
        } else {
            img_logo_iv.setImageDrawable(null);
        }
        name_tv.setText(bean.getName());
        salesnum_tv.setText("销量："+bean.getSalesNum());
        tv_brief.setText(bean.getContent());
        // Score is out of 5 and printed as a float percentage, e.g. 4.5 gives 4.5/5.0*100 = 90.0,
        // shown as "好评率90.0%".
        tv_praise_rate.setText("好评率"+(float)((bean.getScore()/5.0)*100)+"%");
        price_tv.setText("¥ "+ GoodsUtils.df.format(Double.parseDouble(bean.getEprice())));
        img_add_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsUtils.addToShopCar(context,bean);
                // Rebinds all rows so this row's badge picks up the count GoodsUtils reports after
                // the add.
                notifyDataSetChanged();
            }
        });
    }




}
