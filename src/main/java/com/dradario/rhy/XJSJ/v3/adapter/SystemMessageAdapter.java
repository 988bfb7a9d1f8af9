/*
 * Binds each system message bean into a list row, filling the type, creation time and content text
 * views from the bean; the unread marker is hidden on every row.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.SystemMessageBean;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;

import java.util.ArrayList;

/**
 * 系统消息
 */
public class SystemMessageAdapter extends BaseArrayListAdapter {
    /**
     * Same list the base adapter holds; onInitView indexes it by position.
     */
    private ArrayList<SystemMessageBean> beans;
    public SystemMessageAdapter(Context context, ArrayList<SystemMessageBean> beans) {
        super(context, beans);
        this.beans = beans;
    }

    @Override
    public int getContentView() {
        return R.layout.item_systemmessage;
    }

    @Override
    public void onInitView(View view, int position) {
        SystemMessageBean bean = beans.get(position);
        CircleImageView message_type_civ = get(view, R.id.message_type_iv);
        ImageView unread_iv = get(view, R.id.unread_iv);
        TextView message_type_tv = get(view, R.id.message_type_tv);
        TextView message_time_tv = get(view, R.id.message_time_tv);
        TextView message_content_tv = get(view, R.id.message_content_tv);

        message_type_tv.setText(bean.getMessageType());
        message_time_tv.setText(bean.getCtime());
        message_content_tv.setText(bean.getContent());
        // Hidden unconditionally, regardless of the bean, so no row shows an unread state.
        unread_iv.setVisibility(View.GONE);
    }
}
