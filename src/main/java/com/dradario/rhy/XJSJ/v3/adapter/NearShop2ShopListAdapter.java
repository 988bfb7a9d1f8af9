/*
 * Binds nearby shop entries to rows of the item_careinfo layout: each row shows the shop's logo,
 * name with a grade drawable, star score, distance, type, category and summary. The row also
 * carries three tap targets. The message icon opens a chat with the seller, or asks a signed-out
 * user to log in again. The location area opens route planning with the shop's city, address and
 * coordinates. The rest of the row opens the shop detail page using its type id and shop id.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.hyphenate.chatuidemo.ui.ChatActivity;

import java.util.ArrayList;

/**
 * 附近商家列表适配器
 */
public class NearShop2ShopListAdapter extends BaseArrayListAdapter {

    /**
     * Kept so the click listeners can start activities from this context.
     */
    private Context context;
    /**
     * Same list given to the base adapter; positions passed to onInitView index into it.
     */
    private ArrayList<ShopSnapshotBean> beans;
    /**
     * One Bundle shared by every row's chat click; each click overwrites all five keys before use,
     * so it only ever carries the latest shop's values.
     */
    private Bundle bd;

    public NearShop2ShopListAdapter(Context context, ArrayList<ShopSnapshotBean> beans) {
        super(context, beans);
        this.context = context;
        this.beans = beans;
        bd = new Bundle();
    }

    @Override
    public int getContentView() {
        return R.layout.item_careinfo;
    }

    @Override
    public void onInitView(View view, int position) {
        // Final so the click listeners created below capture this row's shop.
        final ShopSnapshotBean bean = beans.get(position);

        ImageView img_logo = get(view, R.id.img_logo);
        TextView tv_name = get(view, R.id.tv_name);
        StarBar score_scv = get(view, R.id.score_scv);
        TextView tv_score = get(view, R.id.tv_score);
        TextView tv_distance = get(view, R.id.tv_distance);

        TextView unread_msg_number_tv = get(view, R.id.unread_msg_number);

        TextView summary_tv = get(view, R.id.summary_tv);
        TextView tag_tv = get(view, R.id.tv_tag);
        LinearLayout layout = get(view, R.id.layout);

        TextView tv_shop_typename = get(view, R.id.tv_shop_typename);
        TextView tv_shop_categoryname = get(view, R.id.tv_shop_categoryname);

        MyApplication.getInstance().getImageLoader().displayImage(bean.getPic(), img_logo, MyApplication.getInstance().option1_1);
        // The trailing space separates the name from the grade drawable that the next call
        // attaches on the right.
        tv_name.setText(bean.getName() + " ");
        PublicUtils.setTextRightPaddingDrawable(context, tv_name, bean.getGrade() + "");
        score_scv.setStarMark(bean.getScore());
        tv_score.setText(bean.getScore() + "");
        tv_distance.setText(bean.getDistance());

        tv_shop_typename.setText(bean.getShopTypeName());
        tv_shop_categoryname.setText(bean.getShopCategoryName());

        // A null or empty summary is shown as an empty string, so a recycled row never keeps
        // another shop's summary.
        if (bean.getSummary() != null && !bean.getSummary().equals("")) {
            summary_tv.setText(bean.getSummary());
        } else {
            summary_tv.setText("");
        }
        ImageView img_messages = get(view, R.id.img_messages);
        img_messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    // Only reached when logged in, so getUserInfo is read just for a signed-in
                    // user.
                    bd.putString("imgeUrls", MyApplication.getInstance().getUserInfo().getHeadPic());
                    bd.putString("toUserName", bean.getName());
                    // The seller id is lower-cased before it is passed as the chat peer's user id.
                    bd.putString("userId", bean.getSelerId().toLowerCase());
                    bd.putString("toImgeUrls", bean.getPic());
                    bd.putString("myId", MyApplication.getInstance().getUserInfo().getUsersId());
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtras(bd);
                    context.startActivity(intent);
                } else {
                    PublicUtils.reLogin(context);
                }

            }
        });


        LinearLayout ll_location = get(view, R.id.ll_location);
        ll_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PathPlanActivity.class);

                // Longitude and latitude go in as extras alongside the city and address, so route
                // planning has both coordinates and text.
                intent.putExtra("cityname", bean.getCityName());
                intent.putExtra("address", bean.getAddress());
                intent.putExtra("longitude", bean.getLongitude());
                intent.putExtra("latitude", bean.getLatitude());
                intent.putExtra("shopname", bean.getName());
                context.startActivity(intent);
            }
        });
        // The row's main layout leads to the shop detail page, separate from the message and
        // location targets.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtils.startActivity2ShopDetail(context, bean.getShopTypeId(), bean.getShopId());
            }
        });

    }
}
