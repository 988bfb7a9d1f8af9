/*
 * Sends feedback text and a contact phone number or email to the server. The submit button checks
 * the input locally, then postAdvice posts "content" and "link" and reads the JSON reply. Status 1
 * shows a success toast and closes the screen after 500 ms, -91 leads to re-login, and any other
 * status shows the server message.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 命    称：意见反馈
 */
public class FeedBackActivity extends BaseFragmentActivity {

	@ViewInject(R.id.content_et)
	private EditText content_et;
	@ViewInject(R.id.link_et)
	private EditText link_et;
	@ViewInject(R.id.submit_btn)
	private Button submit_btn;
	private final Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		initView();
		initData();
	}
	
	private void initView() {
		ViewUtils.inject(this);
		initTopBarForLeft("意见反馈");
	}
	
	private void initData() {
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = content_et.getText().toString().trim() ;
				String link = link_et.getText().toString().trim() ;
				// Length is counted in chars after trim, so "  abc  " counts as 3 and is rejected,
				// while ten Chinese characters pass.
				if(content.length() < 10) {
					showToast("意见不能少于10字");
				} else if(PublicUtils.checkPhone(link) || PublicUtils.checkEmail(link)){
					postAdvice(content, link);
				} else {
					showToast("手机号或邮箱格式不正确");
				}
			}
		});
		 
	}
	
	/**
	 * 提交意见
	 * Post
	 */
	private void postAdvice(String content, String link) {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content) ;
		map.put("link", link) ;
		HttpUtil.doPostRequest(UrlsConstant.SEND_OPINION, map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("ME", "登陆返回信息" + responseInfo.result);
				// A reply that cannot be parsed is only printed. The progress bar was already
				// hidden above.
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					// A missing "status" reads as 0 and ends in the last branch, which shows msg
					// or its network-error default.
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						showToast("反馈成功");
						// Closing is deferred by 500 ms through mHandler.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 500);
					} else if (status == -91) {
						showToast(msg);
						PublicUtils.reLogin(FeedBackActivity.this);
					} else {
						showToast(msg);
					}
				}catch (JSONException e) {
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

	/**
	 * Closes on a KillEvent delivered by EventBus on the main thread.
	 */
	public void onEventMainThread(KillEvent event) {
		finish();
	}
}
