/*
 * Drives the sign-up screen: the user enters phone, nickname, password, SMS code and an optional
 * invite code, asks for a code, then submits, and both requests go through HttpUtil.doPostRequest
 * with JSON replies branched on status. The six location fields are shared state, filled either by
 * the city picker result in onActivityResult or by getAddressCode, and read at submit time with a
 * fallback to the place names saved in MyApplication.sp. A successful registration stores the
 * login flag, cookie and credentials, builds the UserInfo, posts a LoginEvent, starts the EMClient
 * chat login and closes the screen. TimeCount locks the SMS link for sixty seconds after the
 * server accepts a code request.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.util.CookieUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.LoginEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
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

public class RegisterActivity extends BaseFragmentActivity implements
		View.OnClickListener{
	private final String TAG = "RegisterActivity"; 
	@ViewInject(R.id.nickname_et)
	private EditText nickname_et;
	@ViewInject(R.id.phone_et)
	private EditText phone_et;
	@ViewInject(R.id.new_ps_et)
	private EditText new_ps_et;
	@ViewInject(R.id.sms_no_et)
	private EditText sms_no_et;
	@ViewInject(R.id.invite_no_et)
	private EditText invite_no_et;
	@ViewInject(R.id.apply_sms_tv)
	private TextView apply_sms_tv;
	@ViewInject(R.id.resgister_bt)
	private Button resgister_bt;
	@ViewInject(R.id.show_ps_tb)
	private ToggleButton show_ps_tb;
	@ViewInject(R.id.register_agreement_tv)
	private TextView register_agreement_tv;
	@ViewInject(R.id.is_agree_cb)
	private CheckBox is_agree_cb;
	@ViewInject(R.id.back_ll)
	private LinearLayout back_ll;
	@ViewInject(R.id.location_tv)
	private TextView location_tv;
	
	/**
	 * Countdown for the SMS link; created once in initData and started only when a code request
	 * returns status 1.
	 */
	public TimeCount time;
	/**
	 * Province, city and county picked for the account, each name paired with its code; all null
	 * until the picker returns or getAddressCode succeeds, and register receives only the names.
	 */
	private String provindeName;
	private String provinceCode;
	private String cityName;
	private String cityCode;
	private String countyName;
	private String countyCode;
	
	/**
	 * Taken from the starting Intent and possibly null; register adds it and unionic to the
	 * request only when non-empty.
	 */
	private String openid;
	private String unionic;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		 unionic = getIntent().getStringExtra("unionic");
		openid = getIntent().getStringExtra("openid");
		// initView must run before initData, because initData sets listeners on the views that
		// ViewUtils.inject fills.
		initView();
		initData();
	}
	
	/**
	 * 注入控件
	 */
	private void initView(){
		ViewUtils.inject(this);
	}
	
	private void initData(){
		// 60000 ms in total with a tick every 1000 ms, so the link counts down once per second for
		// one minute.
		time = new TimeCount(60000, 1000);
		apply_sms_tv.setOnClickListener(this);
		resgister_bt.setOnClickListener(this);
		back_ll.setOnClickListener(this);
		
		show_ps_tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The checked state masks the field as a password and the unchecked state shows
				// plain text.
				if(isChecked){
					new_ps_et.setInputType(InputType.TYPE_CLASS_TEXT|
							InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					new_ps_et.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				}
		});
		
		register_agreement_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens WebViewActivity on the registration agreement page, passing the URL and
				// title as extras.
				startActivity(new Intent(RegisterActivity.this, WebViewActivity.class)
				.putExtra("url", UrlsConstant.REGISTER_WORDWEB_URL)
				.putExtra("title", "注册用户协议"));
				
			}
		});
		
		location_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the current selection to the picker, nulls included; the chosen place
				// comes back through onActivityResult, which accepts only request code 100.
				GetCityActivity.startGetCityActivty(RegisterActivity.this, "1",provindeName,provinceCode,cityName,cityCode,countyName,countyCode);
			}
		});
		
	}

	/**
	 * 获取地址编码
	 */
	public void getAddressCode() {
		// Only the stored longitude and latitude are sent; the label shown on success is built
		// from the stored province, city and district names, not from the reply.
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		String lng = MyApplication.sp.getString("longitude","");
		String lat = MyApplication.sp.getString("latitude","");
		String province  = MyApplication.sp.getString("province","");
		String city = MyApplication.sp.getString("city","");
		String district= MyApplication.sp.getString("district","");
		final String address = province+" "+city+" "+district; 
		String address2 = MyApplication.sp.getString("longitude","");
		map.put("longitude", lng);
		map.put("latitude", lat);
		HttpUtil.doPostRequest(
				UrlsConstant.PUBLIC_GET_DODE_BY_ADDRESS,
				map, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e(TAG, "解析地址=" + responseInfo.result.toString());
						JSONObject info_json = null;
						try {
							info_json = new JSONObject(responseInfo.result);
							final int status = info_json.optInt("status");
							String msg = info_json.optString("msg","无法连接，请检查网络设置");
							// Status 1 means success, -91 shows the message and calls
							// PublicUtils.reLogin, and any other value shows the server's msg or
							// the default text.
							if (status == 1) {
								location_tv.setText(address);
								JSONObject data_json = info_json.optJSONObject("data");
								JSONObject area = data_json.optJSONObject("area");
								JSONObject province = data_json.optJSONObject("province");
								JSONObject city = data_json.optJSONObject("city");
								// getString throws on a missing key and a missing object gives a
								// null reference, so the six fields are assigned only when area,
								// province and city all carry both keys; otherwise control goes to
								// the catch blocks below.
								String areaId = area.getString("area_id");
								String areaName = area.getString("name");
								
								String provinceId = province.getString("area_id");
								String provincenName = province.getString("name");
								
								String cityId = city.getString("area_id");
								String cityName = city.getString("name");
								
								// Qualified with RegisterActivity.this because the local cityName
								// shadows the field of the same name.
								RegisterActivity.this.provindeName = provincenName;
								RegisterActivity.this.provinceCode = provinceId;
								RegisterActivity.this.cityName = cityName;
								RegisterActivity.this.cityCode = cityId;
								RegisterActivity.this.countyCode = areaId;
								RegisterActivity.this.countyName = areaName;
								
							} else if (status == -91) {
								showToast(msg);
								PublicUtils.reLogin(RegisterActivity.this);
							}else {
								showToast(msg);
							}	

						} catch (JSONException e) {

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						showProgressBar(false);
						LogUtil.e(TAG, s);
						showToast("地址解析失败");
					}
				});
	}
	@Override
	public void onClick(View v) {
		// All five inputs are read and trimmed on every click, back included, so a password made
		// only of spaces counts as empty.
		PublicUtils.hideSoftInput(RegisterActivity.this);
		String phone = phone_et.getText().toString().trim();
		String sms_no = sms_no_et.getText().toString().trim();
		String new_ps = new_ps_et.getText().toString().trim();
		String invite_no = invite_no_et.getText().toString().trim();
		String nickname = nickname_et.getText().toString().trim();
		switch (v.getId()) {
		case R.id.apply_sms_tv:
			// Only the SMS code request checks the agreement box.
			if(!is_agree_cb.isChecked()){
				showToast("请先同意注册用户条款");
				return;
			 }
			if(TextUtils.isEmpty(phone)){
				showToast("手机号不能为空");
			}else if(!PublicUtils.checkPhone(phone)){
				showToast("手机号码格式不正确");
			}else{
			getCode(phone);
			}
			break;
		case R.id.back_ll:
			finish();
			break;
		case R.id.resgister_bt:
			// Checks run in the order phone, SMS code, password presence, password length; the
			// first failure shows its toast and nothing is sent.
			if(TextUtils.isEmpty(phone)){
				showToast("手机号码不能为空");
			}else if(!PublicUtils.checkPhone(phone)){
				showToast("手机号码格式不正确");
			}else if(null!= sms_no && !sms_no.equals("")){
				if(null!=new_ps && !new_ps.equals("")){
					// The length is counted after trimming, so "12345 " is 5 characters and is
					// refused.
					if(new_ps.length()<6){
						showToast("密码长度少于6位");
					}else{
					// Names from the picker or from getAddressCode take priority; otherwise the
					// names saved in MyApplication.sp are used, and these names are passed into
					// register's last three parameters.
					String province  = !TextUtils.isEmpty(provindeName) ? provindeName : MyApplication.sp.getString("province","");
					String city = !TextUtils.isEmpty(cityName) ? cityName : MyApplication.sp.getString("city", "");
					String district = !TextUtils.isEmpty(countyName) ? countyName : MyApplication.sp.getString("district", "");
					register(phone, nickname, new_ps, sms_no,invite_no, province, city, district);
					}
				}else{
					showToast("密码不能为空");
				}
			}else{
				showToast("验证码不能为空");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 用户注册
	 * @param phone
	 * @param userName
	 * @param password
	 * @param code
	 * @param recommend
	 * @param provinceCode
	 * @param cityCode
	 * @param countyCode
	 */
	private void register(final String phone, String userName, final String password, 
			String code, String recommend, String provinceCode, String cityCode, String countyCode){
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();	
		map.put("phone", phone);
		map.put("userName", userName);
		map.put("password", password);
		map.put("code", code);
		// The last three parameters hold place names, sent under the provinceName, cityName and
		// areaName keys.
		map.put("provinceName", provinceCode);
		map.put("cityName", cityCode);
		map.put("areaName", countyCode);
		// Optional values are added only when non-empty, so the server never receives blank
		// recommend, openid or unionic keys.
		if(!TextUtils.isEmpty(recommend)){
			map.put("recommend", recommend);
		}
		if(!TextUtils.isEmpty(openid)){
			map.put("openid", openid);
		}
		if(!TextUtils.isEmpty(unionic)){
			map.put("unionic", unionic);
		}
		HttpUtil.doPostRequest(UrlsConstant.REGISTER_URL, map, new RequestCallBack<String>() {	
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				try {
					LogUtil.e("ME", "注册返回信息" + responseInfo.result);
					{
						JSONObject info_json = new JSONObject(
								responseInfo.result);
						final int status = info_json.optInt("status");
						String msg = info_json.optString("msg", "无法连接，请检查网络设置");
						if (status == 1) {
							showToast("注册成功");
							// Before data is parsed, this stores the login flag, the cookie, the
							// phone as account, the password and the current time; commit writes
							// synchronously.
							MyApplication.sp.edit().putBoolean("isLogining", true).commit();
							CookieUtil.saveCookieToSP();
							MyApplication.sp.edit().putString("loginAccount", phone).putString("loginPassword", password).putLong("loginTime", System.currentTimeMillis()).commit();
							// data is reparsed from its string form; if that fails, the catch
							// below ends the handler after the login values above are already
							// saved.
							JSONObject data_json = new JSONObject(info_json.optString("data"));
							UserInfo userInfo = new UserInfo();
							userInfo.setUsername(data_json.optString("username"));
							userInfo.setPhone(data_json.optString("phone"));
							userInfo.setHeadPic(data_json.optString("headPic"));
							userInfo.setShopId(data_json.optString("shopId"));
							userInfo.setScore(data_json.optString("score"));
							userInfo.setBalance(data_json.optString("balance"));
							String usersId = data_json.optString("usersId");
							String recommendCode = data_json.optString("recommendCode");
							// usersId is lower-cased in UserInfo, but the chat login below uses it
							// as received and uses recommendCode as the password.
							userInfo.setUsersId(usersId.toLowerCase());
							userInfo.setRecommendCode(recommendCode);
							MyApplication.getInstance().setUserInfo(userInfo); 
							// Posts LoginEvent(true, "0") on the default EventBus so subscribers
							// elsewhere can react to the new login.
							EventBus.getDefault().post(
									new LoginEvent(true, "0"));
							//环信登陆，同登录界面
							EMClient.getInstance().login(usersId, recommendCode, new EMCallBack() {
								@Override
								public void onSuccess() {
									// After the chat login succeeds, groups and conversations are
									// loaded; errors are only logged and do not undo the
									// registration.
									EMClient.getInstance().groupManager().loadAllGroups();
									EMClient.getInstance().chatManager().loadAllConversations();
								}

								@Override
								public void onProgress(int progress, String status) {
								}

								@Override
								public void onError(int code, String error) {
									Log.e("onError", error);
								}
							});
							// finish runs right after the chat login starts, without waiting for
							// its callback.
							finish();
						} else if (status == -91) {
							showToast(msg);
							PublicUtils.reLogin(RegisterActivity.this);
						}else {
							showToast(msg);
						}	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
					
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code="+e.getExceptionCode());
			}
		});
	}
	
	/**
	 * 获取手机验证码
	 * @param phone
	 */
	private void getCode(String phone){
		// Sends only the phone; the countdown starts only on status 1, so a refused or failed
		// request leaves the link clickable.
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		HttpUtil.doPostRequest(UrlsConstant.GET_PHONECODE_URL, map, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				try {
					LogUtil.e("ME", "注册验证码返回信息"+responseInfo.result);
					{
						JSONObject info_json = new JSONObject(responseInfo.result);
						final int status = info_json.optInt("status");
						String msg = info_json.optString("msg","无法连接，请检查网络设置");						
						if (status == 1) {
							time.start();
							showToast("发送验证码成功");
						} else if (status == -91) {
							showToast(msg);
							PublicUtils.reLogin(RegisterActivity.this);
						}else {
							showToast(msg);
						}	
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code="+e.getExceptionCode());
			}
		});
	}
	
	/**
	 * Inner class so it can reach apply_sms_tv: each tick keeps the link unclickable and shows the
	 * seconds left, and onFinish restores the label and re-enables clicks.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			apply_sms_tv.setText("获取验证码");
			apply_sms_tv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
				apply_sms_tv.setClickable(false);
				// Integer division drops the remainder, so 42500 ms remaining shows "42秒".
				apply_sms_tv.setText(millisUntilFinished / 1000 + "秒");
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("ME", "1");
		// Only an OK result for request 100 is applied, so cancelling the picker keeps the earlier
		// choice; the district extras fill the county fields and the label joins the three names
		// with spaces.
		if (resultCode == Activity.RESULT_OK) {
			LogUtil.e("ME", "2");
			if (requestCode == 100) {
				LogUtil.e("ME", "3");
				provindeName = data.getStringExtra("provinceName");
				provinceCode = data.getStringExtra("provinceCode");
				cityName = data.getStringExtra("cityName");
				cityCode = data.getStringExtra("cityCode");
				countyName =data.getStringExtra("districtName");
				countyCode = data.getStringExtra("districtCode");
				location_tv.setText(provindeName+" "+cityName+" "+countyName);
			}
		}
	}

}
