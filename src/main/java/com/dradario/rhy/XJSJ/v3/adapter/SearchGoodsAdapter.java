/*
 * Lists goods search results. Each row shows the first picture, name, sales count, formatted
 * price, and the strike-through, discount and buy-one-give-one labels set by GoodsUtils. Each row
 * also has add and minus buttons for the cart. Row quantities come from GoodsUtils' goods cache.
 * The add and minus buttons change that cache and then redraw the whole list, so every row
 * re-reads its count.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;

import java.util.ArrayList;

/**
 * 商品搜索List
 */
public class SearchGoodsAdapter extends BaseArrayListAdapter {

    /**
     * Same list given to the base adapter; onInitView reads goods at each position from it.
     */
    private ArrayList<GoodsBean> goodsList;

    public SearchGoodsAdapter(Context context, ArrayList<GoodsBean> beans) {
        super(context, beans);
        goodsList = beans;
    }

    @Override
    public int getContentView() {
        return R.layout.item_goods_layout;
    }

    @Override
    public void onInitView(View view, final int position) {
        final GoodsBean bean = goodsList.get(position);
        TextView name_tv = get(view, R.id.name_tv);
        ImageView img_logo_iv = get(view, R.id.img_logo_iv);
        TextView salesnum_tv = get(view, R.id.salesnum_tv);
        TextView price_tv = get(view, R.id.price_tv);
        TextView old_price_tv = get(view, R.id.old_price_tv);
        TextView sale_tv = get(view, R.id.sale_tv);
        TextView sendsale_tv = get(view, R.id.sendsale_tv);
        ImageButton img_add_ib = get(view, R.id.img_add_ib);
        ImageButton img_minus_ib = get(view, R.id.img_minus_ib);
        TextView number_tv = get(view, R.id.number_tv);

        // Draws the old price with a strike-through line.
        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        img_logo_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens goods detail with a fixed id string, this goods id and false as the last
                // argument.
                PublicUtils.startActivity2GoodsDetail(context, "29FCFAF9EDD2375DE050AA0A1B2B54AF", bean.getGoodsId(),false);
            }
        });

        // A cached count of 0 leaves the minus button and count invisible; a count of 2 makes both
        // visible with "2". The views are reset first because rows are reused.
        int goodsCount=GoodsUtils.getCountFromCacheGoods(bean.getGoodsId());
        number_tv.setText(""+goodsCount);
        // INVISIBLE rather than GONE, so the hidden minus button and count keep their space and
        // the row layout does not shift.
        img_minus_ib.setVisibility(View.INVISIBLE);
        number_tv.setVisibility(View.INVISIBLE);
        if(goodsCount>0){
            img_minus_ib.setVisibility(View.VISIBLE);
            number_tv.setVisibility(View.VISIBLE);
        }
        // Only the first picture is shown; a goods item with no pictures gets no image url.
        String picUrl = bean.getPics().isEmpty() ? null : bean.getPics().get(0).getPicUrl();
        MyApplication.getInstance().getImageLoader().displayImage(picUrl, img_logo_iv, MyApplication.getInstance().option1_1);
        name_tv.setText(bean.getName());
        salesnum_tv.setText("销量：" + bean.getSalesNum());
        // The price comes from GoodsUtils.getGoodsPrice and is formatted with its shared
        // formatter, not read from the bean directly.
        price_tv.setText(GoodsUtils.df.format(GoodsUtils.getGoodsPrice(bean)));
        GoodsUtils.isShowSaleTextView(old_price_tv, bean);
        GoodsUtils.isShowZhekouTextView(sale_tv, bean);
        GoodsUtils.isShowBuy1Give1(sendsale_tv, bean);

        img_add_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsUtils.addToShopCar(context,bean);
                // Redraws all rows so the count and minus button reflect the cart after the add.
                notifyDataSetChanged();
            }
        });
        img_minus_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsUtils.delToCacheGoods(bean);
                // Redraws after removing one from the cache; once the count reaches 0, the minus
                // button and count hide again on redraw.
                notifyDataSetChanged();
            }
        });
    }
}
