/*
 * Shows a list of groups fetched from the server. When init runs, it posts to the e/mygroups
 * endpoint with no parameters and fills the list with a GroupAdapter built from the data.myGroups
 * array. Failed requests are only logged and non-1 statuses are ignored, so the list stays empty
 * in those cases. The back control closes the screen.
 */
package com.dradario.rhy.XJSJ.v4.chat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v4.adapter.chat.GroupAdapter;
import com.dradario.rhy.XJSJ.v4.base.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class GroupActivity extends BaseActivity {
    @BindView(R.id.groups_list)
    ListView groupList;

    private GroupAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.ac_group;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void init(Bundle savedInstanceState) {
        requestData();
    }

    @Override
    public void initWindows() {
    }

    @Override
    public void initEvent() {
    }

    /**
     * Each successful call builds a new adapter, so a repeated call replaces the list rather than
     * appending to it. The request body passed is null.
     */
    private void requestData() {
        Map<String, String> parms = new HashMap<>();
        HttpUtil.doPostRequest(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.BASE_URL + "e/mygroups", null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("onSuccess", responseInfo.result);
                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                JSONObject parmJson = respondJson.getJSONObject("data");
                // Only status 1 fills the list. If data is present but has no myGroups array, the
                // adapter is built with null.
                if (respondJson.getIntValue("status") == 1) {
                    JSONArray parmsArray = parmJson.getJSONArray("myGroups");
                    adapter = new GroupAdapter(parmsArray, mActivity);
                    groupList.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("onFailure", s);
            }
        });
    }

    @Override
    public void responseOnclick(View v) {
        // Only the back id is handled, and any other click is ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


}
