/*
 * Shows the shop's goods groups fetched from the server and links to screens for creating a group
 * and editing the list. The list is requested from initData in onCreate and again from every
 * onResume. As a result the first launch sends two requests, and each return from a child screen
 * reloads the list. A successful response replaces the adapter with a new CatagoryAdapter over the
 * data array. A KillEvent closes the screen, and finish reports RESULT_OK only when
 * all_goods_categorys holds entries.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.GoodsCategoryListActivity;
import com.dradario.rhy.XJSJ.v3.bean.Shop2GoodsCategoryBean;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.adapter.shop.good.CatagoryAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsCatagory1ListActivity extends BaseFragmentActivity {
    private final static String TAG = "GoodsCatagory1ListActivity";

    @ViewInject(R.id.goods_category_lv)
    private ListView goods_category_lv;
    @ViewInject(R.id.tv_addgoodscateg_edit)
    private TextView tv_addgoodscateg_edit;
    private CatagoryAdapter adapter;
    private ArrayList<Shop2GoodsCategoryBean> all_goods_categorys = new ArrayList<Shop2GoodsCategoryBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodscategorylist1);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getGoodsCategoryListInfo();
    }

    private void initData() {
        initTopBarForLeft("分组管理");
        getGoodsCategoryListInfo();

    }

    @OnClick({R.id.add_goods_bt, R.id.tv_addgoodscateg_edit})
    public void onClick(View view) {
        switch (view.getId()) {
            //添加新的商品类型
            case R.id.add_goods_bt:
                startActivity(new Intent(GoodsCatagory1ListActivity.this, CreateGoodsGroupActivity.class));
                break;
            case R.id.tv_addgoodscateg_edit:
                startActivity(new Intent(GoodsCatagory1ListActivity.this, GoodsCategoryListActivity.class));
                break;
        }
    }

    //获取商品分类列表信息
    public void getGoodsCategoryListInfo() {
        showProgressBar(true);
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP2_GOODSCATEGORY_URL, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("综合类商铺商品分类列表返回信息", responseInfo.result);
                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                int statusCode = respondJson.getIntValue("status");
                // Only status 1 touches the list. Any other status leaves the previous adapter and
                // rows in place and shows no message.
                if (statusCode == 1) {
                    JSONArray parmsArray = respondJson.getJSONArray("data");
                    // Building a new adapter each time drops the old one, so the rows always match
                    // the latest server response.
                    adapter = new CatagoryAdapter(parmsArray, GoodsCatagory1ListActivity.this);
                    goods_category_lv.setAdapter(adapter);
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
     * 收到关闭事件时结束页面
     *
     * @param event
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

    /**
     * 分类列表不为空时设置返回结果
     */
    @Override
    public void finish() {
        if (all_goods_categorys.size() > 0) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /** 添加商品分组 */
    public void addGoodsCategory(String name) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        HttpUtil.doPostRequest(UrlsConstant.ADD_SHOP2_GOODSCATEGORY_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("添加综合类商铺商品分类返回信息", responseInfo.result);

            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });

    }
}
