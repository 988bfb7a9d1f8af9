/*
 * Shows the logistics options of one shop so the user can pick one. onCreate reads the shop id and
 * current postage name from the intent, starts an asynchronous POST for the shop's logistics list,
 * then attaches an adapter over the shared logisticsList. When a response arrives, the list is
 * refilled in place. Tapping a row broadcasts the choice and closes the screen.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v4.adapter.MyLogisticAdapter;
import com.dradario.rhy.XJSJ.v4.bean.LogisticsBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceWuLiuActivity extends BaseFragmentActivity {

    private static final String TAG = "ChoiceWuLiuActivity";
    /**
     * Backing list shared with the adapter. The response handler clears and refills this same
     * instance, so the adapter shows the new rows after notifyDataSetChanged without being
     * rebuilt.
     */
    ArrayList<LogisticsBean> logisticsList = new ArrayList<LogisticsBean>();
    @BindView(R.id.lv_logistics)
    ListViewForScrollView lvLogistics;
    MyLogisticAdapter adapter;
    String shopId;
    String postageId;
    String postageName;
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choicewuliu);
        ButterKnife.bind(this);

        // Extras from the caller. shopId is the only one sent to the server, and postageName is
        // passed on to the adapter.
        shopId = getIntent().getStringExtra("shopId");
        postageId = getIntent().getStringExtra("postageId");
        postageName = getIntent().getStringExtra("postageName");


        // The request is asynchronous and its success handler calls adapter.notifyDataSetChanged.
        // The adapter assigned on the next line must therefore exist before a response is handled.
        getShopDetails();
        adapter = new MyLogisticAdapter(getBaseContext(), logisticsList, postageName);
        lvLogistics.setAdapter(adapter);
        lvLogistics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The choice goes out as a broadcast with action action.refreshWuLiu, not as an
                // activity result, so only receivers registered for that action get it. The row
                // index picks from logisticsList, the same list the adapter shows. The price is
                // turned into a String by concatenating an empty string and sent as freight.
                Intent intent = new Intent();
                //通过intent对象调用putExtra方法打包数据
                intent.putExtra("postageId", logisticsList.get(position).getLogisticsId()).
                        putExtra("postageName", logisticsList.get(position).getName()).
                        putExtra("freight", logisticsList.get(position).getPrice() + "");
                intent.setAction("action.refreshWuLiu");
                sendBroadcast(intent);

                finish();
            }
        });

    }

    /**
     * 获取店铺物流信息
     */
    private void getShopDetails() {
        showProgressBar(true);

        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);

        HttpUtil.doPostRequest(UrlsConstant.WULIU_BIAO_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺物流请求返回的数据:" + responseInfo.result);


                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // Status 1 replaces the list with the parsed data array. Status -91 shows msg
                    // and calls PublicUtils.reLogin. Any other value only shows msg, which falls
                    // back to the no-connection text when the response has no msg field.
                    if (status == 1) {
                        ArrayList<LogisticsBean> goods = JsonUtil.json2beans(info_json.optString("data"), LogisticsBean.class);
                        logisticsList.clear();
                        logisticsList.addAll(goods);
                        LogUtil.e(TAG, "店铺物流" + goods.size() + "-------------logisticsList--" + logisticsList.size());
                        adapter.notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ChoiceWuLiuActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "物流请求网络失败code=" + e.getExceptionCode());
            }
        });
    }
}
