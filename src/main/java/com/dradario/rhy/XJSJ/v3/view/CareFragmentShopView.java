/*
 * Builds one shop row from a ShopSnapshotBean. The constructor inflates item_careinfo, fills the
 * logo, name, star rating, monthly sales, distance, summary, type and category, and the
 * self-operated tag, then wires the click handlers. Clicks on the logo, the whole row or ll_toshop
 * open the shop detail, and the location row opens PathPlanActivity with the shop's position. The
 * unread bubble starts hidden; updataOneItemView later shows or hides it from a newer bean's
 * unread count.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.activity.PathPlanActivity;
import com.dradario.rhy.XJSJ.v3.bean.ShopSnapshotBean;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v4.weiget.StarBar;

import java.util.ArrayList;
import java.util.List;

public class CareFragmentShopView extends FrameLayout {
    //消息类型
    public static final int CHATTYPE_SINGLE = 1;

    /**
     * Kept so that the click handlers can start activities and call the re-login helper.
     */
    private final Context context;
    /**
     * Set by the constructor and replaced by updataOneItemView. The click handlers capture the
     * constructor argument rather than this field.
     */
    private ShopSnapshotBean bean;

    /**
     * The inflated row and the only child of this FrameLayout. updataOneItemView looks up the
     * unread bubble inside it.
     */
    private View convertView;


    public CareFragmentShopView(Context context, final ShopSnapshotBean bean) {
        super(context);
        this.context = context;
        this.bean = bean;
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflating with a null parent ignores the layout_ attributes of the layout's root.
        // addView then gives the row this FrameLayout's default layout params.
        convertView = mInflater.inflate(R.layout.item_careinfo, null);
        addView(convertView);
        ImageView img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);

        TextView unread_tv = (TextView) convertView.findViewById(R.id.unread_tv);//消息数量的气泡
        TextView unreadMsgNumberTv = (TextView) convertView.findViewById(R.id.unread_msg_number);
        StarBar score_scv = (StarBar) convertView.findViewById(R.id.score_scv);//星级评分
        TextView tv_score = (TextView) convertView.findViewById(R.id.tv_score);//评分
        TextView tv_month_count = (TextView) convertView.findViewById(R.id.tv_month_count);
        TextView tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
        TextView summary_tv = (TextView) convertView.findViewById(R.id.summary_tv);
        TextView tv_shop_typename = (TextView) convertView.findViewById(R.id.tv_shop_typename);
        TextView tv_shop_categoryname = (TextView) convertView.findViewById(R.id.tv_shop_categoryname);
        TextView tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);

        LinearLayout ll_location = (LinearLayout) convertView.findViewById(R.id.ll_location);
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_toshop);

        ImageView img_messages = (ImageView) convertView.findViewById(R.id.img_messages);
        LinearLayout ll_activity = (LinearLayout) convertView.findViewById(R.id.ll_activity);

        MyApplication.getInstance().getImageLoader().displayImage(bean.getPic(), img_logo, MyApplication.getInstance().option1_1);
        // A trailing space is appended after the shop name.
        tv_name.setText(bean.getName() + " ");
        bean.getGrade();
        score_scv.setStarMark(bean.getScore());
        // The concatenation produces a String, so the score is shown as text whatever numeric type
        // the getter returns.
        tv_score.setText(bean.getScore() + "");
        tv_month_count.setText("月售：" + bean.getSalesMonthCount() + "单");
        tv_distance.setText(bean.getDistance());
        summary_tv.setText(bean.getSummary());
        tv_shop_typename.setText(bean.getShopTypeName() + "");
        tv_shop_categoryname.setText(bean.getShopCategoryName());

        // Only a value of exactly 1 shows the self-operated tag; any other value hides it.
        if (bean.getSelf() == 1) {//是否是自营商家
            tv_tag.setVisibility(View.VISIBLE);
        } else {
            tv_tag.setVisibility(View.GONE);
        }

        // An empty sale list hides the activity area. getSaleList() must not return null, because
        // size() is called on it directly.
        if (bean.getSaleList().size() == 0) {
            ll_activity.setVisibility(View.GONE);
        } else {
            List<LinearLayout> allActivityLayout = new ArrayList<LinearLayout>();
            for (int j = 0; j < bean.getSaleList().size(); j++) {
            }
        }

        // Acts only when the app is not logged in: it logs the state and sends the user to log in
        // again.
        img_messages.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MyApplication.getInstance().isLogin()) {
                    LogUtil.e("app账号为未登陆状态");
                    PublicUtils.reLogin(context);
                }
            }
        });

        // The bubble starts hidden. Only updataOneItemView makes it visible.
        unread_tv.setVisibility(View.GONE);

        ll_location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the city, address, coordinates and shop name under the keys that
                // PathPlanActivity reads.
                Intent intent = new Intent(context, PathPlanActivity.class);
                intent.putExtra("cityname", bean.getCityName());
                intent.putExtra("address", bean.getAddress());
                intent.putExtra("longitude", bean.getLongitude());
                intent.putExtra("latitude", bean.getLatitude());
                intent.putExtra("shopname", bean.getName());
                context.startActivity(intent);
            }
        });

        // The logo, the whole row and ll_toshop all open the same shop detail, identified by shop
        // type id and shop id. All three use the bean given to the constructor.
        img_logo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtils.startActivity2ShopDetail(context, bean.getShopTypeId(), bean.getShopId());
            }
        });
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtils.startActivity2ShopDetail(context, bean.getShopTypeId(), bean.getShopId());
            }
        });
        convertView.findViewById(R.id.ll_toshop).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicUtils.startActivity2ShopDetail(context, bean.getShopTypeId(), bean.getShopId());
            }
        });
        return;
    }

    /**
     * 更新单个条目数据
     */
    public void updataOneItemView(ShopSnapshotBean bean) {
        // A null bean is ignored, and so is a call made before the row has been inflated.
        if (bean != null && convertView != null) {
            this.bean = bean;
            //获取到消息的未读数量
            TextView unread_tv = (TextView) convertView.findViewById(R.id.unread_tv);
            // A count of zero or less hides the bubble. A count of 3, for example, shows "3".
            if (bean.getUnreadMsgCount() <= 0) {
                unread_tv.setVisibility(View.GONE);
            } else {
                //数量显示
                unread_tv.setVisibility(View.VISIBLE);
                unread_tv.setText(bean.getUnreadMsgCount() + "");
            }
        }
    }
}
