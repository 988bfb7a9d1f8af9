/*
 * Shows a refund screen in one of two modes, chosen by the "Type" intent extra. Mode "1" lets the
 * buyer type a reason and apply for a refund. Mode "2" loads the order's stored refund reason and
 * lets the seller agree or refuse. Each action asks for confirmation in a dialog, posts the order
 * id to a server endpoint through HttpUtil, then closes the screen. Replies are JSON in which
 * status 1 means success and -91 sends the user to log in again, and a successful application or
 * refusal posts an OrdersStatusEvent so other screens can react to the order change.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.OrdersStatusEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundMoneyActivity extends BaseFragmentActivity {
    private final static String TAG = "RefundMoneyActivity";
    @ViewInject(R.id.et_refund_content)
    private EditText et_refund_content;
    @ViewInject(R.id.tv_refundmonry)
    private TextView tv_refundmonry;
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;
    @ViewInject(R.id.commit_pass)
    private Button commit_pass;//同意退款
    @ViewInject(R.id.commit_no_pass)
    private Button commit_no_pass;//不同意退款
    @ViewInject(R.id.ll_pass)
    private LinearLayout ll_pass;
    /**
     * Refund amount from the intent; it is only displayed as text and never parsed as a number
     * here.
     */
    String money;
    /**
     * Order id used by the buyer's refund application; the seller actions use orderId instead.
     */
    String id;
    /**
     * Reason text captured from the input when the buyer taps submit, then passed to applyRefund.
     */
    String reasonList;
    /**
     * Mode from the intent, "1" for the buyer side and "2" for the seller side; any other value
     * sets no title and leaves both button groups at their layout defaults.
     */
    String type;
    /**
     * Only read from the intent in mode "2", so it stays null on the buyer side.
     */
    String orderId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refundmoney);
        initView();
        initData();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // Fills every @ViewInject field from the content view, so it must run after setContentView
        // and before initData touches those views.
        ViewUtils.inject(this);

    }

    /**
     * 填入数据
     */
    private void initData() {
        /**
         * 获取目前的状态，买家端还是卖家端
         */
        type = getIntent().getStringExtra("Type");
        /**
         * 获取退款的金额和订单编号
         */
        money = getIntent().getStringExtra("money");
        id = getIntent().getStringExtra("id");
        tv_refundmonry.setText("" + money);
        LogUtil.e(TAG, "money" + money + "          -------id" + id);
        // The "Type" extra must be present, since equals is called on it directly; mode "1" shows
        // only the submit button and hides the agree/refuse pair.
        if (type.equals("1")) {
            initTopBarForLeft("退款理由");
            commit_bt.setVisibility(View.VISIBLE);
            ll_pass.setVisibility(View.GONE);
        } else if (type.equals("2")) {
            /**
             * 获取订单编号
             */
            orderId = getIntent().getStringExtra("ordersId");
            initTopBarForLeft("退款审核");
            commit_bt.setVisibility(View.GONE);
            ll_pass.setVisibility(View.VISIBLE);
            // Loads the buyer's refund reason into et_refund_content, so the seller reviews it in
            // the same field the buyer typed into.
            getBuyerOrderInfo();
        }

        /**
         * 提交退款理由
         */
        commit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                reasonList = et_refund_content.getText().toString();
                // An empty input stops before any dialog appears; text of only spaces is not empty
                // and passes this check.
                if (TextUtils.isEmpty(reasonList)) {
                    showToast("请填写退款理由");
                    return;
                }
                DialogUtil.showPublicDialog(RefundMoneyActivity.this, "确定退款？", true, new DialogUtil.DialogBack() {
                    @Override
                    public void clickOK() {
                        // finish() runs as soon as the request is queued, so the screen closes
                        // without waiting for the reply; the outcome reaches the user only as a
                        // toast from the callback.
                        applyRefund(id, reasonList);
                        finish();
                    }

                    @Override
                    public void clickNO() {

                    }
                });

            }
        });
        // Agree and refuse both send orderId, and their buttons are visible only in mode "2".
        commit_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showPublicDialog(RefundMoneyActivity.this, "确定退款？", true, new DialogUtil.DialogBack() {
                    @Override
                    public void clickOK() {
                        agreeRefund();
                        finish();
                    }

                    @Override
                    public void clickNO() {

                    }
                });
            }
        });
        commit_no_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showPublicDialog(RefundMoneyActivity.this, "确定不同意退款？", true, new DialogUtil.DialogBack() {
                    @Override
                    public void clickOK() {
                        refuseRefund();
                        finish();
                    }

                    @Override
                    public void clickNO() {

                    }
                });
            }
        });
    }

    /**
     * 申请退款
     */
    private void applyRefund(String ordersId, String reason) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", ordersId);
        map.put("reason", reason);
        // Status 1 gives a toast and posts OrdersStatusEvent(true); -91 shows the server message
        // and calls reLogin; any other status shows a fixed failure toast instead of the server's
        // msg. A reply that is not valid JSON is only printed.
        HttpUtil.doPostRequest(UrlsConstant.APPLY_REFUND_ORDERS, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("退款申请返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // Falls back to the connection-error text when the reply has no msg key; in
                    // this method msg is shown only for status -91.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("已申请");
                        EventBus.getDefault().post(new OrdersStatusEvent(true));
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(RefundMoneyActivity.this);
                    } else {
                        showToast("申请失败");
                    }

                } catch (JSONException e) {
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
     * 获取订单详细信息
     */
    private void getBuyerOrderInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", orderId);
        // Fetches the seller's view of the order only to read its refund reason; the amount still
        // comes from the intent.
        HttpUtil.doPostRequest(UrlsConstant.SELLER_ORDERDETAIL_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("卖家订单详情返回结果", responseInfo.result);

                try {
                    // A parse error, or a reply without a data object, ends in one of the catch
                    // blocks below with no toast; the progress bar has already been hidden.
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // optString returns an empty string when refundReason is absent, so the
                        // field is then cleared.
                        et_refund_content.setText(data_json.optString("refundReason"));

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(RefundMoneyActivity.this);
                    } else {

                        showToast(msg);
                    }
                } catch (JSONException e) {


                } catch (Exception e) {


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
     * 同意退款
     */
    private void agreeRefund() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", orderId);
        HttpUtil.doPostRequest(UrlsConstant.SELLER_AGREE_REFUND, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("同意退款返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // Success closes the screen again and, unlike refuseRefund and applyRefund,
                    // posts no OrdersStatusEvent.
                    if (status == 1) {
                        showToast("成功");
                        finish();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(RefundMoneyActivity.this);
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
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 不同意退款
     */
    private void refuseRefund() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("ordersId", orderId);
        // Same status handling as agreeRefund, except that success posts OrdersStatusEvent(true)
        // and does not call finish itself.
        HttpUtil.doPostRequest(UrlsConstant.SELLER_REFUSE_REFUND, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("不同意退款返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("操作成功");
                        EventBus.getDefault().post(new OrdersStatusEvent(true));

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(RefundMoneyActivity.this);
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
                // This failure text differs from the connection-error text used by the other three
                // requests.
                showToast("访问失败");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }
}
