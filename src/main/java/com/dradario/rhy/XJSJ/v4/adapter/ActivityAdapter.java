/*
 * Binds promotional sale items to list rows, each showing a picture, name, sold and remaining
 * counts, sale price and struck-through original price. Each row's buy button opens
 * GoodDetailActivity for that item's goods id. Row views are reused through the convert view, and
 * child views are looked up with ViewHolder.get.
 */
package com.dradario.rhy.XJSJ.v4.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.activity.GoodDetailActivity;
import com.dradario.rhy.XJSJ.v4.bean.SalesActivityBean;

import java.util.List;

public class ActivityAdapter extends BaseListAdapter2<SalesActivityBean> {
    private final Context context;
    /**
     * The same list passed to the base class, kept here to read rows by position.
     */
    private final List<SalesActivityBean> list;

    public ActivityAdapter(Context context, List<SalesActivityBean> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }


    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_activitygood, null);
        }

        ImageView iv_img = (ImageView) ViewHolder.get(convertView, R.id.iv_img);
        TextView tv_shopname = (TextView) ViewHolder.get(convertView, R.id.tv_shopname);
        TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_yiqiang = (TextView) ViewHolder.get(convertView, R.id.tv_yiqiang);
        TextView tv_remainder = (TextView) ViewHolder.get(convertView, R.id.tv_remainder);
        TextView tv_price = (TextView) ViewHolder.get(convertView, R.id.tv_price);
        TextView tv_originalprice = (TextView) ViewHolder.get(convertView, R.id.tv_originalprice);
        TextView btn_buy = (TextView) ViewHolder.get(convertView, R.id.btn_buy);
        final SalesActivityBean bean = list.get(position);
        // Only the first picture is shown, so each bean needs at least one entry in its picture
        // list.
        MyApplication.getInstance().getImageLoader().displayImage(bean.getPics().get(0).getPicUrl(), iv_img, MyApplication.option1_1);
        Log.d("data", "-----------" + bean.getName());
        tv_name.setText(bean.getName());
        // Both counts are wrapped in fixed wording; for example, 12 sold and 3 left give "已抢12份"
        // and "剩余3份".
        tv_yiqiang.setText("已抢" + bean.getSalesSalesNum() + "份");
        tv_remainder.setText("剩余" + bean.getSalesInventory() + "份");
        // Appending an empty string turns the price into text, so setText treats it as characters
        // and not as a resource id.
        tv_price.setText(bean.getEprice() + "");
        tv_originalprice.setText("￥" + bean.getPrice());
        // setFlags replaces the paint's whole flag set with the strike-through flag. It runs on
        // every bind, so recycled rows look the same.
        tv_originalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The listener is set on each bind, so a recycled row opens the goods it now shows.
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, GoodDetailActivity.class)
                        .putExtra("goodId",bean.getGoodsId()));
            }
        });
        return convertView;
    }
}
