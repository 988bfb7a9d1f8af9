/*
 * Shows shop search results for one keyword. init reads the keyword from the "conetnt" intent
 * extra and calls requestData. requestData posts it to the shop search endpoint, and on status 1
 * the callback puts the returned data array into a new list adapter. Pressing Enter in the search
 * box runs the same request again with the trimmed box text. The back view finishes the activity
 * through responseOnclick.
 */
package com.dradario.rhy.XJSJ.v4.activity.search;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.adapter.home.SearchReultAdapter;
import com.dradario.rhy.XJSJ.v4.base.BaseActivity;
import com.dradario.rhy.XJSJ.v4.weiget.IconCenterEditText;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.netease.nim.uikit.common.ui.ptr.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class SearchResultActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.search_content)
    IconCenterEditText searchContent;
    @BindView(R.id.search_result_list)
    PullToRefreshListView searchResultList;


    /**
     * Holds the keyword last searched. It starts empty and is overwritten by the intent extra and
     * then by each Enter press.
     */
    private String getCotentStr = "";
    /**
     * Replaced on every successful response, never updated in place.
     */
    private SearchReultAdapter adapter;
    @Override
    public int getLayoutId() {
        return R.layout.ac_search_result;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The key must match the one SearchShopActivity puts in its bundle; if the extra is
        // absent, getStringExtra gives null and that null is passed straight to requestData.
        getCotentStr = getIntent().getStringExtra("conetnt");
        requestData(getCotentStr);

        searchContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.e("initEvent","initEvent1");
                // onKey is called for both the down and the up event of one Enter press, so
                // checking ACTION_DOWN runs the search once per press.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS
                    );
                    getCotentStr = searchContent.getText().toString().trim();
                    requestData(getCotentStr);
                }
                Log.e("initEvent","initEvent");
                // Returning false leaves every key unconsumed, so the edit text still applies its
                // normal key handling after this listener.
                return false;
            }
        });
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void initEvent() {


    }

    /**
     * Always asks for page "1"; no page counter is kept, so only the first page of results is ever
     * shown.
     */
    private void requestData(String conetnt) {
        Map<String, String> map = new HashMap<>();
        map.put("name", conetnt);
        map.put("page", "1");
        String url = UrlsConstant.SEARCH_SHOP_URL;
        HttpUtil.doPostRequest(url, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("onSuccess", "通过关键词搜索shop列表返回信息=" + responseInfo.result);
                // parseObject returns null for an empty body and throws for a non-JSON body; both
                // keep the previous results on screen.
                JSONObject rspondJson;
                try {
                    rspondJson = JSONObject.parseObject(responseInfo.result);
                } catch (JSONException e) {
                    return;
                }
                if (rspondJson == null) {
                    return;
                }
                // getIntValue gives 0 when "status" is missing, so such a response is ignored just
                // like a non-1 status.
                int status = rspondJson.getIntValue("status");
                if (status == 1) {

                    JSONArray parmsArray = rspondJson.getJSONArray("data");
                    // A fresh adapter over the new array replaces the old one, so the list shows
                    // only this search's results and not an appended mix.
                    adapter = new SearchReultAdapter(mActivity,parmsArray);
                    searchResultList.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }





    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        // Only the back id is handled here; any other clicked id gets just the base class handling
        // above.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
