/*
 * Lets a shop publish a promotion notice with a title, a start time and an end time. The times
 * default to now and now plus one day, and both labels share one lazily created
 * DateAndTimeSelector. currentTimeTextView records which label opened the dialog, so
 * onSelecteFinish knows which date to replace. Send checks the title and the order of the times,
 * then posts the title and both times in epoch milliseconds to ADD_SHOP_NOTICE; on status 1 it
 * returns RESULT_OK after a short delay. A KillEvent closes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.DateAndTimeSelector;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送促销信息
 *
 * @ClassName SaleMessageSettingActivity
 */
public class SaleMessageSettingActivity extends BaseFragmentActivity 
implements View.OnClickListener, DateAndTimeSelector.OnSelectListener{
	@ViewInject(R.id.start_time_tv)
	private TextView start_time_tv;
	@ViewInject(R.id.end_time_tv)
	private TextView end_time_tv;
	@ViewInject(R.id.sale_msg_name_et)
	private TextView sale_msg_name_et;
	@ViewInject(R.id.send_bt)
	private Button send_bt;
	/**
	 * Minutes are the finest unit shown, but the Date fields keep full precision, so the default
	 * start still carries seconds and milliseconds when sent.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private DateAndTimeSelector dateSelector;
	private Date startDate;
	private Date endDate;

	/**
	 * Set each time a time label opens the dialog; null until one has been clicked.
	 */
	private TextView currentTimeTextView;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salemessagesetting);
		initView();
		initData();
	}
	
	private void initView(){
		ViewUtils.inject(this);
		initTopBarForLeft("消息设置");
		start_time_tv.setOnClickListener(this);
		end_time_tv.setOnClickListener(this);
		send_bt.setOnClickListener(this);
	}
	
	private void initData(){
		startDate = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		// Adding to DAY_OF_YEAR rolls over into the next month or year, so the default end is
		// always exactly one day after the start.
		cal.add(Calendar.DAY_OF_YEAR, 1);
		endDate = cal.getTime();
		start_time_tv.setText(simpleDateFormat.format(startDate));
		end_time_tv.setText(simpleDateFormat.format(endDate));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.end_time_tv:
			if(dateSelector==null){
				dateSelector = new DateAndTimeSelector(SaleMessageSettingActivity.this);
				dateSelector.setOnSelectListener(this);
			}
			// The dialog opens on the current end date; because the selector is shared, the label
			// is recorded so the result can be routed.
			dateSelector.showSelectDateDialog(endDate);
			currentTimeTextView = end_time_tv;
			break;
		case R.id.start_time_tv:
			if(dateSelector==null){
				dateSelector = new DateAndTimeSelector(SaleMessageSettingActivity.this);
				dateSelector.setOnSelectListener(this);
			}
			dateSelector.showSelectDateDialog(startDate);
			currentTimeTextView = start_time_tv;
			break;
		case R.id.send_bt:
			// The length check uses the untrimmed text while the sent title is trimmed, so 14
			// letters plus 2 trailing spaces (16 characters) are refused.
			if(TextUtils.isEmpty(sale_msg_name_et.getText())
					||sale_msg_name_et.getText().toString().length()> 15){
				showToast("活动名称不能为空或超过15个字");
			}else{
				// Equal times are accepted; only an end strictly earlier than the start is
				// refused.
				if(endDate.getTime()<startDate.getTime()){
					showToast("结束时间不能小于开始时间");
				}else{
					String title = sale_msg_name_et.getText().toString().trim();
					addShopNotice(title, startDate.getTime(), endDate.getTime());
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 发布信息
	 * @param title
	 * @param stime
	 * @param etime
	 */
	private void addShopNotice(String title,long stime, long etime) {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", title);
		// Both times are sent as decimal strings of epoch milliseconds.
		map.put("stime", String.valueOf(stime));
		map.put("etime", String.valueOf(etime));
		HttpUtil.doPostRequest(UrlsConstant.ADD_SHOP_NOTICE, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("发布促销信息返回结果",  responseInfo.result);
					try {
						JSONObject info_json = new JSONObject(responseInfo.result);
						final int status = info_json.optInt("status");
						String msg = info_json.optString("msg","无法连接，请检查网络设置");
						if (status == 1) {
							showToast("发布成功");
							// The 500 ms delay lets the toast show before RESULT_OK is set and the
							// screen closes.
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									setResult(Activity.RESULT_OK);
									finish();
								}
							}, 500);
						} else if (status == -91) {
							showToast(msg);
							PublicUtils.reLogin(SaleMessageSettingActivity.this);
						}else {
							showToast(msg);
						}	
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (Exception e) {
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
	
	@Override
	public void onSelecteFinish(Date date) {
		// The label that opened the dialog decides the field: the start label replaces startDate,
		// and any other label replaces endDate.
		currentTimeTextView.setText(simpleDateFormat.format(date));
		if(currentTimeTextView == start_time_tv){
			startDate = date;
			currentTimeTextView.setText(simpleDateFormat.format(date));
		}else{
			endDate = date;
			currentTimeTextView.setText(simpleDateFormat.format(date));
			
		}
	}
	/**
	 * 收到KillEvent时关闭当前activity
	 * @param event
	 */
	public void onEventMainThread (KillEvent event){
			// By EventBus's onEventMainThread naming convention, this handler runs on the main
			// thread, so finish is called on the UI thread.
			finish();

	}
}
