/*
 * Shows complaints as list rows, each with the complaint's content text and the complainant's
 * username.
 */
package com.dradario.rhy.XJSJ.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.bean.ComplaintBean;

import java.util.List;

/**
 * The base class is used raw, so the typed list below is kept to read ComplaintBean values without
 * casts.
 */
public class ComplaintAdapter extends BaseListAdapter2 {

    private List<ComplaintBean> list;
    private Context mContext;

    public ComplaintAdapter(Context context, List<ComplaintBean> list) {
        super(context, list);
        this.list = list;
        this.mContext = context;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_seecomplaint, null);
        }
        TextView tv_complaint_message = (TextView) ViewHolder.get(convertView, R.id.tv_complaint_message);
        TextView tv_complaint_name = (TextView) ViewHolder.get(convertView, R.id.tv_complaint_name);
        ImageView iv_seecomplaint = (ImageView) ViewHolder.get(convertView, R.id.iv_seecomplaint);
        // Both text fields read the held list by position, the same list reference given to the
        // base class.
        tv_complaint_message.setText(list.get(position).getContent());
        tv_complaint_name.setText(list.get(position).getUsername());
        iv_seecomplaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });


        return convertView;
    }
}
