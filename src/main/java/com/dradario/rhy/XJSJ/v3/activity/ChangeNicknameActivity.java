/*
 * Edits the account's username. The field starts with the name cached in MyApplication, and a
 * non-empty trimmed value is posted to the rename endpoint. On status 1 the cached UserInfo takes
 * the new name, a ChangeUserInfoEvent goes out on EventBus, and the screen closes after 500 ms.
 * Status -91 sends the user to log in again; any other status shows the server message.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeUserInfoEvent;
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

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNicknameActivity extends BaseFragmentActivity{
	
	@ViewInject(R.id.nickname_et)
	private EditText nickname_et;
	
	@ViewInject(R.id.commit_bt)
	private Button commit_bt;
	
	private final Handler mhandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changenickname);
		initView();
		initData();
	}

	private void initView(){
		ViewUtils.inject(this);
		initTopBarForLeft("修改用户名");
	}
	
	private void initData(){
		nickname_et.setText(MyApplication.getInstance().getUserInfo().getUsername());
		commit_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After trimming, only emptiness is checked; there is no length rule like the one
				// on the password screen.
				final String nickName = nickname_et.getText().toString().trim();
				if(TextUtils.isEmpty(nickName)){
					showToast("用户名不能为空");
				}else{
					changeNickName(nickName);	
				}
			}
		});
	}
	
	private void changeNickName(final String nickName){
		showProgressBar(true);
		Map<String,String> map = new HashMap<String, String>();
		// The request carries only the new name, with no user id in the map.
		map.put("username", nickName);
		HttpUtil.doPostRequest(UrlsConstant.CHANGE_USER_NAME, map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("更改昵称：" + responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg","无法连接，请检查网络设置");
					if(status == 1){
						showToast("修改成功");
						// The cached UserInfo changes only after the server confirms, and it is
						// stored back with setUserInfo. The event is posted after that, so
						// listeners read the updated name.
						UserInfo userInfo = MyApplication.getInstance().getUserInfo();
						userInfo.setUsername(nickName);
						MyApplication.getInstance().setUserInfo(userInfo);
						EventBus.getDefault().post(new ChangeUserInfoEvent(true));
						// Closing waits 500 ms after the success toast.
						mhandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								finish();
							}
						}, 500);
					}else if(status == -91){
						showToast(msg);
						PublicUtils.reLogin(ChangeNicknameActivity.this);
					}else{
						// Any other status shows msg, or the network-error fallback when msg is
						// absent. This includes 0, which a missing status produces.
						showToast(msg);
					}
				} catch (JSONException e) {
					// A reply that is not JSON is only printed, and the screen stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + error.getExceptionCode());
			}
		});
	}
	
	/**
	 * A KillEvent delivered on the main thread closes this screen.
	 */
	public void onEventMainThread(KillEvent event) {
		finish();
	}
}
