/*
 * Binds rows of followed shops from ShopSnapshotBean: logo, name with grade badge, star mark,
 * distance, a message icon and a location link. Every bind hides both unread indicators.
 * updataOneItemView later shows the unread count on a single row's view without rebinding the
 * whole list. Tapping the location link starts PathPlanActivity with the shop's city, address,
 * coordinates and name as extras. Tapping the message icon only sends a logged-out user back to
 * login.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.activity.PathPlanActivity;
import com.dradario.rhy.XJSJ.v3.bean.ShopSnapshotBean;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v4.weiget.StarBar;

import java.util.ArrayList;

public class CareInfoAdapter extends BaseListAdapter {

    private ArrayList<ShopSnapshotBean> beans;
    private Context context;
    public static final int CHATTYPE_SINGLE = 1;

    public CareInfoAdapter(Context context, ArrayList<ShopSnapshotBean> beans) {
        super(context, beans);
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getContentView() {
        return R.layout.item_careinfo;
    }

    @Override
    public void onInitView(View view, int position,ViewGroup parent) {
        // While the parent ListViewForScrollView reports isOnMeasure, binding stops here, so the
        // row keeps whatever content and listeners it already had and no image load or logging
        // happens for it.
        if(parent instanceof ListViewForScrollView && ((ListViewForScrollView) parent).isOnMeasure){
            //如果正在测量则直接返回
            return;
        }
        final ShopSnapshotBean bean = beans.get(position);
        LogUtil.e("店名="+bean.getName()+"《未读消息数》"+bean.getUnreadMsgCount());
        ImageView img_logo = get(view, R.id.img_logo);
        TextView tv_name = get(view, R.id.tv_name);//店铺名
        final TextView unread_tv = get(view, R.id.unread_tv);
        final TextView unread_msg_number = get(view, R.id.unread_msg_number);
        StarBar score_scv = get(view, R.id.score_scv);//评分
        TextView tv_distance = get(view, R.id.tv_distance);
        LinearLayout ll_location = get(view, R.id.ll_location);

        MyApplication.getInstance().getImageLoader().displayImage(bean.getPic(), img_logo, MyApplication.option1_1);
        tv_name.setText(bean.getName() + " ");
        //店铺等级
        int grade = bean.getGrade();
        // The grade goes to the badge helper as text, so grade 2 is passed as "2". The name was
        // set first with a trailing space.
        PublicUtils.setTextRightPaddingDrawable(context, tv_name, "" + grade);
        score_scv.setStarMark(bean.getScore());
        //距离
        tv_distance.setText(bean.getDistance());

        ImageView img_messages = get(view, R.id.img_messages);
        // This listener only acts when the app reports the user as not logged in: it logs that
        // state and calls reLogin. A logged-in tap falls through without effect.
        img_messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!MyApplication.getInstance().isLogin()) {//登陆状态发生改变让用户重新登陆
                    LogUtil.e("app账号为未登陆状态");
                    PublicUtils.reLogin(context);
                    return;
                }
            }
        });

        // Both unread indicators start hidden on every bind, so a recycled row never carries
        // another shop's count. Only unread_tv is reshown later, by updataOneItemView.
        unread_tv.setVisibility(View.GONE);
        unread_msg_number.setVisibility(View.GONE);

        ll_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh intent from the bean captured for this position, so a
                // recycled row opens the route for the shop it currently shows.
                Intent intent = new Intent(context, PathPlanActivity.class);
                intent.putExtra("cityname", bean.getCityName());
                intent.putExtra("address", bean.getAddress());
                intent.putExtra("longitude", bean.getLongitude());
                intent.putExtra("latitude", bean.getLatitude());
                intent.putExtra("shopname",bean.getName());
                context.startActivity(intent);
            }
        });

    }

    /** 更新单页面的消息 **/
    public void updataOneItemView(View view,int position){
        // A null view is ignored. Otherwise the bean at position decides: a count of 0 or less
        // hides unread_tv, and a count of 3 shows it with the text "3". The position must still be
        // valid in beans, and unread_msg_number is left untouched.
        if(view==null){
            return;
        }else{
            ShopSnapshotBean bean = beans.get(position);
            TextView unread_tv = (TextView) view.findViewById(R.id.unread_tv);
            if(bean.getUnreadMsgCount()<=0){
                unread_tv.setVisibility(View.GONE);
            }else{
                unread_tv.setVisibility(View.VISIBLE);
                unread_tv.setText(""+bean.getUnreadMsgCount());
            }
        }
    }

}
