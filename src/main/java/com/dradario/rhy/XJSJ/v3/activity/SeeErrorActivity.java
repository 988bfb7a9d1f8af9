/*
 * Shows a list of shop error reports. On create it posts to SEE_SHOP_ERROR_URL, and on status 1 it
 * parses data.seterrorList into ErrorBeans shown through the inner SeeErrorAdapter, revealing the
 * no-result panel when the list is empty. Status -91 leads to a re-login, while other statuses and
 * network failures show a toast. The screen closes when a KillEvent reaches onEventMainThread.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.ErrorBean;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看店铺纠错列表
 */
public class SeeErrorActivity extends BaseFragmentActivity {

    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeerror);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("查看投诉");
    }

    private void initData() {
        seeError();
    }

    /**
     * 查看纠错
     */
    public void seeError() {
        // No parameter map is built for this request; null is passed in its place.
        HttpUtil.doPostRequest(UrlsConstant.SEE_SHOP_ERROR_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME", "查看纠错返回信息" + (String) responseInfo.result);

                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    if (status == 1) {
                        ArrayList<ErrorBean> beans = (ArrayList<ErrorBean>) JsonUtil.json2beans(
                                info_json.optJSONObject("data").optString("seterrorList", "[]"), ErrorBean.class);
                        // A new adapter is set on each successful answer rather than refilling an
                        // existing one.
                        listview_lv.setAdapter(new SeeErrorAdapter(SeeErrorActivity.this, beans));
                        // The no-result panel is only ever shown here and never hidden again,
                        // since the list loads once per screen.
                        if (beans.size() == 0) {
                            load_no_result_ll.setVisibility(View.VISIBLE);
                        }
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(SeeErrorActivity.this);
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
     * Row adapter for the error list. It keeps its own typed reference to the list it also passes
     * to the base class and binds title and count for each position.
     */
    class SeeErrorAdapter extends BaseArrayListAdapter {

        private ArrayList<ErrorBean> beans;

        public SeeErrorAdapter(Context context, ArrayList<ErrorBean> beans) {
            super(context, beans);
            this.beans = beans;
        }

        @Override
        public int getContentView() {
            return R.layout.item_seeerrorlist;
        }

        @Override
        public void onInitView(View view, int posi) {
            ErrorBean bean = beans.get(posi);
            TextView error_name_tv = (TextView) get(view, R.id.error_name_tv);
            TextView error_count_tv = (TextView) get(view, R.id.error_count_tv);
            // Prefixing "" hands setText a String whatever type getCount returns.
            error_count_tv.setText("" + bean.getCount());
            error_name_tv.setText(bean.getTitle());
        }
    }

    /**
     * Closes this screen when a KillEvent is delivered to it on the main thread.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
