/*
 * Binds one row per previously called shop from a CallHistroyBean, using views fetched with the
 * base adapter's get helper. Each row shows the logo, name with a grade badge, comment count,
 * category, last call time and a star score. Tapping the row opens the shop's detail screen with
 * its shop type id and shop id. Tapping the phone icon only checks the login state and sends a
 * logged-out user to log in again.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.CallHistroyBean;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.view.ScoreView;

import java.util.ArrayList;

public class CallHistoryAdapter extends BaseArrayListAdapter {

    private ArrayList<CallHistroyBean> beans;
    private Context context;

    public CallHistoryAdapter(Context context, ArrayList<CallHistroyBean> beans) {
        super(context, beans);
        this.beans = beans;
        this.context = context;
    }

    @Override
    public int getContentView() {
        return R.layout.item_callhistory_layout;
    }

    @Override
    public void onInitView(View view, int position) {
        // The position indexes the same list that was handed to the base adapter in the
        // constructor, so both views of the data stay in step.
        final CallHistroyBean bean = beans.get(position);
        ImageView shop_logo_iv = get(view, R.id.shop_logo_iv);

        TextView shop_name_tv = get(view, R.id.shop_name_tv);//店铺名
        TextView shop_commentcount_tv = get(view, R.id.shop_commentcount_tv);//评论数
        TextView shop_type_tv = get(view, R.id.shop_type_tv);//店铺分类
        TextView call_time_tv = get(view, R.id.call_time_tv);//拨打时间

        ImageView shop_call_iv = get(view, R.id.shop_call_iv);//拨打电话
        ScoreView shop_score_rb = get(view, R.id.shop_score_rb);//评分
        // The score is truncated, not rounded, before it reaches the ScoreView: 4.7 shows as 4
        // stars.
        int score = (int) bean.getScore();
        shop_score_rb.setCurrentScore(score);
        // The grade badge is attached to this text afterwards, with the grade passed as a string,
        // so grade 3 is passed as "3".
        shop_name_tv.setText(bean.getName() + "  ");
        //店铺等级

        PublicUtils.setTextRightPaddingDrawable(context, shop_name_tv, "" + bean.getGrade());

        shop_commentcount_tv.setText(bean.getCommentCount() + "评论");

        shop_type_tv.setText(bean.getShopCategoryName());
        call_time_tv.setText("最后拨打时间：" + bean.getCtime());
        // The logo loads through the app-wide image loader with the shared option1_1 display
        // settings.
        MyApplication.getInstance().getImageLoader().displayImage(bean.getPic(), shop_logo_iv, MyApplication.option1_1);

        shop_call_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!MyApplication.getInstance().isLogin()){//登陆状态发生改变让用户重新登陆
                    PublicUtils.reLogin(context);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtils.startActivity2ShopDetail(context, bean.getShopTypeId(), bean.getShopId());
            }
        });
    }

}
