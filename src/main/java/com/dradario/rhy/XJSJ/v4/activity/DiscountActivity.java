/*
 * Picks a coupon for an order. Started with the extras "shopId" and "goodsArr", it requests the
 * coupon list with type "1" and fills couponList, the same list the CouponAdapter shows. Tapping a
 * row returns RESULT_OK with that coupon's "couponId" and "sub", then closes. The confim_back
 * button closes without setting a result. A response with status 0 or data that cannot be parsed
 * gets a toast, and status 0 also closes the screen.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.CouponAdapter;
import com.dradario.rhy.XJSJ.v3.bean.CouponBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountActivity extends BaseFragmentActivity {

    @BindView(R.id.lv_discount)
    ListViewForScrollView lvDiscount;

    /**
     * This same list instance is handed to the adapter, so it must be changed in place, not
     * reassigned, for the adapter to see new rows.
     */
    private ArrayList<CouponBean> couponList = new ArrayList<>();
    CouponAdapter adapter;
    private String mCouponId;
    private String mShopId;
    private String mGoodsArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_discount);
        ButterKnife.bind(this);
        mShopId = getIntent().getStringExtra("shopId");
        mGoodsArr = getIntent().getStringExtra("goodsArr");
        initData();
    }

    @OnClick({R.id.confim_back})
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.confim_back:
                // Closing without setResult gives the caller Android's default RESULT_CANCELED.
                finish();
                break;
        }

    }
    private void initData() {

        // The adapter is attached before the request, so the list stays empty until the response
        // arrives.
        adapter = new CouponAdapter(this,couponList);
        lvDiscount.setAdapter(adapter);

        getCouponListinfo();

        lvDiscount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The click position is used directly as an index into couponList; tapping the
                // third row returns couponList.get(2)'s id and sub.
                mCouponId = couponList.get(position).getCouponId();
                intent.putExtra("couponId",mCouponId);
                intent.putExtra("sub",couponList.get(position).getSub());
                // The caller reads "couponId" and "sub" from the returned intent in its
                // onActivityResult.
                setResult(RESULT_OK, intent);
                finish();
            }
        });


    }


    /**
     * 获取优惠券列表
     */
    private void getCouponListinfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "1");
        HttpUtil.doPostRequest(UrlsConstant.GET_COUPON_LIST, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // Clearing before the refill keeps a repeated load from duplicating rows.
                        couponList.clear();
                        // data is parsed with fastjson while the envelope uses org.json; a missing
                        // "data" makes parsing fail, and the error is reported below.
                        JSONArray jsonArray = JSONArray.parseArray(info_json.optString("data"));
                        for (int i = 0; i < jsonArray.size(); i++) {
                            CouponBean couponBean = new CouponBean();
                            couponBean.setCouponId(jsonArray.getJSONObject(i).getString("couponId"));
                            couponBean.setStatus(jsonArray.getJSONObject(i).getInteger("status"));
                            couponBean.setName(jsonArray.getJSONObject(i).getString("name"));
                            couponBean.setSummary(jsonArray.getJSONObject(i).getString("summary"));
                            couponBean.setCtime(jsonArray.getJSONObject(i).getString("ctime"));
                            couponBean.setEtime(jsonArray.getJSONObject(i).getString("etime"));
                            couponBean.setAttain(jsonArray.getJSONObject(i).getString("attain"));
                            couponBean.setSub(jsonArray.getJSONObject(i).getString("sub"));
                            couponList.add(couponBean);
                        }
                        adapter.notifyDataSetChanged();

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(DiscountActivity.this);
                    } else if (status == 0) {
                        showToast("参数有误");
                        finish();
                    } else {
                        LogUtil.e("提交订单页", msg);
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // Parsing can fail after the list was cleared and partly refilled; if item 3
                    // of 5 fails, rows 1 and 2 are displayed.
                    adapter.notifyDataSetChanged();
                    showToast("数据解析失败");
                } catch (Exception e) {
                    adapter.notifyDataSetChanged();
                    showToast("数据解析失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The progress bar is hidden and couponList is left as it was.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }
}
