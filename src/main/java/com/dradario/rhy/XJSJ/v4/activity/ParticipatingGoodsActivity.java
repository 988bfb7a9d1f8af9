/*
 * Shows the products of one sales campaign in two tabs that share a single list. One tab holds the
 * products already in the campaign; the other holds the shop's on-sale products that are not in it
 * yet. The intent extras choose the campaign and the starting tab. Every load first fetches the
 * campaign's products into inGoodsList; only when the add tab is showing does it then fetch the
 * shop's products and drop any whose goods ID is in inGoodsList. Both lists are refilled in place
 * and redrawn with notifyDataSetChanged, and showTab swaps which adapter the list uses.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.Shop2ManagerGoodsBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.adapter.MyInGoodsAdapter;
import com.dradario.rhy.XJSJ.v4.adapter.TakeInGoodsAdapter;
import com.dradario.rhy.XJSJ.v4.bean.SalesActivityBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 促销活动的参与商品：“已参与”页列出活动里的商品（可移出），
 * “添加商品”页列出店里在售、尚未参与的商品（可加入）。
 * extras: "salesId" 活动ID；"tag" 为 "goodlist" 时先显示已参与的商品
 */
public class ParticipatingGoodsActivity extends BaseFragmentActivity {

    /**
     * Log tag for the raw server responses that both requests print.
     */
    private static final String TAG = "ParticipatingGoodsActivity";

    @BindView(R.id.tv_in_goods)
    TextView tvInGoods;
    @BindView(R.id.tv_add_goods)
    TextView tvAddGoods;
    @BindView(R.id.lv_participating_goods)
    ListView lvParticipatingGoods;
    @BindView(R.id.tv_no_goods)
    TextView tvNoGoods;

    /**
     * Campaign ID sent with the first request and handed to both adapters; when it is empty or
     * null, nothing is ever loaded.
     */
    private String salesId;
    // 活动里已有的商品
    private ArrayList<SalesActivityBean> inGoodsList = new ArrayList<>();
    // 可加入活动的商品
    private ArrayList<Shop2ManagerGoodsBean> addGoodsList = new ArrayList<>();
    /**
     * Adapter over inGoodsList, attached while the joined tab is showing.
     */
    private TakeInGoodsAdapter inGoodsAdapter;
    /**
     * Adapter over addGoodsList, attached on the add tab; both lists are only cleared and
     * refilled, never reassigned, so the list objects passed to the adapters stay the ones that
     * get filled.
     */
    private MyInGoodsAdapter addGoodsAdapter;
    // true：当前显示已参与的商品
    private boolean showInGoods = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participating_goods);
        ButterKnife.bind(this);
        initTopBarForLeft("参与商品");
        salesId = getIntent().getStringExtra("salesId");
        // Calling equals on the literal makes a missing tag give false, so the add tab is the
        // default start and the field's initial true is always overwritten here.
        showInGoods = "goodlist".equals(getIntent().getStringExtra("tag"));
        inGoodsAdapter = new TakeInGoodsAdapter(this, inGoodsList, salesId);
        addGoodsAdapter = new MyInGoodsAdapter(this, addGoodsList, salesId);
        // Whenever the attached adapter reports zero rows, the list is hidden and tvNoGoods shows
        // instead.
        lvParticipatingGoods.setEmptyView(tvNoGoods);
        // 新建活动时还没有活动ID，需先保存活动
        if (TextUtils.isEmpty(salesId)) {
            showToast("请先保存活动");
            // Still colours the tabs and attaches an adapter so the empty view appears, but no
            // request is ever made.
            showTab();
            return;
        }
        getInGoodsList();
    }

    /**
     * Both tab texts route here; any other ID leaves showInGoods as it was but still redraws and
     * reloads.
     */
    @OnClick({R.id.tv_in_goods, R.id.tv_add_goods})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_in_goods:
                showInGoods = true;
                break;
            case R.id.tv_add_goods:
                showInGoods = false;
                break;
        }
        showTab();
        // 每次切换都重新加载，两页的商品互相排除
        if (!TextUtils.isEmpty(salesId)) {
            // Reloads from the server on every tap, even onto the tab already shown; on the add
            // tab the shop list is fetched only after this request succeeds.
            getInGoodsList();
        }
    }

    private void showTab() {
        // The selected tab is red and the other black; both colours are set every time because the
        // flag can change either way.
        tvInGoods.setTextColor(showInGoods ? getResources().getColor(R.color.red) : getResources().getColor(R.color.black));
        tvAddGoods.setTextColor(showInGoods ? getResources().getColor(R.color.black) : getResources().getColor(R.color.red));
        lvParticipatingGoods.setAdapter(showInGoods ? inGoodsAdapter : addGoodsAdapter);
    }

    /**
     * 活动里已有的商品；在“添加商品”页时再接着加载店里的商品
     */
    private void getInGoodsList() {
        // Hidden again in both callbacks; on the add tab the chained request shows it once more.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("salesId", salesId);
        HttpUtil.doPostRequest(UrlsConstant.GET_HUODONG_LIST, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "活动参与商品列表" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt gives 0 when "status" is missing or not a number, which falls through
                    // to the generic message branch.
                    int status = info_json.optInt("status");
                    // The network-error text doubles as the message when the response carries no
                    // "msg".
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        inGoodsList.clear();
                        // A missing "data" parses as an empty array, so the tab empties instead of
                        // keeping stale rows.
                        inGoodsList.addAll(JsonUtil.json2beans(info_json.optString("data", "[]"), SalesActivityBean.class));
                        // Reattaching the adapter here keeps the list in step if the user switched
                        // tabs while the request was running.
                        showTab();
                        inGoodsAdapter.notifyDataSetChanged();
                        // The shop list is filtered against inGoodsList, so it must be fetched
                        // only after this list is refilled; on the joined tab it is skipped.
                        if (!showInGoods) {
                            getShopGoodsList();
                        }
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ParticipatingGoodsActivity.this);
                    } else {
                        // Any status other than 1 or -91 only shows the message and leaves both
                        // lists as they were.
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                // No server message exists on failure, so a fixed network text is shown and the
                // lists keep their old contents.
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 店里在售的商品，去掉已参与活动的
     */
    private void getShopGoodsList() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        // Asks only for status "1" and page "1", so the add tab holds at most what that single
        // page returns.
        map.put("status", "1");
        map.put("page", "1");
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP2_GOODSLIST_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺商品列表" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // Goods IDs already in the campaign, collected once so each shop item is
                        // checked in constant time. For example, campaign IDs {"12","15"} with
                        // shop items 12, 13 and 15 leave only 13 in addGoodsList.
                        Set<String> inIds = new HashSet<>();
                        for (SalesActivityBean bean : inGoodsList) {
                            inIds.add(bean.getGoodsId());
                        }
                        addGoodsList.clear();
                        for (Shop2ManagerGoodsBean bean : JsonUtil.json2beans(info_json.optString("data", "[]"), Shop2ManagerGoodsBean.class)) {
                            if (!inIds.contains(bean.getGoodsId())) {
                                addGoodsList.add(bean);
                            }
                        }
                        // No showTab call here, because the campaign load that chained this
                        // request already attached the adapter for the current tab.
                        addGoodsAdapter.notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ParticipatingGoodsActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "code=" + e.getExceptionCode());
            }
        });
    }
}
