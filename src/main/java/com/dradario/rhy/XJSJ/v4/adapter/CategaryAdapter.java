/*
 * Binds top-level categories to grid cells, each showing an image, a name and a nested grid of
 * that category's children.
 */
package com.dradario.rhy.XJSJ.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.view.ExpandableGridView2;
import com.dradario.rhy.XJSJ.v4.bean.CategaryBean;

import java.util.List;

/**
 * description: 一级分类
 *
 */
public class CategaryAdapter extends BaseListAdapter2<CategaryBean> {
    private final Context context;
    /**
     * The full category list, handed to each nested grid together with the row position and that
     * category's children.
     */
    private List<CategaryBean> mDtaList;

    public CategaryAdapter(Context context, List<CategaryBean> list) {
        super(context, list);
        this.context = context;
        mDtaList =list;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.griditem_categary, null);
        }
        ImageView img = (ImageView) ViewHolder.get(convertView, R.id.img);
        TextView tv_categary = (TextView) ViewHolder.get(convertView, R.id.tv_categary);
        ExpandableGridView2 gv_categary = (ExpandableGridView2) ViewHolder.get(convertView, R.id.gv_categary);
        CategaryBean bean = getList().get(position);
        MyApplication.getInstance().getImageLoader().displayImage(bean.getImagePath(), img, MyApplication.option1_1);
        tv_categary.setText(bean.getCategaryName());
        // Each bind refills the nested grid, so a recycled cell shows the children of the category
        // now at this position.
        gv_categary.setData(position,bean.getList_child(), mDtaList);
        return convertView;
    }

}
