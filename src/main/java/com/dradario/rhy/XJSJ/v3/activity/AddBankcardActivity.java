/*
 * Collects cardholder, card number, bank, branch and phone, checks them, and posts them to the
 * add-card endpoint. The bank is picked from a list fetched on first tap and kept in two parallel
 * lists, and the chosen id stays in bankId until submit. On success it posts RefrshWalletEvent,
 * returns RESULT_OK and closes; status -91 sends the user to log in again. A KillEvent also closes
 * the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.RefrshWalletEvent;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前类:我的钱包>银行卡列表>添加银行卡
 */
public class AddBankcardActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.person_name_et)
    private EditText person_name_et; // 持卡人
    @ViewInject(R.id.bank_card_et)
    private EditText bank_card_et; // 银行卡号
    @ViewInject(R.id.choose_bank_tv)
    private TextView choose_bank_tv; // 选择银行
    @ViewInject(R.id.bank_sub_name_et)
    private EditText bank_sub_name_et; // 开户支行
    @ViewInject(R.id.phone_et)
    private EditText phone_et; // 预留手机号
    @ViewInject(R.id.is_agree_cb)
    private CheckBox is_agree_cb; // 同意协议
    @ViewInject(R.id.bankcard_agreement_tv)
    private TextView bankcard_agreement_tv; // 银行卡协议
    @ViewInject(R.id.add_bankcard_btn)
    private Button add_bankcard_btn; // 添加

    private final String TAG = "AddBankcardActivity";
    // 银行列表
    private ArrayList<String> bankIds = new ArrayList<String>();
    /**
     * Shares its index with bankIds: bankNames.get(i) is the label shown for bankIds.get(i).
     */
    private ArrayList<String> bankNames = new ArrayList<String>();
    /**
     * Null until a bank is picked in the dialog, and submit is refused while it is null.
     */
    private String bankId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankcard);
        initView();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("添加银行卡");
        choose_bank_tv.setOnClickListener(this);
        bankcard_agreement_tv.setOnClickListener(this);
        add_bankcard_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_bank_tv:
                // The list is fetched only while empty; if the server returned no banks, the next
                // tap fetches again.
                if (bankIds.size() == 0) {
                    getBankList();
                } else {
                    showBankDialog();
                }
                break;
            case R.id.bankcard_agreement_tv:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("url", UrlsConstant.BANKCARD_WORDWEB_URL));
                break;
            case R.id.add_bankcard_btn:
                // Fields are trimmed, so input made only of spaces counts as empty.
                String personname = person_name_et.getText().toString().trim();
                String bankcard = bank_card_et.getText().toString().trim();
                String bankname = bank_sub_name_et.getText().toString().trim();
                String phone = phone_et.getText().toString().trim();
                // Checks run in form order and stop at the first failure with a single toast; for
                // example, an empty name hides any problem with the phone.
                if (personname.equals("")) {
                    showToast("持卡人姓名不能为空");
                } else if (bankcard.equals("")) {
                    showToast("银行卡号不能为空");
                } else if (bankId == null) {
                    showToast("请选择银行");
                } else if (bankname.equals("")) {
                    showToast("开户支行不能为空");
                } else if (phone.equals("")) {
                    showToast("手机号不能为空");
                } else if (!PublicUtils.checkPhone(phone)) {
                    showToast("手机号码格式不正确");
                } else if (!is_agree_cb.isChecked()) {
                    showToast("请先同意银行卡服务协议");
                } else {
                    addBankCard(personname, bankcard, bankname, phone);
                }
                break;
            default:
                break;
        }
    }

    private void showBankDialog() {
        new AlertDialog.Builder(this)
                .setTitle("选择银行")
                .setItems(bankNames.toArray(new String[bankNames.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, and it indexes both lists the same way.
                        bankId = bankIds.get(which);
                        choose_bank_tv.setText(bankNames.get(which));
                    }
                })
                .show();
    }

    //获取银行列表
    private void getBankList() {
        // The loading view is hidden again in both callbacks.
        showProgressBar(true);
        HttpUtil.doPostRequest(UrlsConstant.BANKLIST_ID_NAME_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "银行列表返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // The fallback text is used only when the response carries no msg.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONArray data_json = info_json.optJSONArray("data");
                        // Both lists are cleared before filling, so a refetch never duplicates
                        // entries.
                        bankIds.clear();
                        bankNames.clear();
                        // A missing data array leaves both lists empty, which leads to the
                        // no-banks toast.
                        for (int i = 0; data_json != null && i < data_json.length(); i++) {
                            JSONObject bank_json = data_json.getJSONObject(i);
                            bankIds.add(bank_json.optString("bankId"));
                            bankNames.add(bank_json.optString("bankName"));
                        }
                        if (bankIds.size() == 0) {
                            showToast("暂无可选银行");
                        } else {
                            showBankDialog();
                        }
                    } else if (status == -91) {// 帐号异常或修改密码登录被挤下
                        showToast(msg);
                        PublicUtils.reLogin(AddBankcardActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is only logged, and the user sees no
                    // message.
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

    //添加银行卡
    private void addBankCard(String personname, String bankcard, String bankname, String phone) {
        showProgressBar(true);
        // Request parameters: bankid comes from the dialog choice and the rest from the trimmed
        // form fields.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bankid", bankId);
        map.put("bankname", bankname);
        map.put("personname", personname);
        map.put("bankcard", bankcard);
        map.put("phone", phone);
        HttpUtil.doPostRequest(UrlsConstant.ADD_BANKCARD_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "添加银行卡返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("添加成功");
                        // The event is posted before finishing so subscribers can refresh;
                        // RESULT_OK informs a caller that used startActivityForResult.
                        EventBus.getDefault().post(new RefrshWalletEvent());
                        setResult(RESULT_OK);
                        finish();
                    } else if (status == -91) {// 帐号异常或修改密码登录被挤下
                        showToast(msg);
                        PublicUtils.reLogin(AddBankcardActivity.this);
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

    /**
     * Lets another screen close this one by posting KillEvent.
     */
    public void onEventMainThread(KillEvent killEvent) {
        finish();
    }
}
