/*
 * Binds shop search results into the same item_careinfo row layout as the nearby shop list. Each
 * row shows the logo, name with a grade drawable, star score, distance and summary. A tap on the
 * location area opens route planning with the shop's city, address, coordinates and name. A tap on
 * the message icon sends a signed-out user to re-login.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.activity.PathPlanActivity;
import com.dradario.rhy.XJSJ.v3.bean.ShopSnapshotBean;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v4.weiget.StarBar;

import java.util.ArrayList;

/**
 * 商家搜索适配器
 */
public class SearchShopAdapter extends BaseArrayListAdapter {

    /**
     * Kept so the click listeners can start activities from this context.
     */
    private Context context;
    /**
     * Same list given to the base adapter; positions index into it.
     */
    private ArrayList<ShopSnapshotBean> beans;

    public SearchShopAdapter(Context context, ArrayList<ShopSnapshotBean> beans) {
        super(context, beans);
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getContentView() {
        return R.layout.item_careinfo;
    }

    @Override
    public void onInitView(View view, int position) {
        // Final so the listeners below capture this row's shop.
        final ShopSnapshotBean bean = beans.get(position);

        ImageView img_logo = get(view, R.id.img_logo);
        TextView tv_name = get(view, R.id.tv_name);
        StarBar score_scv = get(view, R.id.score_scv);
        TextView tv_distance = get(view, R.id.tv_distance);
        TextView summary_tv = get(view, R.id.summary_tv);
        MyApplication.getInstance().getImageLoader().displayImage(bean.getPic(), img_logo, MyApplication.getInstance().option1_1);
        // The trailing space separates the name from the grade drawable attached on its right by
        // the next call.
        tv_name.setText(bean.getName() + " ");
        PublicUtils.setTextRightPaddingDrawable(context, tv_name, bean.getGrade() + "");
        score_scv.setStarMark(bean.getScore());
        tv_distance.setText(bean.getDistance());
        ImageView img_messages=get(view,R.id.img_messages);
        img_messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check only acts when the user is signed out, by starting re-login.
                if(!MyApplication.getInstance().isLogin()){
                    PublicUtils.reLogin(context);
                }
            }
        });
        // Besides null and empty, the literal text "null" is also shown as an empty summary, so a
        // placeholder value never appears on screen.
        if (bean.getSummary() != null && !bean.getSummary().equals("")&&!bean.getSummary().equals("null")) {
            summary_tv.setText(bean.getSummary());
        } else {
            summary_tv.setText("");
        }
        LinearLayout ll_location = get(view, R.id.ll_location);
        ll_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries the same five extras as the nearby shop list, so route planning receives
                // identical data from either list.
                Intent intent=new Intent(context, PathPlanActivity.class);

                intent.putExtra("cityname",bean.getCityName());
                intent.putExtra("address",bean.getAddress());
                intent.putExtra("longitude",bean.getLongitude());
                intent.putExtra("latitude",bean.getLatitude());
                intent.putExtra("shopname",bean.getName());
                context.startActivity(intent);
            }
        });
    }
}
