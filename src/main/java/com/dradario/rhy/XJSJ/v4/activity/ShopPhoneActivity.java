/*
 * Lets the user edit the shop phone number, using the same layout pattern and endpoint as the
 * shop-name screen. The number arrives as the "phone" extra and is shown with the cursor at its
 * end. Submitting a non-empty value posts it with the attribute key "phone" and then closes the
 * screen. The reply callback hides the progress bar and reports the result by toast.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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

public class ShopPhoneActivity extends BaseFragmentActivity{
    private final String TAG="ShopPhoneActivity";
    @ViewInject(R.id.et_shop_phone)
    private EditText et_shop_phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopphone);
        initData();
    }
    private void initData() {
        // Injection runs here instead of in a separate initView, before et_shop_phone is first
        // used in the next lines.
        ViewUtils.inject(this);
        String phone = getIntent().getStringExtra("phone");
        // No "" is appended here, so the extra is passed to setText exactly as received.
        et_shop_phone.setText(phone);
        CharSequence text = et_shop_phone.getText();
        if(text instanceof Spannable){
            Spannable spanText = (Spannable)text;
            // Puts the cursor after the last digit; for example, an 11-character number leaves it
            // at position 11.
            Selection.setSelection(spanText, text.length());
        }
    }
    @OnClick({R.id.commit_bt, R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_bt:
                // No trim here, unlike the name screen: "  " passes the empty check and is sent as
                // two spaces.
                String phone = et_shop_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("号码不能设置为空");
                    // Returning here skips finish(), so the screen stays open for correction; at
                    // this point it acts the same as break.
                    return;
                } else {
                    changeShopName(phone);
                    // Closes the screen without waiting for the reply; results arrive only through
                    // the callback's toasts.
                    finish();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Despite its name, this method sends the phone attribute; the map's "name" entry below
     * chooses which attribute the server changes.
     */
    private void changeShopName(final String phone) {
        showProgressBar(true);
        Map<String,String> map=new HashMap<>();
        map.put("name","phone");
        map.put("value",phone);
        HttpUtil.doPostRequest(UrlsConstant.SET_SHOP_ATTRIBUTE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺电话设置："+responseInfo.result);
                try {
                    JSONObject info_json=new JSONObject(responseInfo.result);
                    // A missing or non-numeric status reads as 0 and lands in the final branch.
                    int status = info_json.optInt("status");
                    // If the body has no msg, the -91 branch and the else branch show this
                    // fallback text.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("修改成功");
                    } else if (status == -91) {
                        showToast(msg);
                        // Status -91 is the only code that, besides showing msg, passes the
                        // activity to PublicUtils.reLogin.
                        PublicUtils.reLogin(ShopPhoneActivity.this);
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
                LogUtil.e(TAG,"店铺电话设置网络请求失败code="+e.getExceptionCode());
            }
        });
    }
}
