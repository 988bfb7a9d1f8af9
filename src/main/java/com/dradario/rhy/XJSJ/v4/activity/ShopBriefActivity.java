/*
 * Edits a text description in one of two modes chosen by the intent's "int" extra. In mode 1 it
 * edits a person description and hands the text back to the caller as the "brief" result extra. In
 * any other mode, including the default -1 when the extra is absent, it loads the shop summary
 * from the "brief" extra and posts the edited text to the server under the attribute name summary.
 * Both modes need 10 to 300 characters before anything is returned or sent.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class ShopBriefActivity extends BaseFragmentActivity {

    private final String TAG="ShopBriefActivity";

    @ViewInject(R.id.et_shop_berif)
    private EditText et_shop_berif;
    @ViewInject(R.id.tv_bar)
    private TextView tv_bar;

    private String brief;
    /**
     * 1 means person-description mode; any other value means shop-summary mode.
     */
    int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopbrief);

        ViewUtils.inject(this);
        // mode is read before initData so it decides whether the hint or the existing summary is
        // shown.
        mode = getIntent().getIntExtra("int", -1);
        initData();
    }

    private void initData() {

        if (mode == 1) {
            tv_bar.setText("人员描述");
            SpannableString s = new SpannableString("请添加人员描述");
            et_shop_berif.setHint(s);
        } else {
            brief = getIntent().getStringExtra("brief");
            et_shop_berif.setText(brief);
        }
        // Places the cursor after the last character so editing continues at the end; in mode 1
        // the field is empty and the cursor lands at 0.
        CharSequence text = et_shop_berif.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }

    }

    @OnClick({R.id.iv_back, R.id.commit_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.commit_bt:
                brief = et_shop_berif.getText().toString();
                // Length is counted in chars of the string. For example, 305 chars gives a toast
                // saying the text is 5 over, and the screen stays open.
                if (brief.length() > 300) {
                    String more = "" + (brief.length() - 300);
                    showToast("亲," + "描述字数超了" + more + "个");
                    break;
                }
                // Text under 10 chars is rejected the same way, so the accepted range is 10 to 300
                // inclusive.
                if (brief.length() < 10) {
                    showToast("亲,描述不能少于10个字");
                    break;
                }

                if (mode == 1) {
                    LogUtil.e("brief", "" + brief);
                    // The caller receives the text under "brief" with RESULT_OK; nothing is sent
                    // to the server in this mode.
                    Bundle bd = new Bundle();
                    bd.putString("brief", brief);
                    Intent intent = new Intent();
                    intent.putExtras(bd);
                    setResult(RESULT_OK, intent); // 返回码
                    finish();

                } else {
                    setShopSummary(brief);
                    finish();
                }
                break;
        }
    }

    //店铺描述设置
    private void setShopSummary(String brief) {
        // Posts name=summary and value=brief. Status 1 toasts success, -91 toasts the message and
        // runs reLogin, and any other status toasts the message, which defaults to the
        // network-error text.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("name", "summary");
        map.put("value", brief);
        HttpUtil.doPostRequest(UrlsConstant.SET_SHOP_ATTRIBUTE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺描述：" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("修改成功");
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ShopBriefActivity.this);
                    }else {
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
                LogUtil.e(TAG,"店铺描述设置网络请求失败code=" + e.getExceptionCode());
            }
        });
    }
}
