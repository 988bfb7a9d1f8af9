/*
 * Renders each ShopDynamicBean as a list row showing its content as the title and its ctime as the
 * time, refilling a recycled row when the list passes one in.
 */
package com.dradario.rhy.XJSJ.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.bean.ShopDynamicBean;

import java.util.List;

public class ShopDynamicAdapter extends BaseListAdapter2<ShopDynamicBean> {


    public ShopDynamicAdapter(Context context, List<ShopDynamicBean> mBeans) {
        super(context, mBeans);
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is given; otherwise the existing row's text
        // views are overwritten with this position's bean.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_dynamic, null);
        }

        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);

        ShopDynamicBean bean = (ShopDynamicBean) getList().get(position);

        tv_title.setText(bean.getContent());
        tv_time.setText(bean.getCtime());

        return convertView;
    }

}
