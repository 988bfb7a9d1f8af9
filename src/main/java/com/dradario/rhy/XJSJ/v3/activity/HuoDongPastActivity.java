/*
 * Shows the list of past activities: creation injects the annotated views, binds an adapter over
 * huodongBeans and sends one request for the history list. A successful reply refills huodongBeans
 * and shows either the list or the no-result layout. A network failure reveals the error layout,
 * and its retry re-sends the same request. Tapping a row opens HuoDongDetailsActivity with that
 * row's activity id.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.HuoDongListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.HuodongBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 往期活动
 */
public class HuoDongPastActivity extends BaseFragmentActivity {

    @ViewInject(R.id.huodong_lv)
    private ListView huodong_lv;
    /**
     * This list is reused in place and never reassigned: the success path clears and refills this
     * same instance, and row clicks index into it by position.
     */
    private ArrayList<HuodongBean> huodongBeans = new ArrayList<>();
    private HuoDongListAdapter adapter;

    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodongpast);
        // initView must run first, because initData calls methods on huodong_lv, which stays null
        // until ViewUtils.inject fills the @ViewInject fields.
        initView();
        initData();
    }


    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("往期活动");
    }


    private void initData() {
        adapter = new HuoDongListAdapter(this, huodongBeans, 0);
        huodong_lv.setAdapter(adapter);


        huodong_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(HuoDongPastActivity.this, HuoDongDetailsActivity.class);

                // The clicked position indexes huodongBeans directly, so rows and list entries
                // must stay in the same order.
                intent.putExtra("activity_id", huodongBeans.get(position).getActivityId());
                startActivity(intent);
            }
        });


        getHuodongListInfo();
    }

    /**
     * 获取往期活动列表
     */
    private void getHuodongListInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        HttpUtil.doPostRequest(UrlsConstant.ACTIVITY_LIST_HISTORY_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                load_error_ll.setVisibility(View.GONE);
                LogUtil.e("ME", "往期活动列表返回信息" + responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    // optInt yields 0 when status is absent or not a number, so such a reply falls
                    // to the final else branch and only shows a toast.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // If data is missing, optJSONObject returns null and the next line throws
                        // a NullPointerException, which the generic catch swallows, leaving the
                        // old list on screen. A missing activityList parses as [] and empties the
                        // list.
                        JSONObject data_json = info_json.optJSONObject("data");
                        huodongBeans.clear();
                        huodongBeans.addAll(JsonUtil.json2beans(data_json.optString("activityList", "[]"), HuodongBean.class));
                        // This calls this class's notifyDataSetChanged, not only the adapter's, so
                        // an empty result swaps the list for the no-result layout.
                        notifyDataSetChanged();

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(HuoDongPastActivity.this);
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
                showProgressBar(false);
                // Only failure shows the error layout; the next successful reply hides it again.
                load_error_ll.setVisibility(View.VISIBLE);
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * With zero entries, for example a reply whose activityList is [], the list view is hidden and
     * the no-result layout shown; any entry reverses both.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        if (huodongBeans.size() == 0) {

            load_no_result_ll.setVisibility(View.VISIBLE);
            huodong_lv.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            huodong_lv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Its single View parameter fits the form Android requires of a layout onClick handler; it
     * re-sends the request without clearing the current list.
     */
    public void loading_again(View view) {
        getHuodongListInfo();
    }
}
