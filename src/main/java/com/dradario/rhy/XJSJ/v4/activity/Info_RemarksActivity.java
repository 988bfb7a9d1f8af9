/*
 * Lets the user set a remark name for a friend. The friend id comes from the "names" extra, which
 * InforMationActivity fills with its uid. On save, the text from et_remark is posted together with
 * both user ids. A reply with status 1 closes the page, and the profile page then reloads in its
 * onResume. Any other status shows the server's msg and keeps the page open.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v4.utils.toast.CustomToast;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能: 设置备注信息页面
 */
public class Info_RemarksActivity extends BaseFragmentActivity {

    @BindView(R.id.et_remark)
    EditText etRemark;

    /**
     * Set from the intent before any click can reach setData.
     */
    private String friendId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_remarksactivity);
        ButterKnife.bind(this);
        initData();
        intiView();

    }

    private void intiView() {
        ViewUtils.inject(this);
        initTopBarForLeft("设置备注");

        // The caller must pass "names"; if it is missing, toUpperCase in setData throws.
        friendId = getIntent().getStringExtra("names");

    }

    private void initData() {

    }

    @OnClick(R.id.btn_save)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                setData();
                break;
        }
    }

    /**
     * 改和添加备注信息的接口
     */
    private void setData() {

        // An empty field is sent as an empty remark name.
        String remarks = etRemark.getText().toString();

        Map<String, String> map = new HashMap<String, String>();
        // Both ids are upper-cased before sending.
        map.put("usersId", friendId.toUpperCase());
        map.put("selfUsersId", MyApplication.getInstance().getUserInfo().getUsersId().toUpperCase());
        map.put("remarkName", remarks);

        HttpUtil.doPostRequest(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.BASE_URL + "e/addFriendRemarkName", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("onSuccess", "" + responseInfo.result);

                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                // Status 1 means saved; any other value shows the server's msg and keeps the page
                // open.
                if (respondJson.getIntValue("status") == 1) {
                    finish();
                } else {
                    CustomToast.showToast(Info_RemarksActivity.this, respondJson.getString("msg"));
                }
            }

            // Network failures are ignored, so the page simply stays open.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }
}
