/*
 * Lists a shop's goods categories, each with rename and delete actions that are handled by
 * GoodsCategoryListActivity. Rename opens the activity's inner AlertGoodsCategoryDialog with the
 * category id and current name. Delete first asks for confirmation through DialogUtil, and only on
 * OK calls the activity's deleteGoodsCategory with the id and row position.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.view.View;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.activity.GoodsCategoryListActivity;
import com.dradario.rhy.XJSJ.v3.bean.Shop2GoodsCategoryBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;

import java.util.ArrayList;

public class GoodsCategoryAdapter extends BaseArrayListAdapter {
    /**
     * Held as the concrete activity type, not a Context, because both the inner dialog class and
     * deleteGoodsCategory belong to it.
     */
    private GoodsCategoryListActivity myactivity;
    private ArrayList<Shop2GoodsCategoryBean> goodsCategories;


    public GoodsCategoryAdapter(GoodsCategoryListActivity activity, ArrayList<Shop2GoodsCategoryBean> goodsCategories) {
        super(activity, goodsCategories);
        this.myactivity=activity;
        this.goodsCategories=goodsCategories;
    }

    @Override
    public int getContentView() {
        return R.layout.item_goods_category;
    }

    /**
     * position is final because the confirm callback captures it; it is the index at bind time, so
     * it only matches the list while the list is unchanged.
     */
    @Override
    public void onInitView(View view, final int position) {
        final Shop2GoodsCategoryBean bean = goodsCategories.get(position);
        final TextView category_alter_tv = get(view, R.id.category_alter_tv);
        TextView category_name_tv = get(view, R.id.category_name_tv);
        final TextView category_delete_tv = get(view, R.id.category_delete_tv);
        category_name_tv.setText(bean.getName());

        //修改分类名称
        category_alter_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is an inner class, so it must be created through an enclosing
                // activity instance with this qualified new.
                myactivity.new AlertGoodsCategoryDialog(myactivity, bean.getGoodsCategoryId(),bean.getName()).show();
            }
        });

        //删除分类
        category_delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showPublicDialog(myactivity, "是否删除此商品分类？", true, new DialogUtil.DialogBack() {
                    @Override
                    public void clickNO() {

                    }

                    @Override
                    public void clickOK() {
                        myactivity.deleteGoodsCategory(bean.getGoodsCategoryId(),position);
                    }
                });
            }
        });
    }
}
