/*
 * Shows one user's circle page. The user id comes from the launching intent's "userid" extra and
 * is posted with page 1 to the circle/singleCircleList endpoint. The reply's personal head picture
 * goes into the header image, and its myCircleList array fills the pull-to-refresh list. The
 * request is made once, from init, and the back view closes the screen.
 */
package com.dradario.rhy.XJSJ.v4.activity.chat.circle;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v4.adapter.chat.CircleAadapter;
import com.dradario.rhy.XJSJ.v4.base.BaseActivity;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class CircleActivity extends BaseActivity {


    @BindView(R.id.header_imge)
    ImageView headerImge;
    @BindView(R.id.header_imge2)
    ImageView headerImge2;
    @BindView(R.id.search)
    TextView search;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.ptr_list)
    PullToRefreshListView ptrList;

    /**
     * Starts empty, but init replaces it with the intent extra, which is null when the launching
     * intent has no "userid".
     */
    private String toUserId = "";
    private CircleAadapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.ac_circle;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        toUserId =  getIntent().getStringExtra("userid");

        requstData();
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void initEvent() {

    }

    /**
     * Sends the user id and a fixed page "1". Each successful reply builds a new adapter, so the
     * list holds only that first page.
     */
    private void requstData() {

        Map<String, String> map = new HashMap<>();
        map.put("usersId", toUserId);
        map.put("page","1");
        HttpUtil.doPostRequest(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.BASE_URL + "circle/singleCircleList", map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("onSuccess",""+responseInfo.result);
                // Assumes the body parses; if "data" or its "personal" object is missing the reply
                // is ignored.
                JSONObject json = JSONObject.parseObject(responseInfo.result).getJSONObject("data");
                JSONObject parmJson = json == null ? null : json.getJSONObject("personal");
                if (parmJson == null) {
                    return;
                }
                Log.e("parmJson",""+parmJson.getString("circleBackPic"));
                // The same mipmap resource is passed twice with the URL, and the picture goes to
                // headerImge2, not headerImge.
                GlideImgManager.glideLoader(mActivity, parmJson.getString("headPic"), R.mipmap.deault_deatils3, R.mipmap.deault_deatils3, headerImge2, 0);

                JSONArray circleArray = json.getJSONArray("myCircleList");

                    // The adapter takes the raw array as parsed; a reply without myCircleList
                    // hands it null.
                    adapter = new CircleAadapter(circleArray, CircleActivity.this);
                    ptrList.setAdapter(adapter);


            }

            // A failed request shows nothing and leaves the list as it was.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    @Override
    public void responseOnclick(View v) {
        // The base handler runs first. Only the back id is handled here, and it closes the screen;
        // other ids fall through.
        super.responseOnclick(v);
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;
        }
    }
}
