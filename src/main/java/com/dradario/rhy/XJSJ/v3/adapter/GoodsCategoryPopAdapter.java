/*
 * Shows goods category names in a popup list; each row gets only the category name from the bean
 * at its position.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.Shop2GoodsCategoryBean;

import java.util.ArrayList;

public class GoodsCategoryPopAdapter extends BaseArrayListAdapter {
    private Context context;
    private ArrayList<Shop2GoodsCategoryBean> all_goods_categorys;

    public GoodsCategoryPopAdapter(Context context,  ArrayList<Shop2GoodsCategoryBean> all_goods_categorys) {
        // The same list reference is held here and by the base adapter, so both see the same
        // items.
        super(context, all_goods_categorys);
        this.context = context;
        this.all_goods_categorys = all_goods_categorys;
    }

    @Override
    public int getContentView() {
        return R.layout.item_goodscategory_pop;
    }

    @Override
    public void onInitView(View view, int position) {
        Shop2GoodsCategoryBean bean = all_goods_categorys.get(position);
        TextView pop_goodscategory_tv = get(view, R.id.pop_goodscategory_tv);
        ImageView pop_ischeck_iv = get(view,R.id.pop_ischeck_iv);
        pop_goodscategory_tv.setText(bean.getName());
    }
}
