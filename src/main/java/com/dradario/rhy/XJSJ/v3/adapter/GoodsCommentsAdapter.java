/*
 * Binds one goods review row: the reviewer's avatar and name, the time, four separate sub-scores,
 * the comment text and an overall star score.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.CommentBean;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.ScoreView;

import java.util.ArrayList;

public class GoodsCommentsAdapter extends  BaseArrayListAdapter{

    private Context context;
    private ArrayList<CommentBean> beans;

    public GoodsCommentsAdapter(Context context, ArrayList<CommentBean> beans) {
        super(context, beans);
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getContentView() {
        return R.layout.item_goods_comment;
    }

    @Override
    public void onInitView(View view, int position) {
        CircleImageView civ_userpic = get(view, R.id.civ_userpic);
        TextView tv_username = get(view, R.id.tv_username);
        TextView tv_time = get(view, R.id.tv_time);
        TextView tv_qualify = get(view, R.id.tv_qualify);
        TextView tv_speed = get(view, R.id.tv_speed);
        TextView tv_service = get(view, R.id.tv_service);
        TextView tv_attitude = get(view, R.id.tv_attitude);
        TextView tv_content = get(view, R.id.tv_content);
        ScoreView score_scv = get(view, R.id.score_scv_c);
        CommentBean bean = beans.get(position);
        // The avatar is loaded through the application's shared image loader using its option1_1
        // display options.
        MyApplication.getInstance().getImageLoader().displayImage(bean.getHeadpic(),civ_userpic,MyApplication.option1_1);
        tv_username.setText(bean.getUsername());
        // The time is shown exactly as the bean returns it, with no date formatting.
        tv_time.setText(bean.getCtime());
        // String.valueOf is needed because TextView.setText with an int would treat the number as
        // a string resource id.
        tv_qualify.setText(String.valueOf(bean.getS1()));
        tv_speed.setText(String.valueOf(bean.getS2()));
        tv_service.setText(String.valueOf(bean.getS3()));
        tv_attitude.setText(String.valueOf(bean.getS4()));
        tv_content.setText(bean.getContent());
        // The (int) cast drops any fractional part, e.g. 4.7 would become 4 before reaching
        // ScoreView.
        score_scv.setCurrentScore((int)bean.getScore());
    }
}
