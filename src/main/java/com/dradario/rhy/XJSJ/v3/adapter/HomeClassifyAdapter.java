/*
 * Binds a list of HomeCategory items to rows of item_home_classify_list, each showing the category
 * name and its picture loaded through the application's shared image loader with option1_1.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.HomeCategory;

import java.util.List;

/**
 * 首页分类adapter
 */
public class HomeClassifyAdapter extends BaseArrayListAdapter {
    /**
     * Same list passed to the base adapter; onInitView reads the row's item from it by position.
     */
    private List<HomeCategory> list;

    public HomeClassifyAdapter(Context context,List<HomeCategory> list){
        super(context,list);
        this.list = list;
    }

    @Override
    public int getContentView() {
        return R.layout.item_home_classify_list;
    }

    @Override
    public void onInitView(View convertView, int position) {
        HomeCategory bean = list.get(position);
        ImageView classify_top_iv = (ImageView) get(convertView, R.id.classify_top_iv);
        TextView classify_title_tv = (TextView) get(convertView, R.id.classify_title_tv);
        classify_title_tv.setText(bean.getName());
        MyApplication.getInstance().getImageLoader().displayImage(bean.getPic(),classify_top_iv,MyApplication.option1_1);
    }
}
