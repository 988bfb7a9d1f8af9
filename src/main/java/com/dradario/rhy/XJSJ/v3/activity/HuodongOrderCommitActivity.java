/*
 * Order confirmation screen for an activity. It needs an activity_id extra, loads the user's
 * addresses and the price for a quantity of one, and lets the user change the quantity, pick an
 * address and submit. Each of the four server calls posts a map through HttpUtil.doPostRequest and
 * reads the reply the same way: status 1 is success, -91 shows the message and starts a re-login,
 * and any other status only shows the message. The quantity and total on screen are copied from
 * the price reply, so the stepper buttons change the display only after the server answers. The
 * order request reads the shared addressId and activityId fields, and a successful order opens the
 * payment screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.AddressBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.AddressEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.LoginEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.OrderPayEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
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

public class HuodongOrderCommitActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Filled by ViewUtils.inject in initView; these stay null until then, so nothing may touch
     * them before that call.
     */
    @ViewInject(R.id.no_address_tv)
    private TextView no_address_tv;
    @ViewInject(R.id.address_ll)
    private LinearLayout address_ll;
    @ViewInject(R.id.address_name_tv)
    private TextView address_name_tv;
    @ViewInject(R.id.address_phone_tv)
    private TextView address_phone_tv;
    @ViewInject(R.id.address_tv)
    private TextView address_tv;
    @ViewInject(R.id.addorder_commit_bt)
    private Button addorder_commit_bt;
    @ViewInject(R.id.price_tv)
    private TextView price_tv;
    @ViewInject(R.id.count_reduce_tv)
    private TextView count_reduce_tv;
    @ViewInject(R.id.count_add_tv)
    private TextView count_add_tv;
    @ViewInject(R.id.count_tv)
    private TextView count_tv;


    /**
     * Holds the last fetched address list; only its first entry is ever shown or selected.
     */
    private ArrayList<AddressBean> addressBeans = new ArrayList<AddressBean>();

    /**
     * Selected address id, set from the first listed address or from an AddressEvent; submitting
     * is refused while it is empty.
     */
    private String addressId;
    private String activityId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_huodongordercommit);

        // Without this id no price or order request can be built, so an empty or missing extra
        // closes the screen before any view setup or request runs.
        activityId = getIntent().getStringExtra("activity_id");

        if (TextUtils.isEmpty(activityId)) {
            finish();
        } else {
            initView();
            initData();
        }

    }


    private void initView() {
        // Must run before initData, which registers listeners on the injected fields.
        ViewUtils.inject(this);

        initTopBarForLeft("确认订单");
    }

    private void initData() {
        no_address_tv.setOnClickListener(this);
        address_ll.setOnClickListener(this);
        addorder_commit_bt.setOnClickListener(this);
        count_reduce_tv.setOnClickListener(this);
        count_add_tv.setOnClickListener(this);

        // Placeholders only; the price request for "1" sent just below overwrites both with the
        // server's values.
        count_tv.setText("1");
        price_tv.setText("0");
        getAddressList();
        getHudongPrice("1");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the filled address block and the empty-address prompt open the address manager
            // with the select_address extra.
            case R.id.address_ll:
            case R.id.no_address_tv:
                Intent intent = new Intent(this, AddressMangerActivity.class);
                intent.putExtra("select_address", "select_address");
                startActivity(intent);

                break;
            case R.id.count_reduce_tv:
                String count2 = count_tv.getText().toString().trim();
                // Lower bound: "3" requests the price for "2", while "0" only shows a toast.
                // count_tv is not changed here; the price reply sets it.
                if (Integer.valueOf(count2) == 0) {
                    showToast("数量不能小于0");
                } else {
                    getHudongPrice(String.valueOf(Integer.valueOf(count2) - 1));
                }
                break;
            case R.id.count_add_tv:
                String count1 = count_tv.getText().toString().trim();
                // Upper bound: "99998" requests "99999", and at "99999" only a toast is shown.
                if (Integer.valueOf(count1) == 99999) {
                    showToast("数量已最大");
                } else {
                    getHudongPrice(String.valueOf(Integer.valueOf(count1) + 1));
                }

                break;
            case R.id.addorder_commit_bt:
                // Checks run in order: network first, then a selected address, then a non-zero
                // quantity.
                if (!NetworkUtils.isNetOpen(this)) {
                    showToast(getResources().getString(R.string.no_network));
                } else if (TextUtils.isEmpty(addressId)) {
                    showToast("还没选择默认地址呢！");
                } else {
                    final String num = count_tv.getText().toString().trim();
                    // Rejects an empty count and zero written with one to five digits; "0" and
                    // "000" are blocked, "10" passes.
                    if (num == null || num.equals("") || num.equals("0") || num.equals("00") || num.equals("000") || num.equals("0000") || num.equals("00000")) {
                        showToast("数量不能为0");
                    } else {
                        // The order is sent only after the user confirms; choosing no does
                        // nothing. num is final so the callback can read it.
                        DialogUtil.showPublicDialog(this, "是否提交订单？", true, new DialogUtil.DialogBack() {
                            @Override
                            public void clickOK() {
                                createHuodongOrder(num);
                            }

                            @Override
                            public void clickNO() {

                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 获取用户地址列表信息
     */
    public void getAddressList() {
        // The progress bar is hidden again at the start of both callbacks, whether the request
        // succeeds or fails.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        HttpUtil.doPostRequest(UrlsConstant.GET_ALL_ADDRESS, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("地址列表返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // Used as the toast text when the reply carries no msg.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = new JSONObject(info_json.optString("data"));
                        addressBeans.clear();
                        // A missing addressList is read as an empty JSON array, which gives an
                        // empty list.
                        addressBeans.addAll(JsonUtil.json2beans(data_json.optString("addressList", "[]"), AddressBean.class));

                        // Defaults to the "no address" prompt, which is swapped for the address
                        // block only when at least one address came back.
                        no_address_tv.setVisibility(View.VISIBLE);
                        address_ll.setVisibility(View.GONE);

                        if (addressBeans.size() > 0) {
                            // The first entry becomes the selection; with three addresses, index 0
                            // is shown and its id stored. An empty list leaves addressId
                            // unchanged.
                            AddressBean bean = addressBeans.get(0);
                            address_name_tv.setText(bean.getLinkman());
                            address_phone_tv.setText(bean.getPhone());
                            address_tv.setText(bean.getAddressDet());
                            addressId = bean.getUserAddressId();

                            no_address_tv.setVisibility(View.GONE);
                            address_ll.setVisibility(View.VISIBLE);
                        }
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(HuodongOrderCommitActivity.this);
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
                // Any transport failure shows a generic message and logs the exception code.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 获取地址信息
     */
    public void getAddressInfoById(String userAddressId) {
        // Fills the address views from one address fetched by id. It does not set addressId; the
        // caller must do that before calling.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userAddressId", userAddressId);
        HttpUtil.doPostRequest(UrlsConstant.GET_ADDRESS_BY_ID, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("地址信息返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = new JSONObject(info_json.optString("data"));
                        address_name_tv.setText(data_json.optString("linkman"));
                        address_phone_tv.setText(data_json.optString("phone"));
                        address_tv.setText(data_json.optString("addressDet"));

                        // Unlike the list load, a successful reply here always shows the address
                        // block.
                        no_address_tv.setVisibility(View.GONE);
                        address_ll.setVisibility(View.VISIBLE);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(HuodongOrderCommitActivity.this);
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


    private void createHuodongOrder(String count) {
        // Sends the confirmed count together with the current addressId and activityId.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("count", count);
        map.put("addressId", addressId);
        map.put("activityId", activityId);
        HttpUtil.doPostRequest(UrlsConstant.CREATE_HUODONG_ORDER_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("提交订单返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = new JSONObject(info_json.optString("data"));
                        // Passes the new order's id and total to the payment screen. optDouble
                        // gives NaN when priceCount is absent. This screen stays open until an
                        // OrderPayEvent or KillEvent arrives.
                        Intent intent = new Intent(HuodongOrderCommitActivity.this, HuodongPayManagerActivity.class);
                        intent.putExtra("activityOrdersId", data_json.optString("activityOrdersId"));
                        intent.putExtra("priceCount", data_json.optDouble("priceCount"));
                        startActivity(intent);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(HuodongOrderCommitActivity.this);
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
     * Asks the server for the total at the requested count. Both the total and the count come from
     * the reply, so a failed or rejected request leaves the old count showing.
     */
    private void getHudongPrice(String count) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("count", count);
        map.put("activityId", activityId);
        HttpUtil.doPostRequest(UrlsConstant.GET_HUODONG_PRICE_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("提交订单返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = new JSONObject(info_json.optString("data"));
                        String priceCount = data_json.optString("priceCount");
                        price_tv.setText(priceCount);
                        // The displayed count is the server's echoed count, not the value that was
                        // requested.
                        count_tv.setText(data_json.optString("count"));
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(HuodongOrderCommitActivity.this);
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


    public void onEventMainThread(AddressEvent event) {
        // Replaces the selected address id and then reloads that address's details into the views.
        addressId = event.getAddressId();
        LogUtil.e("addressid=" + addressId);
        getAddressInfoById(addressId);
    }

    public void onEventMainThread(OrderPayEvent event) {
        // Closes only on a successful payment; a failed payment leaves this screen open for
        // another try.
        if (event.isSuccess()) {
            finish();
        }
    }

    public void onEventMainThread(LoginEvent event) {
        // Reloads the addresses after a login, such as one started by a -91 reply, and reselects
        // the first address.
        if (event.isLogin()) {
            getAddressList();
        }
    }

    public void onEventMainThread(KillEvent event) {
        // Closes this screen for every KillEvent, without checking any field of the event.
        finish();
    }
}
