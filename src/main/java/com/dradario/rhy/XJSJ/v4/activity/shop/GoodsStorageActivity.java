/*
 * Shows a goods-store list fetched from the server and lets the user pick one entry to hand back
 * to the screen that opened it. init calls requestData, whose success callback builds a
 * GoodsStorageAdapter over the response's "data" array and attaches it to the RecyclerView. A row
 * click puts that row's JSON into the result intent with RESULT_OK and closes the screen. The back
 * button closes without a result, and the search button opens SearchShopActivity.
 */
package com.dradario.rhy.XJSJ.v4.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.interfaces.OnItemPositionClickListener;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.search.SearchShopActivity;
import com.dradario.rhy.XJSJ.v4.adapter.shop.storage.GoodsStorageAdapter;
import com.dradario.rhy.XJSJ.v4.base.BaseActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class GoodsStorageActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.search)
    TextView search;
    @BindView(R.id.recy_list)
    RecyclerView recyList;
    /**
     * Created only after a successful response, so it stays null before that and whenever the
     * request fails.
     */
    private GoodsStorageAdapter adapter;
    @Override
    public int getLayoutId() {
        return R.layout.ac_goods_storage;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        // The list is loaded once per creation; nothing here reloads it later.
        requestData();
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.search:
                goActivity(SearchShopActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 请求数据
     *
     */
    private void requestData() {
        // Posts with no parameters; all response handling happens in the callback below.
        HttpUtil.doPostRequest(UrlsConstant.GET_GOODSSTORE_GOODSLIST_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
               LogUtil.e("onSuccess",responseInfo.result);
                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                final JSONArray parmsArray = respondJson.getJSONArray("data");
                // A status of 1 means success; any other value shows the server's "msg" text as a
                // toast and leaves the list empty.
                int code=  respondJson.getIntValue("status");
                if(code==1){
                    // The adapter and layout manager are set up here, not in initViews, because
                    // the rows only exist once the response arrives.
                    adapter =new GoodsStorageAdapter(parmsArray,GoodsStorageActivity.this);
                    recyList.setLayoutManager(new LinearLayoutManager(GoodsStorageActivity.this,LinearLayoutManager.VERTICAL,false));
                    recyList.setAdapter(adapter);
                    adapter.setCallBackListener(new OnItemPositionClickListener() {
                        @Override
                        public void onItemClick(boolean isChek, final int postion) {
                            Intent intent = new Intent();
                            Bundle bd=new Bundle();
                            // The listener reads the same final array the adapter was built from,
                            // so the clicked position maps to the row shown; the caller receives
                            // that element serialized as a JSON string under the "json" key.
                            bd.putString("json",parmsArray.getJSONObject(postion).toString());
                            intent.putExtras(bd);
                            setResult(RESULT_OK, intent);
                            finish();

                        }
                    });
                }else{
                    toast(respondJson.getString("msg"));
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
              // A failure is only logged with its exception code; no message reaches the user.
              LogUtil.e("code="+e.getExceptionCode());

            }
        });
    }
}
