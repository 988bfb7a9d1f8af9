/*
 * Shows the current featured activities in a pull-to-refresh list and links to the past-activity
 * screen. After view injection, initData wires the adapter, the refresh and load-more handlers and
 * the click listeners, then sends the first list request. Each successful reply replaces
 * huodongBeans in place; when it carries a nextActivity object, its picB image appears in the
 * upcoming-activity frame. Pulling down and the retry path through autoRefresh both end in the
 * same request method.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.HuodongBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特色活动列表界面
 */
public class HuodongListActivity extends BaseFragmentActivity implements View.OnClickListener {


    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    @ViewInject(R.id.past_huodong_tv)
    private TextView past_huodong_tv;
    private ArrayList<HuodongBean> huodongBeans = new ArrayList<>();
    private HuoDongAdapter adapter;
    @ViewInject(R.id.next_huodong_iv)

    private ImageView next_huodong_iv;
    @ViewInject(R.id.next_huodong_fl)
    private FrameLayout next_huodong_fl;

    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;

    //即将开启的活动的大图地址
    private String next_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong_list);
        // initView must come first: every @ViewInject field stays null until ViewUtils.inject
        // runs, and initData uses them at once.
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("特色活动");
    }

    private void initData() {
        adapter = new HuoDongAdapter(this, huodongBeans);
        load_more_list_view_container.useDefaultHeader();

        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {

                // Loading more sends no request; each trigger only reports finished to the
                // container with the two fixed flags.
                load_more_list_view_container.loadMoreFinish(true, true);

            }
        });
        // The refresh header stays visible for at least 1000 ms, even when the refresh finishes
        // sooner.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when listview_lv cannot scroll further up, that is,
                // when it sits at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getHuodongListInfo();
                // The reply arrives later through the callback, so refreshComplete runs before it;
                // the header's closing is set by the 1000 ms minimum, not by the response.
                view_ptr_frame.refreshComplete();
            }
        });

        listview_lv.setAdapter(adapter);

        listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(HuodongListActivity.this, HuoDongDetailsActivity.class);

                intent.putExtra("activity_id", huodongBeans.get(position).getActivityId());
                startActivity(intent);
            }
        });

        past_huodong_tv.setOnClickListener(this);
        getHuodongListInfo();

    }

    @Override
    public void onClick(View view) {
        // Only past_huodong_tv is handled; clicks from any other view fall through the switch and
        // do nothing.
        switch (view.getId()) {
            case R.id.past_huodong_tv:
                startActivity(new Intent(HuodongListActivity.this, HuoDongPastActivity.class));

                break;
        }

    }

    private void getHuodongListInfo() {

        Map<String, String> map = new HashMap<>();
        HttpUtil.doPostRequest(UrlsConstant.GET_ACTIVITY_LIST_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("ME", "活动列表返回信息" + responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    // A missing or non-numeric status reads as 0 and lands in the final else
                    // branch, which only toasts msg, or the network warning if msg is absent.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // If data is absent, data_json is null and the following call throws a
                        // NullPointerException; the generic catch swallows it and the old list
                        // stays.
                        JSONObject data_json = info_json.optJSONObject("data");
                        huodongBeans.clear();
                        huodongBeans.addAll(JsonUtil.json2beans(data_json.optString("activityList", "[]"), HuodongBean.class));
                        // This calls the adapter directly, so load_no_result_ll and view_ptr_frame
                        // keep their current visibility.
                        adapter.notifyDataSetChanged();


                        // nextActivity is optional. If it is present, its picB address goes to
                        // next_pic and into next_huodong_iv, and the frame is shown. If it is
                        // absent or not an object, the frame is hidden.
                        JSONObject nextActivity_json = data_json.optJSONObject("nextActivity");
                        if (nextActivity_json != null) {
                            next_huodong_fl.setVisibility(View.VISIBLE);
                            next_pic = nextActivity_json.optString("picB");
                            MyApplication.getInstance().getImageLoader().displayImage(next_pic, next_huodong_iv, MyApplication.option1_2);
                        } else {
                            next_huodong_fl.setVisibility(View.GONE);
                        }

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(HuodongListActivity.this);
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
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * The adapter keeps a reference to the very list passed in, which is huodongBeans, so the
     * callback's clear and addAll change what it displays once notified.
     */
    class HuoDongAdapter extends BaseArrayListAdapter {
        private ArrayList<HuodongBean> list;

        public HuoDongAdapter(Context context, ArrayList<HuodongBean> list) {
            super(context, list);
            this.list = list;

        }

        @Override
        public int getContentView() {
            return R.layout.item_huodong_now;
        }

        @Override
        public void onInitView(View view, int position) {

            ImageView huodong_show_iv;

            huodong_show_iv = (ImageView) get(view, R.id.huodong_show_iv);

            MyApplication.getInstance().getImageLoader().displayImage(list.get(position).getPicB(), huodong_show_iv, MyApplication.option1_1);
        }
    }

    /**
     * Zero entries hide the whole pull-to-refresh frame, not just the list, and show the no-result
     * layout; any entry restores the frame.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        if (huodongBeans.size() == 0) {

            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This fits the layout onClick handler form, but unlike the past-activity screen it goes
     * through autoRefresh, which checks the network first.
     */
    public void loading_again(View view) {
        autoRefresh();
    }


    private void autoRefresh() {
        // With a network, the refresh is posted to run 150 ms later and both placeholders are
        // hidden at once; the posted autoRefresh then triggers onRefreshBegin and so the request.
        // Without one, only the error layout and a toast appear and nothing is sent.
        if (NetworkUtils.isNetOpen(this)) {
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
}
