/*
 * Shows the user's bank cards in a list loaded from the server, and leads to adding a card or
 * opening one card's details. Each card in the response's data array becomes a BankCardBean in
 * bankCardBeans, which is the same list the adapter reads, and the adapter is redrawn once all are
 * parsed. Adding a card, opening a card and pressing back all finish this screen. Two more
 * requests check whether a payment password is set before adding a card (request 113 reloads the
 * list afterwards) and delete a card by its id, reloading and posting a wallet refresh event on
 * success.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BankcardListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.BankCardBean;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.RefrshWalletEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.BankcardDetailsActivity;
import com.dradario.rhy.XJSJ.v4.activity.SetPayPwdActivity1;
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
 * 当前类:我的钱包>钱包>银行卡列表
 */

public class BankcardListActivity extends BaseFragmentActivity {

    @ViewInject(R.id.bankcards_lv)
    private ListView bankcards_lv; // 银行卡表单
    @ViewInject(R.id.add_bankcard_ll)
    private TextView add_bankcard_ll; // 添加银行卡
    @ViewInject(R.id.back)
    private ImageView back; // 返回

    /**
     * The adapter is built around bankCardBeans itself, so rows added to that list appear only
     * after notifyDataSetChanged.
     */
    private BankcardListAdapter adapter; // 银行卡列表适配器
    // 存储银行卡信息的列表

    final ArrayList<BankCardBean> bankCardBeans = new ArrayList<BankCardBean>();
    private final String TAG;

    public BankcardListActivity() {
        TAG = "BankcardListActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcardlist);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("银行卡");
    }

    private void initData() {
        //添加银行卡
        add_bankcard_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button opens the add-card screen directly and closes the list, so coming
                // back shows a freshly created list.
                startActivity(new Intent(BankcardListActivity.this, AddBankcardActivity.class));
                finish();
            }
        });
        // 创建银行卡适配器
        adapter = new BankcardListAdapter(this, bankCardBeans);
        bankcards_lv.setAdapter(adapter);
        // 给表单绑定单条点击事件
        bankcards_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(BankcardListActivity.this,
                        BankcardDetailsActivity.class);
                // 传递数据，表单索引
                intent.putExtra("item", position + "");
                startActivity(intent);  // 跳转至银行卡详情
                finish();
            }
        });
        // 返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The card list is requested once when the screen opens.
        getBankCardsInfo();
    }
//检查是否设置了支付密码
    private void isHavePayPSWD() {
        // The request has no parameters. The progress bar is hidden in both callbacks.
        HttpUtil.doPostRequest(UrlsConstant.IS_HAVE_PAY_PSWD_URL, null, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("BankcardListActivity", "是否设置过支付密码" + responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) { // 请求成功
                                JSONObject data_json = info_json.optJSONObject("data");
                                if (data_json != null) {
                                    // isSet defaults to -1 when the field is missing. Only 0 (open
                                    // the set-password screen) and 1 (open add card for result
                                    // 113) do anything.
                                    int isSet = data_json.optInt("isSet", -1);
                                    if (isSet == 0) {   //未设置
                                        startActivity(new Intent(BankcardListActivity.this, SetPayPwdActivity1.class));
                                    } else if (isSet == 1) {  //已设置 进入添加银行卡
                                        startActivityForResult(new Intent(BankcardListActivity.this, AddBankcardActivity.class), 113);
                                    }
                                }

                            } else if (status == -91) {// 帐号异常或修改密码登录被挤下
                                showToast(msg);
                                PublicUtils.reLogin(BankcardListActivity.this);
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
                        LogUtil.e("BankcardListActivity", "code=" + e.getExceptionCode());
                    }
                }
        );
    }
//添加银行卡成功的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from request 113 reloads the list, whatever the result code, including a
        // cancel.
        if (113==requestCode){
            getBankCardsInfo();
        }
    }

    //请求所有银行卡
    private void getBankCardsInfo() {
        // The progress bar is hidden again in both onSuccess and onFailure.
        showProgressBar(true);
        HttpUtil.doPostRequest(UrlsConstant.BANKCAEDLIST_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("BankcardListActivity", "银行卡列表返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) { // 请求成功
                        // If "data" is missing or is not an array, optJSONArray gives null, the
                        // length call throws, and the empty catch at the end leaves the list as it
                        // was.
                        JSONArray data_json = info_json.optJSONArray("data");
                        if (data_json.length() == 0) { // 无记录
                            LogUtil.e("BankcardListActivity", "请求的数据为空");
                        }

                        //得到银行卡数据解析
                        for (int i = 0; i < data_json.length(); i++) {
                            // Only card number, bank name and bank picture are copied. A missing
                            // field becomes an empty string through optString.
                            JSONObject bank_json = (JSONObject) data_json.get(i);
                            BankCardBean newBeans = new BankCardBean();
                            newBeans.setBankCardNo(bank_json.optString("bankCardNo"));//银行卡卡号
                            newBeans.setBankName(bank_json.optString("bankName"));//银行卡名称
                            newBeans.setBankPic(bank_json.optString("bankPic"));//银行图
                            bankCardBeans.add(newBeans);
                        }
                        // The adapter is notified once, after every card has been added.
                        adapter.notifyDataSetChanged();
                    } else if (status == -91) {// 帐号异常或修改密码登录被挤下
                        showToast(msg);
                        PublicUtils.reLogin(BankcardListActivity.this);
                    } else {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e1) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("BankcardListActivity", "code=" + e.getExceptionCode());
            }
        });
    }
//删除银行卡
    private void deleteBankCard(String usersBankId) {
        showProgressBar(true);
        HashMap<String, String> map = new HashMap<String, String>();
        // The server identifies the card to delete by its usersBankId.
        map.put("usersBankId", usersBankId);
        HttpUtil.doPostRequest(UrlsConstant.DELETE_BANKCARD_URL,map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("BankcardListActivity", "银行卡列表返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) { // 请求成功
                        // After a successful delete the list is requested again, and
                        // RefrshWalletEvent tells wallet screens to reload.
                        getBankCardsInfo();
                        EventBus.getDefault().post(new RefrshWalletEvent());
                    } else if (status == -91) {// 帐号异常或修改密码登录被挤下
                        showToast(msg);
                        PublicUtils.reLogin(BankcardListActivity.this);
                    } else {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e1) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("BankcardListActivity", "code=" + e.getExceptionCode());
            }
        });

    }

  
    /**
     * EventBus calls this on the main thread for a posted KillEvent while the activity is
     * registered, closing the screen.
     */
    public void onEventMainThread(KillEvent killEvent) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen redraws from the cards already held and does not fetch them
        // again.
        adapter.notifyDataSetChanged();
    }
}
