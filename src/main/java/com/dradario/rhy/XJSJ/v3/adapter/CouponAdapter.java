/*
 * Binds coupon rows from CouponBean: name, summary, expiry date, the discount amount and a
 * threshold line, then styles the row by status. Status 1 gets the active left image and v_min
 * background, hides the status stamp and uses the text colors the layout was inflated with. Any
 * other status gets the gray left image, v_min's inflated background, gray amounts and a visible
 * stamp, whose image is set for status 3 or 4.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.CouponBean;

import java.util.ArrayList;

public class CouponAdapter extends BaseArrayListAdapter {

    private ArrayList<CouponBean> beans;

    public CouponAdapter(Context context, ArrayList<CouponBean> beans) {
        super(context, beans);
        this.beans = beans;
    }

    @Override
    public int getContentView() {
        return R.layout.item_coupon_layout;
    }

    @Override
    public void onInitView(View view, final int position) {

        ImageView iv_lef_tou = get(view, R.id.iv_lef_tou);
        View v_min = get(view, R.id.v_min);
        TextView tv_coupon_money = get(view, R.id.tv_coupon_money);
        TextView tv_coupon_manjian = get(view, R.id.tv_coupon_manjian);
        ImageView iv_useing_type = get(view, R.id.iv_useing_type);


        TextView tv_tv1 = get(view, R.id.tv_tv1);
        TextView tv_tv2 = get(view, R.id.tv_tv2);
        TextView tv_time = get(view, R.id.tv_time);
        final CouponBean couponBean = beans.get(position);
        tv_tv1.setText(couponBean.getName());
        tv_tv2.setText(couponBean.getSummary());
        tv_time.setText("有效期至:" + couponBean.getEtime());
        tv_coupon_money.setText("￥" + couponBean.getSub() + "");
        // With attain 100 and sub 20, the row shows "￥20" and "满100减20".
        tv_coupon_manjian.setText("满" + couponBean.getAttain() + "减" + couponBean.getSub());

        // The row's inflated text colors and v_min background are kept on first bind, so that a
        // recycled row gets them back for whichever style it shows next.
        if (tv_coupon_money.getTag(R.id.tv_coupon_money) == null) {
            tv_coupon_money.setTag(R.id.tv_coupon_money, tv_coupon_money.getTextColors());
            tv_coupon_manjian.setTag(R.id.tv_coupon_manjian, tv_coupon_manjian.getTextColors());
            v_min.setTag(R.id.v_min, v_min.getBackground());
        }
        // Status 1 restores the saved color lists, so a recycled row that was last drawn gray gets
        // its original colors back. The stamp is made invisible rather than gone, so it keeps its
        // space in the layout.
        if (couponBean.getStatus() == 1) {
            iv_lef_tou.setBackgroundResource(R.drawable.img_youhuiq012x);
            v_min.setBackgroundResource(R.drawable.img_youhuiq052x);
            iv_useing_type.setVisibility(View.INVISIBLE);
            tv_coupon_money.setTextColor((ColorStateList) tv_coupon_money.getTag(R.id.tv_coupon_money));
            tv_coupon_manjian.setTextColor((ColorStateList) tv_coupon_manjian.getTag(R.id.tv_coupon_manjian));
        } else {
            // Non-active rows take v_min's inflated background back from its tag and gray both
            // amounts with the font_bg color.
            iv_lef_tou.setBackgroundResource(R.drawable.img_yhq_gray2x);
            v_min.setBackgroundDrawable((Drawable) v_min.getTag(R.id.v_min));
            // The stamp image changes only for status 3 or 4. For any other non-active status, the
            // stamp keeps the image the view already had.
            iv_useing_type.setVisibility(View.VISIBLE);
            tv_coupon_manjian.setTextColor(context.getResources().getColor(R.color.font_bg));
            tv_coupon_money.setTextColor(context.getResources().getColor(R.color.font_bg));
            if (couponBean.getStatus() == 1) {
                //一直显示的
            } else if (couponBean.getStatus() == 3) {
                //已使用
                iv_useing_type.setImageResource(R.drawable.img_ysy2x);
            } else if (couponBean.getStatus() == 4) {
                //已过期
                iv_useing_type.setImageResource(R.drawable.img_ygq2x);
            }
        }


    }

}
