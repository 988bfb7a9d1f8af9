/*
 * Changes a manager's login password. The usersId and username come in as intent extras. The new
 * password is checked on the device, then posted with the usersId to the change-password endpoint.
 * The JSON reply decides whether the screen closes, sends the user to log in again, or shows the
 * server's message. Without a usersId the screen closes before any view is injected.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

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

public class ChangeManagerLoginPswdActivity extends BaseFragmentActivity{
	
	@ViewInject(R.id.old_password_et)
	private TextView old_password_et;
	
	@ViewInject(R.id.new_password_et)
	private TextView new_password_et;
	
	@ViewInject(R.id.username_tv)
	private TextView username_tv;
	
	@ViewInject(R.id.showps_tb)
	private ToggleButton showps_tb;
	
	@ViewInject(R.id.commit_bt)
	private Button commit_bt;
	
	private String usersId;
	
	private String username;
	
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changemanagerloginpswd);
		// Both extras are read before the views are bound, because the usersId check below may end
		// the screen before binding happens.
		usersId = getIntent().getStringExtra("usersId");
		username = getIntent().getStringExtra("username");
		// With no usersId the request could not name the account, so the screen finishes. The
		// return skips initView and initData, which keeps the injected view fields from ever being
		// used.
		if(TextUtils.isEmpty(usersId)){
			finish();
			return;
		}
		initView();
		initData();
	}

	private void initView(){
		// Must run before initData, because initData dereferences the injected views.
		ViewUtils.inject(this);
		initTopBarForLeft("修改管理员密码");
	}
	
	private void initData(){
		username_tv.setText(username);
		showps_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When checked, the new-password field masks its text; when unchecked, it shows
				// plain text. Only the new-password field is switched.
				if(isChecked) {
					new_password_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					new_password_et.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			}
		});
		commit_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The value is trimmed before checking, so " 12345 " has length 5 and is rejected.
				// Six characters after trimming is the shortest value accepted.
				String new_ps = new_password_et.getText().toString().trim();
				if(TextUtils.isEmpty(new_ps)){
					showToast("密码不能为空");
				}else if(new_ps.length() < 6){
					showToast("密码长度少于6位");
				}else{
					changePwd(new_ps);
				}
			}
		});
	}
	private void changePwd(final String newPwd){
		// Each callback hides the progress bar as its first step.
		showProgressBar(true);
		Map<String,String> map = new HashMap<String, String>();
		map.put("usersId", usersId);
		map.put("passwordNew", newPwd);
		HttpUtil.doPostRequest(UrlsConstant.CHANGE_SHOPMANAGER_PSWD_URL, map,new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("修改管理员登录密码返回信息",responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					// optInt gives 0 when status is missing, and 0 falls into the generic failure
					// branch. msg falls back to the network-error text when the server sends none.
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg","无法连接，请检查网络设置");
					if(status == 1){
						showToast("修改密码成功， 请牢记新密码");
						// On success the screen closes 300 ms after the toast is shown, not at
						// once.
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								ChangeManagerLoginPswdActivity.this.finish();
							}
						}, 300);
					}else if(status == -91){
						// Status -91 shows the server message and passes this activity to
						// PublicUtils.reLogin.
						showToast(msg);
						PublicUtils.reLogin(ChangeManagerLoginPswdActivity.this);
					}else{
						showToast("修改密码不成功:" + msg);
					}
				} catch (JSONException e) {
					// If the reply is not valid JSON, it is only printed. The progress bar is
					// already hidden, so the screen stays open with no toast.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code="+error.getExceptionCode());
			}
		});
	}
	
	/**
	 * A KillEvent delivered to this main-thread subscriber method closes the screen.
	 */
	public void onEventMainThread(KillEvent event) {
		finish();
	}
}
