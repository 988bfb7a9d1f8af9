/*
 * Loads one shop notice by the id passed in the "shopnotice" extra and shows its title, content
 * and time. onCreate injects the views, reads the id and posts it. The response callback fills the
 * three text views when status is 1. Otherwise it shows a message, and for status -91 it also
 * calls PublicUtils.reLogin.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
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

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopDynamicDetailActivity extends BaseFragmentActivity{
	String shopNoticeid;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	private final String TAG="ShopDynamicDetailActivity";

	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamicdetail);
		initView();
		initData();
	}
	/***
	  * view初始化
	  *
	  **/
	private void initView() {
		ViewUtils.inject(this);
		initTopBarForLeft("动态详情");
	}


	/**
	 * data初始化
	 *
	 **/
	private void initData() {
		// Null when the extra is absent; the value is put into the request map unchanged.
		shopNoticeid=getIntent().getStringExtra("shopnotice");
		getDynamicDetail();
	}
	private void getDynamicDetail(){

		showProgressBar(true);
		 Map<String, String> map = new HashMap<String, String>();
		LogUtil.e(TAG,"shopNoticeid="+shopNoticeid+"-------");
		 map.put("shopNoticeId", shopNoticeid);
		 HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_DYNAMIC, map, new RequestCallBack<String>() {

			 @Override
			 public void onSuccess(ResponseInfo<String> responseInfo) {
				 // The progress bar is hidden before parsing, so it goes away whatever the
				 // received response contains.
				 showProgressBar(false);
				 LogUtil.e(TAG, "店铺动态"+responseInfo.result);
				 try {
					 JSONObject  info_json = new JSONObject(responseInfo.result);
					 int status = info_json.optInt("status");
					// Falls back to the network-error text when the response has no msg.
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					 if(status == 1) {
						 // If data is missing or not an object, optJSONObject returns null and the
						 // setText calls throw. The generic catch below then prints the trace and
						 // the views stay empty.
						 JSONObject jsonObject= info_json.optJSONObject("data");
							tv_title.setText(jsonObject.optString("title"));
                             tv_content.setText(jsonObject.optString("content"));
                             // ctime is shown exactly as the server sent it.
                             tv_time.setText(jsonObject.optString("ctime"));
					 } else if(status == -91) {
						 showToast(msg);
						 PublicUtils.reLogin(ShopDynamicDetailActivity.this);
					 } else {
						 showToast(msg);
					 }

				 } catch (JSONException e) {
					 e.printStackTrace();
				 } catch (Exception e) {

					 e.printStackTrace();
				 }
			 }
			 @Override
			 public void onFailure(HttpException e, String s) {
				 // On a transport failure the views stay empty, and only a toast and the logged
				 // error code show what happened.
				 showProgressBar(false);
				 showToast("无法连接，请检查网络设置");
				 LogUtil.e(TAG,"店铺详情网络请求失败code="+e.getExceptionCode());

			 }
		 });
	}
}
