/*
 * Binds each shop bean into a grid cell showing its picture, name, category and distance, and
 * hands the shop's grade, converted to a string, to PublicUtils.setTextRightPaddingDrawable for
 * the name view. Each cell is then given the same scaled padding on all four sides.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.ServerShopBean;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;

import java.util.ArrayList;

public class ServershopAdapter extends BaseArrayListAdapter {
    private ArrayList<ServerShopBean> beans;
    private Context context;
    public ServershopAdapter(Context context, ArrayList<ServerShopBean> beans) {
        super(context, beans);
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getContentView() {
        return R.layout.item_servershop_grid;
    }

    @Override
    public void onInitView(View view, int position) {
        ServerShopBean bean = beans.get(position);
        ImageView shop_img_iv = get(view, R.id.shop_img_iv);
        TextView name_tv = get(view, R.id.name_tv);
        TextView shop_category_tv = get(view, R.id.shop_category_tv);
        TextView distance_tv = get(view, R.id.distance_tv);
        name_tv.setText(bean.getName()+" ");
        shop_category_tv.setText(bean.getShopCategoryName());
        distance_tv.setText(bean.getDistance());
        MyApplication.getInstance().getImageLoader().displayImage(bean.getPic(), shop_img_iv, MyApplication.option1_1);
        // The grade is turned into a string by concatenation, so a numeric grade of 4 is passed as
        // "4".
        PublicUtils.setTextRightPaddingDrawable(context,name_tv,""+bean.getGrade()) ;

        // Padding is 5 multiplied by MyApplication.sScale on each side; the int cast truncates, so
        // a scale of 1.5 gives 7.5 and thus 7 pixels.
        view.setPadding((int) (5*MyApplication.sScale), (int) (5*MyApplication.sScale), (int) (5*MyApplication.sScale), (int) (5*MyApplication.sScale));
    }
}
