/*
 * Lists a shop's shipping options and lets the user add, edit or delete them. getShopDetails posts
 * the shop id and fills logisticsList, which is the same list object MyLogisticsAdapter displays,
 * so it refreshes the adapter in place. Adding and editing open LogisticAddOrUpdataAcitity.
 * Deleting is confirmed in a dialog and then calls getDeleDetails, which reloads the list on
 * success. onResume fetches the list again so changes made on the add/edit screen show up when the
 * user returns.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.adapter.BaseListAdapter2;
import com.dradario.rhy.XJSJ.v4.adapter.ViewHolder;
import com.dradario.rhy.XJSJ.v4.bean.LogisticsBean;
import com.dradario.rhy.XJSJ.v4.view.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsSettingActivity extends BaseFragmentActivity{

    @ViewInject(R.id.tv_add_logistics)
    private TextView tv_add_logistics;// 添加物流

    @ViewInject(R.id.logistics_sv)
    private ScrollListView logistics_sv;

    String  shopId ;//店铺id

    /**
     * Shared by reference with the adapter. Responses must clear and refill this list, not replace
     * it, or the adapter keeps drawing the old list.
     */
    ArrayList<LogisticsBean> logisticsList = new ArrayList<LogisticsBean>();
    MyLogisticsAdapter adapter;
    private final static String TAG ="LogisticsSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logisticssetting);
        initView();
        initData();
    }

    private void initData() {
        initTopBarForLeft("物流设置");
        shopId=getIntent().getStringExtra("shopid");

        // The request's success callback calls adapter.notifyDataSetChanged, and the adapter is
        // only assigned on the lines below.
        getShopDetails();

        adapter=new MyLogisticsAdapter(this,logisticsList);
        logistics_sv.setAdapter(adapter);
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    @OnClick({R.id.tv_add_logistics})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_logistics://添加物流

                // "74" is just a numeric value other than "1": the add/edit screen parses it with
                // Integer.parseInt and treats anything but 1 as add mode.
                startActivity(new Intent(LogisticsSettingActivity.this,LogisticAddOrUpdataAcitity.class).putExtra("update", "74").putExtra("shopid",shopId));

                break;

            default:
                break;
        }
    }

    /**
     * onResume runs right after onCreate, so on first display the list is requested twice. It runs
     * again when the user comes back from the add/edit screen, which finishes itself after a
     * successful save.
     */
    @Override
    public void onResume() {
        super.onResume();
        getShopDetails();
    }
    private void getShopDetails() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        HttpUtil.doPostRequest(UrlsConstant.WULIU_BIAO_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺物流请求返回的数据:" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {


                        // Converts the "data" text into beans, then swaps them into logisticsList
                        // in place so the adapter's reference stays valid.
                        ArrayList<LogisticsBean> goods = JsonUtil.json2beans(
                                info_json.optString("data"), LogisticsBean.class);
                        logisticsList.clear();
                        logisticsList.addAll(goods);

                        LogUtil.e("LogisticsSettingActivity店铺物流", goods.size()+"-------------logisticsList--" + logisticsList.size());
                        adapter.notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(LogisticsSettingActivity.this);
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
                LogUtil.e(TAG, "店铺网络请求失败code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Public so the adapter's delete dialog can call it. It posts only the record id, not the shop
     * id.
     */
    public void getDeleDetails(String logisticsId) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("logisticsId", logisticsId);
        HttpUtil.doPostRequest(UrlsConstant.WULIU__DELETE_BIAO_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺物流请求返回的数据:" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // 重新加载列表
                        getShopDetails();
                        adapter.notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(LogisticsSettingActivity.this);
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
                LogUtil.e(TAG, "店铺网络请求失败code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Non-static inner class, so its row listeners can call the activity's startActivity and
     * getDeleDetails. The list it holds is the activity's logisticsList.
     */
    class MyLogisticsAdapter extends BaseListAdapter2<LogisticsBean>
    {
        private final Context context;
        private List<LogisticsBean> list;

        public MyLogisticsAdapter(Context context , List<LogisticsBean> list) {
            super(context, list);
            this.context=context;
            this.list=list;
        }

        @Override
        public View bindView(final int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                // mInflater is inherited from BaseListAdapter2. Views are inflated only when there
                // is no recycled row to reuse.
                convertView=mInflater.inflate(R.layout.item_updata_logistics, null);
            }
            TextView tv_logistics_name=ViewHolder.get(convertView, R.id.tv_logistics_name);
            TextView tv_logistics_cost=ViewHolder.get(convertView, R.id.tv_logistics_cost);
            TextView give_logistics_tv=ViewHolder.get(convertView, R.id.give_logistics_tv);
            TextView  delete_logistics_tv=ViewHolder.get(convertView, R.id.delete_logistics_tv);

            tv_logistics_name.setText(list.get(position).getName());
            tv_logistics_cost.setText("运费："+list.get(position).getPrice());


            // Listeners are set again on every bind, so a recycled row always acts on its current
            // position. The list is read when the user clicks, not when the row is bound.
            give_logistics_tv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // Edit mode is chosen with "1" and the row's name, id and fee. No "shopid" is
                    // passed, because updates are keyed by logisticsId.
                    startActivity(new Intent(context, LogisticAddOrUpdataAcitity.class).putExtra("update", "1")
                            .putExtra("LogisticsName",list.get(position).getName())// 物流信息的名称
                            .putExtra("logisticsId",list.get(position).getLogisticsId())// 物流信息id
                            .putExtra("price",list.get(position).getPrice()+""));// 物流信息的运费
                }
            });

            delete_logistics_tv.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("确定删除吗？");
                        // Only the positive button deletes. The negative button has a null
                        // listener, so it just closes the dialog.
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                getDeleDetails(list.get(position).getLogisticsId());
                            }
                        })
                                .setNegativeButton("取消", null);
                        AlertDialog dialog = builder.create();
                        dialog.show();

                    }
                });


            return convertView;
        }
    }

}
