/*
 * Lets the user type a group name and send it to the server as a new goods category. An empty name
 * gets a toast and no request. A non-empty name is posted under the key "name". On status 1 a
 * Shop2ManagerEvent(true, 1) goes out on the default EventBus and the screen closes. On status -91
 * the server message is shown and re-login starts. Any other status shows the message, and a
 * network failure shows a fixed connectivity toast.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.Shop2ManagerEvent;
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

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：创建分组
 */
public class CreateGoodsGroupActivity extends BaseFragmentActivity {

    @ViewInject(R.id.et_group_name)
    private EditText et_group_name;

    @ViewInject(R.id.commit_bt)
    private Button commit_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because the injection there looks up views in
        // this content view.
        setContentView(R.layout.activity_creategoodsgroup);
        initView();
        initData();
    }

    private void initView() {
        // Fills the @ViewInject fields and wires the @OnClick handler; until this runs,
        // et_group_name and commit_bt are null.
        ViewUtils.inject(this);

    }

    private void initData() {
        initTopBarForLeft("分组名称");
    }

    @OnClick({R.id.commit_bt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_bt:
                String et = et_group_name.getText().toString();
                // Only a zero-length string is rejected, so a name of only spaces such as "  "
                // passes and is sent to the server.
                if (TextUtils.isEmpty(et)) {
                    showToast("请输入分组名称");
                } else {
                    addGoodsCategory(et);
                }
                break;
        }
    }

    /**
     * 添加分类
     */
    public void addGoodsCategory(String name) {
        // The progress bar shown here is hidden as the first step of both onSuccess and onFailure.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        HttpUtil.doPostRequest(UrlsConstant.ADD_SHOP2_GOODSCATEGORY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("添加综合类商铺商品分类返回信息", responseInfo.result);
                try {
                    JSONObject info_json = null;
                    try {
                        info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        // When the response has no "msg", the connectivity text is used as the
                        // toast.
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {
                            // Subscribers on the default EventBus for Shop2ManagerEvent are
                            // notified before this screen closes.
                            EventBus.getDefault().post(new Shop2ManagerEvent(true,1));
                            finish();
                        } else if (status == -91) {
                            showToast(msg);
                            // A -91 status shows the server text and then hands control to
                            // PublicUtils.reLogin with this activity.
                            PublicUtils.reLogin(CreateGoodsGroupActivity.this);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {

                    }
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
}
