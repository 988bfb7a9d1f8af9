/*
 * Shows the user's recommendation code and a paged list of users, each with a name, an avatar and
 * a time, with pull-to-refresh and load-more. Both gestures end in getCoommentListInfo, which
 * posts mPage. On status 1 it writes the code into comment_code_tv and parses the users into
 * RecommendUser objects, which replace the contents of recommendList (page 1) or are appended to
 * it. MyCommendAdapter reads recommendList straight from the activity, so the list is created in
 * initData before the adapter and is always refilled in place. After each response the footer is
 * told whether another page may exist; a KillEvent closes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.dradario.rhy.XJSJ.v3.view.NoScrollForListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名 MyCommendActivity
 * @描述 我的推荐
 */
public class MyCommendActivity extends BaseFragmentActivity {

    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;
    @ViewInject(R.id.listview_lv)
    private NoScrollForListView listview_lv;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;
    @ViewInject(R.id.recommend_ll)
    private LinearLayout recommend_ll;
    @ViewInject(R.id.comment_code_tv)
    private TextView comment_code_tv;

    /**
     * Starts at 0 and becomes 1 on the first pull; load-more increments it, and a failed request
     * steps it back without going below 1.
     */
    private int mPage;
    private MyCommendAdapter adapter;
    private List<RecommendUser> recommendList;
    /**
     * Set from each successful response and null until the first one arrives.
     */
    private String recommendCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycommend);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("我的推荐");
        recommend_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("##### recommendCode="+recommendCode);
                if (!TextUtils.isEmpty(recommendCode)){
                }
            }
        });
    }

    private void initData() {
        // 设置footview的LoadMore
        load_more_list_view_container.useDefaultHeader();
        // Registered before the pull handler, but both paths end in the same request method and
        // share mPage.
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(MyCommendActivity.this)) {
                    // Incremented before the request and rolled back on failure, so a failed page
                    // is asked for again on the next load-more.
                    mPage++;
                    //获取数据
                    getCoommentListInfo();
                } else {
                    // Without a network mPage is not incremented and no request is sent.
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });

        // 下拉刷新设置
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                // Using listview_lv as the content to test means a pull starts a refresh only when
                // the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listview_lv, view2);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Unlike load-more, this path makes no network check; an offline request ends in
                // onFailure, which leaves mPage at 1.
                mPage = 1;
                getCoommentListInfo();
                // Called right after the asynchronous request is issued, so the header closes on
                // its own timing, held at least the 1000 ms set above.
                view_ptr_frame.refreshComplete();
            }
        });
        // Must exist before the adapter is built and before any response arrives, since both the
        // adapter and the response handler use this same object.
        recommendList = new ArrayList<>();
        adapter = new MyCommendAdapter(MyCommendActivity.this, recommendList);
        listview_lv.setAdapter(adapter);

        // Starts the first load through the pull handler when a network is available.
        autoRefresh();
    }

    /**
     * list 列表更新并处理是否显示无数据View的逻辑
     */
    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // An empty list hides only the list view and keeps the pull-to-refresh frame visible, so a
        // pull can still reload.
        if (recommendList.size() == 0) {
            listview_lv.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        } else {
            listview_lv.setVisibility(View.VISIBLE);
            // The no-result layout is only ever hidden here, never shown.
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重新加载页面
     */
    private void loading_again(View view) {
        autoRefresh();
    }

    /**
     * 开启自动刷新,view_ptr_frame刷新之后会回调PtrHandler的方法onRefreshBegin
     */
    private void autoRefresh() {
        // The check is made once, when autoRefresh is called, not when the delayed refresh later
        // fires.
        if (NetworkUtils.isNetOpen(MyCommendActivity.this)) {
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 150 ms after posting and triggers onRefreshBegin, which resets mPage to
                    // 1 and sends the request.
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
        } else {
            showToast(getResources().getString(R.string.no_network));
        }
    }

    /**
     * 请求推荐列表
     */
    private void getCoommentListInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        // mPage goes out as its decimal string, e.g. "3" on the second load-more after a pull.
        map.put("page", String.valueOf(mPage));
        HttpUtil.doPostRequest(UrlsConstant.MY_RECOMMEND_LIST, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                // Stays true unless a status-1 response is fully parsed, so errors and non-1
                // statuses leave load-more enabled.
                boolean hasMore = true;
                LogUtil.e("我的推荐返回信息=" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // The connection-error text is the fallback when the response carries no msg.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        //解析数据
                        JSONObject data_json = new JSONObject(info_json.optString("data"));
                        recommendCode = data_json.optString("recommendCode");
                        // The code is shown even when the user list that follows fails to parse,
                        // since it is set before the loop.
                        comment_code_tv.setText(recommendCode);
                        ArrayList<RecommendUser> newBeans = new ArrayList<RecommendUser>();
                        // A missing or non-array recommendUsersList gives null, length() throws,
                        // and the generic catch takes over before the list is touched.
                        JSONArray user_array = data_json.optJSONArray("recommendUsersList");
                        for (int i = 0; i < user_array.length(); i++) {
                            JSONObject user_json = (JSONObject) user_array.get(i);
                            RecommendUser bean = new RecommendUser();
                            bean.setUsername(user_json.optString("username"));
                            bean.setCtime(user_json.optString("ctime"));
                            bean.setHeadpic(user_json.optString("headpic"));
                            newBeans.add(bean);
                        }
                        // Only page 1 clears the list, so a pull discards earlier pages while
                        // load-more appends.
                        if (mPage == 1) {
                            recommendList.clear();
                        }
                        recommendList.addAll(newBeans);
                        // An empty page is what switches load-more off; any non-empty page,
                        // however short, leaves it on.
                        hasMore = !newBeans.isEmpty();
                        notifyDataSetChanged();
                    } else if (status == -91) {//登录失效
                        showToast(msg);
                        PublicUtils.reLogin(MyCommendActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on every success path, so the footer always leaves its loading state;
                // the first argument reflects the whole list, not this page.
                load_more_list_view_container.loadMoreFinish(recommendList.isEmpty(), hasMore);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                // For example, a failed page 3 drops mPage to 2, and the next load-more asks for 3
                // again; a failed page 1 stays at 1.
                if (mPage > 1) mPage--;
                // hasMore is passed as true so the footer keeps offering load-more after a network
                // error.
                load_more_list_view_container.loadMoreFinish(recommendList.isEmpty(), true);
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    public class MyCommendAdapter extends BaseArrayListAdapter {


        /**
         * The list given here is the activity's recommendList, which onInitView also reads
         * directly.
         */
        public MyCommendAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getContentView() {
            return R.layout.item_mycommand;
        }

        @Override
        public void onInitView(View convertView, int position) {
            // Reads the outer recommendList rather than a field of its own, so rows always reflect
            // the activity's current list object.
            RecommendUser bean = recommendList.get(position);
            CircleImageView headpic_iv = get(convertView, R.id.headpic_iv);
            TextView name_tv = get(convertView, R.id.name_tv);
            TextView time_tv = get(convertView, R.id.time_tv);

            // The avatar URL comes from headpic and is loaded through the application's shared
            // image loader with its option1_1 settings.
            MyApplication.getInstance().getImageLoader().displayImage(bean.getHeadpic(), headpic_iv,
                    MyApplication.option1_1);
            name_tv.setText(bean.getUsername());
            time_tv.setText(bean.getCtime());
        }
    }

    /**
     * EventBus发布的消息，退出所有界面
     *
     * @param event KillEvent
     */
    public void onEventMainThread(KillEvent event) {
        // When a KillEvent is delivered on the main thread, this screen finishes.
        finish();
    }

    /**
     * One parsed user row; ctime is kept as the raw string from the response and shown as it is.
     */
    class RecommendUser {
        private String username;
        //推荐人头像
        private String headpic;
        //推荐时间
        private String ctime;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getHeadpic() {
            return headpic;
        }

        public void setHeadpic(String headpic) {
            this.headpic = headpic;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }
    }
}
