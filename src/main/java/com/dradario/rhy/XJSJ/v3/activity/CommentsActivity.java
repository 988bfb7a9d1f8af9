/*
 * Shows a paged list of comments for either a goods item or a shop, filtered by type 0 to 3 (all,
 * good, middle, bad). The counts and average score come from the Intent and only fill the header
 * labels, while the list rows come from the server. autoRefresh starts pull-to-refresh after 150
 * ms, and onRefreshBegin then resets mPage to 1 and calls getGoodsCommentListInfo; load-more
 * raises mPage before calling the same method. Page 1 replaces commentBeans and later pages append
 * to it, and the adapter shares that list. When a request fails, mPage is rolled back so the next
 * load-more asks for the same page again. Tapping a filter changes mType and triggers a refresh.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.GoodsCommentsAdapter;
import com.dradario.rhy.XJSJ.v3.bean.CommentBean;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.dradario.rhy.XJSJ.v3.view.ScoreView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价界面
 */
public class CommentsActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;//适配器View
    @ViewInject(R.id.all_comments_tv)
    private TextView all_comments_tv;//全部
    @ViewInject(R.id.good_comments_tv)
    private TextView good_comments_tv;//好评
    @ViewInject(R.id.middle_comments_tv)
    private TextView middle_comments_tv;//中评
    @ViewInject(R.id.bad_comments_tv)
    private TextView bad_comments_tv;//差评
    @ViewInject(R.id.average_score1_tv) // 此页面的评分
    private TextView average_score1_tv;
    @ViewInject(R.id.score_scv)
    private ScoreView score_scv;//平均评分
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;// 加载更多
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;// 加载错误的提示
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;// 没数据的提示

    private GoodsCommentsAdapter adapter;
    /**
     * mPage counts from 1, and the "page" parameter is sent only when mPage is above 1.
     */
    private int mPage = 1; // 第几页
    /**
     * The switch in onClick sets mType to 0 for all, 1 for good, 2 for middle and 3 for bad, and
     * it is sent as "type" on every request.
     */
    private int mType = 0; // 评论类型
    private String goodsId, shopId;
    /**
     * These are the totals for all, good, middle and bad comments, used only for the filter
     * labels.
     */
    private int commentCount, commentCount1, commentCount2, commentCount3;
    private float score;
    /**
     * The adapter is given this same list, so it is changed in place and never replaced.
     */
    private ArrayList<CommentBean> commentBeans = new ArrayList<CommentBean>();

    /**
     * The "0.0" pattern keeps one decimal, so a score of 4.37 is shown as "4.4".
     */
    public DecimalFormat df = new DecimalFormat("0.0");//设置保留位数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_comments);
        Intent intent=getIntent();
        goodsId = getIntent().getStringExtra("goodsId");
        shopId = getIntent().getStringExtra("shopId");
        // When neither id is present, the activity finishes before any view is injected or any
        // request is made.
        if (TextUtils.isEmpty(goodsId) && TextUtils.isEmpty(shopId)) {//获取数据失败
            finish();
        } else {
            commentCount=intent.getIntExtra("commentCount",0);
            commentCount1=intent.getIntExtra("commentCount1",0);
            commentCount2=intent.getIntExtra("commentCount2",0);
            commentCount3=intent.getIntExtra("commentCount3",0);
            // The score defaults to 5.0 when the extra is missing.
            score = (float) intent.getDoubleExtra("score",5.0);
            LogUtil.e("score="+score);
            LogUtil.e("commentCount=" + commentCount);
            LogUtil.e("commentCount1=" + commentCount1);
            LogUtil.e("commentCount2=" + commentCount2);
            LogUtil.e("commentCount3=" + commentCount3);
            initView();
            initData();
        }
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("评价");
    }

    private void initData() {
        all_comments_tv.setText("全部(" + commentCount + ")");
        good_comments_tv.setText("好评(" + commentCount1 + ")");
        middle_comments_tv.setText("中评(" + commentCount2 + ")");
        bad_comments_tv.setText("差评(" + commentCount3 + ")");
        average_score1_tv.setText(df.format(score));
        // The score is scaled by 5 and truncated, so 4.3 gives 21.5 and then 21.
        score_scv.setCurrentScore((int) (score * 5));
        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(CommentsActivity.this)) { // 判断网络是否连接
                    // The page is advanced before the request is made; the callbacks report
                    // whether more data exists once the response arrives.
                    mPage++;
                    getGoodsCommentListInfo();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
        // Each refresh keeps the header showing for at least 1000 ms.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The check uses listview_lv, so a pull starts a refresh only when the list is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes the success callback clear the list before adding the
                // new rows.
                mPage = 1;
                getGoodsCommentListInfo();
                // The header is released as soon as the request is sent; both callbacks call
                // refreshComplete again when the reply arrives.
                view_ptr_frame.refreshComplete();
            }
        });
        //创建适配器并设置listview的适配器
        adapter = new GoodsCommentsAdapter(CommentsActivity.this, commentBeans);
        listview_lv.setAdapter(adapter);
        //设置控件的监听
        all_comments_tv.setOnClickListener(this);
        good_comments_tv.setOnClickListener(this);
        middle_comments_tv.setOnClickListener(this);
        bad_comments_tv.setOnClickListener(this);
        //自动刷新
        autoRefresh();
    }

    /**
     * 通知界面Listview数据改变
     */
    public void notifyDataSetChanged() {
        // An empty list shows the no-result layout and hides the whole pull frame, list included.
        adapter.notifyDataSetChanged();
        if (commentBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 列表加载出错点击重新加载按钮
     *
     * @param view
     */
    public void loading_again(View view) {
        // Retrying goes through the same network check as the first load.
        autoRefresh();
    }

    /**
     * 自动刷新，刷新界面数据
     */
    private void autoRefresh() {
        if (NetworkUtils.isNetOpen(this)) {
            // The delayed autoRefresh on the frame fires onRefreshBegin, which sends the request;
            // with no network, only the error layout and a toast appear.
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
            load_no_result_ll.setVisibility(View.GONE);
            load_error_ll.setVisibility(View.GONE);
        } else {
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }

    /**
     * 获得商品评价列表信息
     */
    private void getGoodsCommentListInfo() {
        String url = "";
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(goodsId)) {
            map.put("goodsId", goodsId);//商品ID号
            url = UrlsConstant.GET_GOODS_COMMENTS_URL;
        }
        // shopId is checked second, so when both ids are set the shop URL wins, although both ids
        // are sent.
        if (!TextUtils.isEmpty(shopId)) {//商家服务评论ID号
            map.put("shopId", shopId);
            url = UrlsConstant.SHOP_COMMENT_URL;
        }
        if (mPage != 1) {//页号大于1
            map.put("page", String.valueOf(mPage));
        }
        map.put("type", String.valueOf(mType));
        HttpUtil.doPostRequest(url, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                view_ptr_frame.refreshComplete();
                showProgressBar(false);
                LogUtil.e("COMMENTS:", responseInfo.result);
                // loaded becomes true only after a status-1 reply is parsed, and hasMore turns
                // false only when that page holds no rows. For example, an empty page 3 leaves
                // mPage at 3 and stops load-more.
                boolean loaded = false;
                boolean hasMore = true;
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // When "data" is absent, optString returns "", the constructor throws, and
                        // loaded stays false.
                        JSONObject date_json = new JSONObject(info_json.optString("data"));
                        String comments = date_json.optString("comments", "[]");
                        ArrayList<CommentBean> newBeans = JsonUtil.json2beans(comments, CommentBean.class);
                        // Page 1 comes from a refresh or a filter change and replaces the rows;
                        // any other page appends.
                        if (mPage == 1) {
                            commentBeans.clear();
                        }
                        commentBeans.addAll(newBeans);
                        notifyDataSetChanged();
                        loaded = true;
                        hasMore = !newBeans.isEmpty();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(CommentsActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                }
                // Rollback example: load-more raised mPage from 2 to 3, the reply was not loaded,
                // so mPage goes back to 2 and the next load-more asks for page 3 again. Page 1 is
                // never lowered.
                if (!loaded && mPage > 1) {
                    mPage--;
                }
                // The first argument reports whether the whole list is empty, and the second
                // whether more pages should be offered.
                load_more_list_view_container.loadMoreFinish(commentBeans.isEmpty(), hasMore);
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                view_ptr_frame.refreshComplete();
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
                // The same rollback applies on a network failure, and hasMore stays true so the
                // user can try loading more again.
                if (mPage > 1) {
                    mPage--;
                }
                load_more_list_view_container.loadMoreFinish(commentBeans.isEmpty(), true);
            }
        });
    }

    /**************************************
     * 监听响应方法
     ********************************************/
    @Override
    public void onClick(View view) {
        // Filter taps are ignored while an auto refresh is running. Otherwise all four labels are
        // reset to #333333 and the tapped one is set to orange.
        if (!view_ptr_frame.isAutoRefresh()) {
            all_comments_tv.setTextColor(Color.parseColor("#333333"));
            good_comments_tv.setTextColor(Color.parseColor("#333333"));
            middle_comments_tv.setTextColor(Color.parseColor("#333333"));
            bad_comments_tv.setTextColor(Color.parseColor("#333333"));
            switch (view.getId()) {
                case R.id.all_comments_tv: // 全部
                    all_comments_tv.setTextColor(Color.parseColor("#FF6B37"));
                    // Tapping the filter that is already active only recolors the labels and does
                    // not reload.
                    if (mType != 0) {
                        mType = 0;
                        // The refresh resets mPage to 1, so the list is replaced with comments of
                        // the new type.
                        autoRefresh();
                    }
                    break;
                case R.id.good_comments_tv: // 好评
                    good_comments_tv.setTextColor(Color.parseColor("#FF6B37"));
                    if (mType != 1) {
                        mType = 1;
                        autoRefresh();
                    }
                    break;
                case R.id.middle_comments_tv: // 中评
                    middle_comments_tv.setTextColor(Color.parseColor("#FF6B37"));
                    if (mType != 2) {
                        mType = 2;
                        autoRefresh();
                    }
                    break;
                case R.id.bad_comments_tv: // 差评
                    bad_comments_tv.setTextColor(Color.parseColor("#FF6B37"));
                    if (mType != 3) {
                        mType = 3;
                        autoRefresh();
                    }
                    break;
            }
        }
    }

    /**************************************
     * EventBus事件处理
     ********************************************/
    public void onEventMainThread(KillEvent event) {
        // When a KillEvent is delivered on the main thread, this screen closes.
        finish();
    }
}
