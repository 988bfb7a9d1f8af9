/*
 * Lets the user choose between two payment options shown as check boxes, then either saves the
 * choice to the server or hands it back to the caller. The intent's "tag" sets the mode. With 0,
 * both boxes are independent and commit posts a pay-type string through setPayMethod. With any
 * other value, at most one box stays checked and commit returns the string as the "payMethod"
 * result. The intent's "paymethod" string and its "code"/"codes" ints decide which boxes start
 * checked, and the box listeners also record the choice in MyApplication.sp.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceOrderPayActivity extends BaseFragmentActivity {
    @ViewInject(R.id.payorder_zx_cb)
    private CheckBox payorder_zx_cb;
    @ViewInject(R.id.payorder_hd_cb)
    private CheckBox payorder_hd_cb;
    @ViewInject(R.id.confim_back)
    private LinearLayout confim_back;
    @ViewInject(R.id.arrived_layout)
    private RelativeLayout arrivedLayout;
    @ViewInject(R.id.online_layout)
    private RelativeLayout onlineLayout;
    private final String TAG = "ChoiceOrderPayActivity";
    /**
     * Pay-type string. "1,2,3,4" goes with payorder_zx_cb alone, "5" with payorder_hd_cb alone,
     * and "1,2,3,4,5" with both. It starts as the intent value and is replaced on commit.
     */
    private String pay;
    /**
     * payCode presets the boxes when isShop is not 0, and payCode2 does so when it is 0. Both
     * default to 0, which leaves both boxes unchecked in every branch except one: a non-zero
     * isShop with pay "5" checks payorder_hd_cb.
     */
    int payCode, payCode2;
    int isShop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choiceorderpay);
        ViewUtils.inject(this);
        initData();
    }

    private void initData() {
        String tag = getIntent().getStringExtra("tag");
        // "tag" must hold an integer string, because a missing extra or a non-number makes
        // parseInt throw. "paymethod" must also be present, since equals is called on it.
        isShop = Integer.parseInt(tag);
        pay = getIntent().getStringExtra("paymethod");
        payCode = getIntent().getIntExtra("code", 0);
        payCode2 = getIntent().getIntExtra("codes", 0);
        if (isShop == 0) {
            // In this mode, code 1 checks payorder_zx_cb, 2 checks payorder_hd_cb, and 3 checks
            // both, the last only when pay is "1,2,3,4,5". Other codes or pay strings leave the
            // boxes as the layout sets them.
            if (pay.equals("1,2,3,4")) {
                if (payCode2 == 0) {
                    payorder_zx_cb.setChecked(false);
                    payorder_hd_cb.setChecked(false);
                } else if (payCode2 == 1) {
                    payorder_zx_cb.setChecked(true);
                    payorder_hd_cb.setChecked(false);
                } else if (payCode2 == 2) {
                    payorder_zx_cb.setChecked(false);
                    payorder_hd_cb.setChecked(true);
                }
            } else if (pay.equals("1,2,3,4,5")) {
                if (payCode2 == 0) {
                    payorder_zx_cb.setChecked(false);
                    payorder_hd_cb.setChecked(false);
                } else if (payCode2 == 1) {
                    payorder_zx_cb.setChecked(true);
                    payorder_hd_cb.setChecked(false);
                } else if (payCode2 == 2) {
                    payorder_zx_cb.setChecked(false);
                    payorder_hd_cb.setChecked(true);
                } else if (payCode2 == 3) {
                    payorder_zx_cb.setChecked(true);
                    payorder_hd_cb.setChecked(true);
                }
            } else if (pay.equals("5")) {
                if (payCode2 == 0) {
                    payorder_zx_cb.setChecked(false);
                    payorder_hd_cb.setChecked(false);
                } else if (payCode2 == 1) {
                    payorder_zx_cb.setChecked(true);
                    payorder_hd_cb.setChecked(false);
                } else if (payCode2 == 2) {
                    payorder_zx_cb.setChecked(false);
                    payorder_hd_cb.setChecked(true);
                }
            }
            // These listeners store 1 or 2 under "choosePays" only when a click checks the box.
            // Unchecking writes nothing, and commit writes the final value again.
            payorder_zx_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payorder_zx_cb.isChecked()) {
                        MyApplication.sp.edit().putInt("choosePays", 1).commit();
                    }
                }
            });
            payorder_hd_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payorder_hd_cb.isChecked()) {
                        MyApplication.sp.edit().putInt("choosePays", 2).commit();
                    }
                }
            });
        } else {
            // In this mode one box's row is hidden when pay offers a single option: "1,2,3,4"
            // hides arrivedLayout and "5" hides onlineLayout.
            if (pay.equals("1,2,3,4")) {
                arrivedLayout.setVisibility(View.GONE);
                if (payCode == 0) {
                    payorder_zx_cb.setChecked(false);
                    payorder_hd_cb.setChecked(false);
                } else if (payCode == 1) {
                    payorder_zx_cb.setChecked(true);
                    payorder_hd_cb.setChecked(false);
                } else if (payCode == 2) {
                    payorder_zx_cb.setChecked(false);
                    payorder_hd_cb.setChecked(false);
                }
            } else if (pay.equals("1,2,3,4,5")) {
                if (payCode == 0) {
                    payorder_zx_cb.setChecked(false);
                    payorder_hd_cb.setChecked(false);
                } else if (payCode == 1) {
                    payorder_zx_cb.setChecked(true);
                    payorder_hd_cb.setChecked(false);
                } else if (payCode == 2) {
                    payorder_zx_cb.setChecked(false);
                    payorder_hd_cb.setChecked(true);
                }
            } else if (pay.equals("5")) {
                onlineLayout.setVisibility(View.GONE);
                if (payCode == 0) {
                    payorder_zx_cb.setChecked(false);
                    payorder_hd_cb.setChecked(true);
                } else if (payCode == 1) {
                    payorder_zx_cb.setChecked(false);
                    payorder_hd_cb.setChecked(false);
                } else if (payCode == 2) {
                    payorder_zx_cb.setChecked(false);
                    payorder_hd_cb.setChecked(true);
                }
            }
            // After every click each listener unchecks the other box, so at most one box is
            // checked in this mode. It also stores 1 or 2 under "choosePay" when its own box is
            // checked.
            payorder_zx_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payorder_zx_cb.isChecked()) {
                        MyApplication.sp.edit().putInt("choosePay", 1).commit();
                    }
                    payorder_hd_cb.setChecked(false);
                }
            });
            payorder_hd_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payorder_hd_cb.isChecked()) {
                        MyApplication.sp.edit().putInt("choosePay", 2).commit();
                    }
                    payorder_zx_cb.setChecked(false);
                }
            });
        }
    }

    @OnClick({R.id.confim_back, R.id.commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // The else-if chain covers all four box states. With none checked, the toast shows
                // and break leaves the switch before any request is made. For example, both boxes
                // checked give pay "1,2,3,4,5" and store 3 under "choosePays".
                if (isShop == 0) {
                    if (payorder_zx_cb.isChecked() && !payorder_hd_cb.isChecked()) {
                        pay = "1,2,3,4";
                        MyApplication.sp.edit().putInt("choosePays", 1).commit();
                    } else if (!payorder_zx_cb.isChecked() && payorder_hd_cb.isChecked()) {
                        pay = "5";
                        MyApplication.sp.edit().putInt("choosePays", 2).commit();
                    } else if (payorder_zx_cb.isChecked() && payorder_hd_cb.isChecked()) {
                        pay = "1,2,3,4,5";
                        MyApplication.sp.edit().putInt("choosePays", 3).commit();
                    } else if (!payorder_zx_cb.isChecked() && !payorder_hd_cb.isChecked()) {
                        showToast("请选择支付方式");
                        break;
                    }

                    setPayMethod(pay);
                } else {
                    // No both-checked case is needed, because the initData listeners keep at most
                    // one box checked here. The chosen string goes back to the caller with
                    // RESULT_OK, and nothing is sent to the server.
                    if (payorder_zx_cb.isChecked() && !payorder_hd_cb.isChecked()) {
                        pay = "1,2,3,4";
                    } else if (!payorder_zx_cb.isChecked() && payorder_hd_cb.isChecked()) {
                        pay = "5";
                    } else if (!payorder_zx_cb.isChecked() && !payorder_hd_cb.isChecked()) {
                        showToast("请选择支付方式");
                        break;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("payMethod", pay);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
            case R.id.confim_back:
                finish();
                break;
        }
    }

    /**
     * Posts the attribute name "payType", with the pay string as its value, to SET_SHOP_ATTRIBUTE.
     * The activity closes only when the reply's status is 1; otherwise it stays open and shows
     * msg, calling PublicUtils.reLogin for -91.
     */
    private void setPayMethod(final String pay) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", "payType");
        map.put("value", pay);
        HttpUtil.doPostRequest(UrlsConstant.SET_SHOP_ATTRIBUTE, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺支付方式：" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        finish();

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ChoiceOrderPayActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // When the reply is not valid JSON, the progress bar is already hidden, the
                    // stack trace is printed and the activity stays open.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the activity stays open, so commit can be pressed again.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "店铺支付方式设置网络请求失败code=" + e.getExceptionCode());
            }
        });
    }
}
