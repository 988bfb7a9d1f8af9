/*
 * Lets the user change their province, city and district. The current codes and names come from
 * the cached UserInfo. Tapping the location label opens GetCityActivity, and a result with request
 * code 100 replaces all six fields. The commit button posts the three codes. On status 1 the
 * cached UserInfo takes both codes and names, and a ChangeUserInfoEvent is posted before the
 * screen closes after 500 ms. The screen closes at once if there is no user info or any code is
 * empty.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class ChangePersonAreaActivity extends BaseFragmentActivity{
	
	@ViewInject(R.id.location_tv)
	private TextView location_tv;
	
	@ViewInject(R.id.commit_bt)
	private Button commit_bt;
	
	/**
	 * Codes and names are kept in matching pairs. Both are set together from UserInfo and from the
	 * picker result, but only the three codes go to the server.
	 */
	private String provinceCode;
	
	private String cityCode;
	
	private String countyCode;
	
	/**
	 * Display name paired with provinceCode.
	 */
	private String provindeName;
	
	private String cityName;
	
	private String countyName;
	
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepersonarea);
		initView();
		initData();
	}

	private void initView(){
		ViewUtils.inject(this);
		initTopBarForLeft("更改用户省市区");
	}
	
	private void initData(){
		UserInfo userInfo = MyApplication.getInstance().getUserInfo();
		// Without cached user info there is nothing to edit, so the screen closes before any
		// listener is attached.
		if(userInfo == null){
			finish();
			return ;
		}
		provinceCode = userInfo.getProvince();
		cityCode = userInfo.getCity();
		countyCode = userInfo.getArea();
		provindeName = userInfo.getProvinceName();
		cityName = userInfo.getCityName();
		countyName = userInfo.getAreaName();
		// Only the codes are checked. A null name would still be concatenated, showing as the word
		// null in the label.
		if(TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(countyCode)){
			finish();
			return;
		}else{
			location_tv.setText(provindeName+" "+cityName+" "+countyName);
			location_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the current selection and "1" to the picker. onActivityResult below
					// accepts only request code 100.
					GetCityActivity.startGetCityActivty(ChangePersonAreaActivity.this, "1",provindeName, provinceCode, cityName, cityCode, countyName, countyCode);
				}
			});
			commit_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Posts the current selection even when it still matches the cached values.
					changeLocationArea();
				}
			});
		}
	}
	
	private void changeLocationArea(){
		showProgressBar(true);
		Map<String,String> map = new HashMap<String, String>();
		// Only codes are sent; the names are kept locally for the cache update on success.
		map.put("province", provinceCode);
		map.put("city", cityCode);
		map.put("area", countyCode);
		HttpUtil.doPostRequest(UrlsConstant.CHANGE_PERSONLOCATION_URL, map, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("更改省市区：" + responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg","无法连接，请检查网络设置");
					if(status == 1){
						showToast("修改成功");
						// All six cached fields are overwritten from this screen's state, then
						// saved with setUserInfo before the event is posted.
						UserInfo userInfo = MyApplication.getInstance().getUserInfo();
						userInfo.setProvince(provinceCode);
						userInfo.setProvinceName(provindeName);
						userInfo.setCity(cityCode);
						userInfo.setCityName(cityName);
						userInfo.setArea(countyCode);
						userInfo.setAreaName(countyName);
						MyApplication.getInstance().setUserInfo(userInfo);
						EventBus.getDefault().post(new ChangeUserInfoEvent(true));
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								finish();
							}
						}, 500);
					}else if(status == -91){
						showToast(msg);
						PublicUtils.reLogin(ChangePersonAreaActivity.this);
					}else{
						showToast(msg);
					}
				} catch (JSONException e) {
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("ME", "1");
		// A picker that returns without RESULT_OK leaves the previous selection and label
		// unchanged.
		if(resultCode==RESULT_OK){
			LogUtil.e("ME", "2");
			switch (requestCode) {
			// Only request code 100 is handled; any other code is ignored.
			case 100:
				LogUtil.e("ME", "3");
				// The picker's district keys fill the county fields. A missing extra yields null
				// and replaces the previous value.
				provindeName=data.getStringExtra("provinceName");
				provinceCode=data.getStringExtra("provinceCode");
				cityName=data.getStringExtra("cityName");
				cityCode=data.getStringExtra("cityCode");
				countyName=data.getStringExtra("districtName");
				countyCode=data.getStringExtra("districtCode");
				location_tv.setText(provindeName+" "+cityName+" "+countyName);
				break;
			}
		}
	}
	
	/**
	 * A KillEvent delivered on the main thread closes this screen.
	 */
	public void onEventMainThread(KillEvent event) {
		finish();
	}
}
