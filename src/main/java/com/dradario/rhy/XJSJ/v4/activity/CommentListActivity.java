/*
 * Shows a shop's comment list. The overall score passed in the intent is shown as text and in four
 * score views. Comments for the shop id held by the PublicUtils singleton are fetched once and
 * rendered by the inner adapter. initView must run before initData, because initData uses the
 * injected views.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v3.view.ScoreView;
import com.dradario.rhy.XJSJ.v4.adapter.BaseListAdapter2;
import com.dradario.rhy.XJSJ.v4.adapter.ViewHolder;
import com.dradario.rhy.XJSJ.v4.bean.GoodsCommentBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseFragmentActivity {


    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    @ViewInject(R.id.sv_quality)
    private ScoreView sv_quality;
    @ViewInject(R.id.sv_speed)
    private ScoreView sv_speed;
    @ViewInject(R.id.sv_service)
    private ScoreView sv_service;
    @ViewInject(R.id.sv_attitude)
    private ScoreView sv_attitude;
    @ViewInject(R.id.lv_comments)
    private ListViewForScrollView lv_comments;
    private float score;
    /**
     * Page number sent with the request. Nothing here changes it from 1, so only the first page is
     * loaded.
     */
    private int page = 1;
    MyCommentAdapter adapter;
    ArrayList<GoodsCommentBean> commentBeen = new ArrayList<>();
    String shopId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentlist);
        initView();
        initData();
    }


    private void initView() {
        ViewUtils.inject(this);

        initTopBarForLeft("评价列表");

    }

    private void initData() {
        // The score defaults to 0 when the extra is absent. The text shows the float as is, while
        // each ScoreView gets it truncated; for example, 4.7 shows as the text 4.7 and as score 4
        // in every view.
        score = getIntent().getFloatExtra("score", 0);
        tv_score.setText(score + "");
        sv_quality.setCurrentScore((int) score);
        sv_speed.setCurrentScore((int) score);
        sv_service.setCurrentScore((int) score);
        sv_attitude.setCurrentScore((int) score);
        // The shop id comes from the PublicUtils singleton, not from the intent.
        shopId = PublicUtils.getInstance().shopid;
        // The adapter wraps commentBeen before the request is sent, so the success callback can
        // refresh it. The list view receives the adapter right after the request starts.
        adapter = new MyCommentAdapter(this, commentBeen);
        getAllComment();
        lv_comments.setAdapter(adapter);
    }

    //获取评论
    private void getAllComment() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        map.put("page", "" + page);

        HttpUtil.doPostRequest(UrlsConstant.SHOP_COMMENT_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("店铺动态", responseInfo.result);

                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // The list is replaced, not appended. A missing data field defaults to
                        // "[]", which leaves the list empty.
                        commentBeen.clear();
                        commentBeen.addAll(JsonUtil.json2beans(info_json.optString("data", "[]"), GoodsCommentBean.class));
                        adapter.notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(CommentListActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });

    }

    /**
     * Row adapter for comments. Each row shows the avatar, user name, score, time and content of
     * one GoodsCommentBean from the inherited list.
     */
    class MyCommentAdapter extends BaseListAdapter2<GoodsCommentBean> {

        public MyCommentAdapter(Context ct, List<GoodsCommentBean> list) {
            super(ct,list);

        }


        @Override
        public View bindView(int in, View v, ViewGroup vg) {
            GoodsCommentBean m = list.get(in);
            // Inflates a row only when there is no recycled view to reuse. No parent is passed as
            // the root.
            if (v == null) {
                v = mInflater.inflate(R.layout.item_commentlist, null);
            }
            ImageView item_comment_iv = ViewHolder.get(v, R.id.item_comment_iv);
            TextView item_comment_name = ViewHolder.get(v, R.id.item_comment_name);
            ScoreView item_comment_xing = ViewHolder.get(v, R.id.item_comment_xing);
            TextView item_comment_time = ViewHolder.get(v, R.id.item_comment_time);
            TextView item_comment_ping = ViewHolder.get(v, R.id.item_comment_ping);
            MyApplication.getInstance().getImageLoader().displayImage(m.getHeadpic(), item_comment_iv,MyApplication.getInstance().option1_1 );
            item_comment_name.setText(m.getUsername());
            // The bean's score is cast to int before it is shown, dropping any fraction.
            item_comment_xing.setCurrentScore((int)m.getScore());
            item_comment_time.setText(m.getCtime());
            item_comment_ping.setText(m.getContent());
            return v;
        }

    }
}
