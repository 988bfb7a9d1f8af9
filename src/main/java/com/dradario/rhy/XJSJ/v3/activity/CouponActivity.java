/*
 * Shows the user's coupons in three ViewPager pages, one CouponListFragment per state, and lets
 * the user redeem a coupon by number. Pages and titles are built from parallel arrays and bound to
 * WechatTab through TabPagerAdapter. Redeeming posts the number to the server. On success the
 * field is cleared and AddCouponEvent(true) is posted for subscribers, while status -91 restarts
 * login.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.fragment.CouponListFragment;
import com.dradario.rhy.XJSJ.v3.util.Event.AddCouponEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.WechatTab;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠券：按类型分页显示优惠券，可输入券号兑换优惠券
 */
public class CouponActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.wechat_tab)
    private WechatTab wechat_tab;
    @ViewInject(R.id.coupon_vp)
    private ViewPager coupon_vp;
    @ViewInject(R.id.coupon_number_et)
    private EditText coupon_number_et; // 兑换券号
    @ViewInject(R.id.convert_coupon_btn)
    private Button convert_coupon_btn; // 兑换

    private String TAG = "CouponActivity";
    /**
     * Page i holds types[i] under titles.get(i), so the three lists must stay the same length and
     * order.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<String> titles = new ArrayList<String>();
    // 各页的优惠券类型，与优惠券状态一致：1 未使用，3 已使用，4 已过期
    private String[] types = {"1", "3", "4"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("我的优惠券");
        titles.add("未使用");
        titles.add("已使用");
        titles.add("已过期");
        convert_coupon_btn.setOnClickListener(this);
    }

    private void initData() {
        for (String type : types) {
            CouponListFragment fragment = CouponListFragment.newInstance();
            Bundle args = new Bundle();
            // The type is passed as a string, unlike the int type used by the order pages.
            args.putString("type", type);
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        // All pages stay alive, so each list keeps its state while the user switches tabs.
        coupon_vp.setOffscreenPageLimit(fragments.size());
        coupon_vp.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        wechat_tab.setViewPager(coupon_vp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.convert_coupon_btn) {
            String number = coupon_number_et.getText().toString().trim();
            // Input is trimmed, so blank input never reaches the server.
            if (number.equals("")) {
                showToast("请输入优惠券券号");
            } else {
                convertCoupon(number);
            }
        }
    }

    // 兑换优惠券
    private void convertCoupon(String number) {
        // Hidden again in both callbacks.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("number", number);
        HttpUtil.doPostRequest(UrlsConstant.ADD_COUPON_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "兑换优惠券返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // The default text is shown only when msg is absent.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("兑换成功");
                        // The field is cleared only on success, so a rejected number stays in
                        // place for editing.
                        coupon_number_et.setText("");
                        // Posted so any subscriber to AddCouponEvent can react to the new coupon.
                        EventBus.getDefault().post(new AddCouponEvent(true));
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(CouponActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and no toast appears.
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
