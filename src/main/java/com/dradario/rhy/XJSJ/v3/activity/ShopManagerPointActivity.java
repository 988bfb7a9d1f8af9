/*
 * Shows a shop's points-management screen. onCreate inflates the layout, injects the annotated
 * views, sets the top-bar title and posts a request with no parameters to the shop points
 * endpoint. A status of 1 fills in the order count and five level values, then sizes a bar view to
 * show progress toward the fifth level. A status of -91 shows the message and starts re-login; any
 * other status only shows the message. A network failure hides the progress bar and shows a
 * connection toast, and a KillEvent delivered on the main thread closes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分管理 *
 */

public class ShopManagerPointActivity extends BaseFragmentActivity {
    /**
     * These fields are filled by ViewUtils.inject in initView and stay null until then.
     */
    @ViewInject(R.id.current_ordercount_tv)
    private TextView current_ordercount_tv;
    @ViewInject(R.id.current_count_v)
    private View current_count_v;
    @ViewInject(R.id.unfinish_v)
    private View unfinish_v;
    @ViewInject(R.id.point_topic_iv)
    private ImageView point_topic_iv;
    @ViewInject(R.id.point1_tv)
    private TextView point1_tv;
    @ViewInject(R.id.point2_tv)
    private TextView point2_tv;
    @ViewInject(R.id.point3_tv)
    private TextView point3_tv;
    @ViewInject(R.id.point4_tv)
    private TextView point4_tv;
    @ViewInject(R.id.point5_tv)
    private TextView point5_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because injection looks up these ids in the
        // inflated view tree.
        setContentView(R.layout.activity_shopmanagerpoint);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("积分管理");
    }

    private void initData() {
        getShopPointInfo();
    }

    /**
     * When a KillEvent is delivered on the main thread, this screen closes.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }


    public void getShopPointInfo() {
        // The progress bar shown here is hidden at the start of both onSuccess and onFailure,
        // before any parsing.
        showProgressBar(true);
        // The map stays empty, so the request carries no form parameters.
        Map<String, String> map = new HashMap<>();
        HttpUtil.doPostRequest(UrlsConstant.SHOP_POINT_SHOW_URL, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("开服务类店铺返回信息", responseInfo.result);
                        try {
                            try {
                                JSONObject info_json = new JSONObject(responseInfo.result);
                                int status = info_json.optInt("status");
                                // When the reply has no "msg" field, the connection-error text is
                                // used in its place.
                                String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                                if (status == 1) {
                                    JSONObject data_json = info_json.optJSONObject("data");
                                    // optInt returns 0 for a missing key, so an absent count or
                                    // level shows as 0.
                                    int ordersCount = data_json.optInt("ordersCount");
                                    int pointValue1 = data_json.optInt("v1");
                                    int pointValue2 = data_json.optInt("v2");
                                    int pointValue3 = data_json.optInt("v3");
                                    int pointValue4 = data_json.optInt("v4");
                                    int pointValue5 = data_json.optInt("v5");
                                    // For example, 12 orders is shown as "12单".
                                    current_ordercount_tv.setText(ordersCount + "单");
                                    point1_tv.setText(pointValue1 + "");
                                    point2_tv.setText(pointValue2 + "");
                                    point3_tv.setText(pointValue3 + "");
                                    point4_tv.setText(pointValue4 + "");
                                    point5_tv.setText(pointValue5 + "");

                                    // progress bar width is the share of the top level scaled to the screen width
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (ordersCount * 1.0 / pointValue5 * MyApplication.sWidthPix), LinearLayout.LayoutParams.MATCH_PARENT);
                                    // For example, 30 orders with v5 = 100 on a 1080-pixel-wide
                                    // screen gives 30 / 100 × 1080 = 324 px; the int cast
                                    // truncates any fraction.
                                    current_count_v.setLayoutParams(lp);
                                } else if (status == -91) {
                                    showToast(msg);
                                    // The toast is shown first, then PublicUtils.reLogin is called
                                    // with this activity.
                                    PublicUtils.reLogin(ShopManagerPointActivity.this);
                                } else {
                                    showToast(msg);
                                }
                            } catch (JSONException e) {
                            }
                        } catch (Exception e) {
                            // If status is 1 but "data" is missing, optJSONObject returns null and
                            // the resulting NullPointerException is caught and printed here.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String errorMsg) {
                        showProgressBar(false);
                        showToast("无法连接，请检查网络设置");
                        // Logs the xUtils exception code only; the user sees the fixed toast.
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                });
    }
}
