/*
 * Lets the user edit the shop name. The current name comes in as the "shopname" intent extra and
 * is shown in the injected EditText with the cursor at the end. On submit, the trimmed text, if
 * not empty, is posted to SET_SHOP_ATTRIBUTE under the attribute key "name", and the activity
 * closes at once. The async callback hides the progress bar, reports the result by toast, and
 * starts re-login on status -91.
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

public class ShopNameActivity extends BaseFragmentActivity{
    private final String TAG="ShopNameActivity";
    @ViewInject(R.id.et_shop_name)
    private EditText et_shop_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopname);
        initView();
        initData();
    }

    private void initView() {
        // Fills the @ViewInject field et_shop_name from the layout set just before, so it must run
        // after setContentView and before initData reads the field.
        ViewUtils.inject(this);
    }

    private void initData() {
        String shop_name=getIntent().getStringExtra("shopname");
        // Appending "" turns a missing extra into the literal text "null" instead of passing null
        // to setText.
        et_shop_name.setText(shop_name + "");
        CharSequence text = et_shop_name.getText();
        // Moves the cursor past the last character so typing appends; for example, a 5-character
        // name leaves the cursor at position 5.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            android.text.Selection.setSelection(spanText, text.length());
        }
    }
    @OnClick({R.id.commit_bt, R.id.iv_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_bt:
                // Trimming happens before the empty check, so input of only spaces becomes "" and
                // is rejected; the trimmed value is what gets sent.
                String shopname = et_shop_name.getText().toString().trim();
                if (TextUtils.isEmpty(shopname)) {
                    showToast( "店铺名称不能为空");
                } else {
                    changeShopName(shopname);
                    // Runs as soon as the request starts; the reply is handled by the callback,
                    // not waited for here.
                    finish();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void changeShopName(final String shopname) {
        showProgressBar(true);
        Map<String,String> map=new HashMap<>();
        // The "name" entry picks which shop attribute the shared endpoint sets; the phone screen
        // sends "phone" to the same URL.
        map.put("name","name");
        map.put("value",shopname);
        HttpUtil.doPostRequest(UrlsConstant.SET_SHOP_ATTRIBUTE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺名称设置："+responseInfo.result);
                try {
                    JSONObject info_json=new JSONObject(responseInfo.result);
                    // optInt gives 0 when status is missing or not numeric, which falls to the
                    // last branch and shows msg.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                       showToast("修改成功");
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ShopNameActivity.this);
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
                LogUtil.e(TAG,"店铺名称设置网络请求失败code="+e.getExceptionCode());
            }
        });
    }
}
