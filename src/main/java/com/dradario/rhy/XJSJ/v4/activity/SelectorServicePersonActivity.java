/*
 * Fetches the staff of one shop, identified by the "shopid" extra, and shows each worker's name in
 * a list. onCreate inflates and sets the layout, injects the views, then initData reads the
 * extras, sets the top bar, starts the request and attaches the adapter over workerBeans. Because
 * the request is asynchronous, the adapter is attached before the response arrives; the success
 * callback parses each JSON entry into a ServerWorkerBean, replaces the contents of workerBeans
 * and notifies the adapter. beginServiceOrExpressGoods posts an order id and a servicer id to the
 * seller-send endpoint and, on success, posts an OrdersStatusEvent(true) on EventBus.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.ServerWorkerBean;
import com.dradario.rhy.XJSJ.v3.util.Event.OrdersStatusEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v4.adapter.BaseListAdapter2;
import com.dradario.rhy.XJSJ.v4.adapter.ViewHolder;
import com.dradario.rhy.XJSJ.v4.view.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择服务员
 * 
 */
public class SelectorServicePersonActivity extends BaseFragmentActivity {

	/**
	 * Sent as the only request parameter; Type is read from the "Type" extra.
	 */
	String shopId;
	String Type;

	/*** 选择服务人员列表 */
	@ViewInject(R.id.sv_selectorperson)
	private ScrollListView sv_selectorperson;

	MySelectorAdapter adapter;
	/**
	 * The adapter is built over this list object, so the request callback refills it in place.
	 */
	ArrayList<ServerWorkerBean> workerBeans = new ArrayList<ServerWorkerBean>();

	private String TAG = "SelectorServicePersonActivity";
	private View layoutView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getLayoutInflater();
		layoutView = LayoutInflater.from(this).inflate(R.layout.activity_selectorserviceperson, null);
		setContentView(layoutView);

		// initView must run first so sv_selectorperson is injected before initData calls
		// setAdapter on it.
		initView();
		initData();
	}

	private void initData() {
        shopId = getIntent().getStringExtra("shopid");
		Type = getIntent().getStringExtra("Type");

		initTopBarForLeft("选择服务人员");
		// The adapter is assigned on the next line, after the request starts; this works because
		// onSuccess, which calls adapter.notifyDataSetChanged, runs later, after initData has
		// returned.
		getAllWorkersListInfo();
		adapter = new MySelectorAdapter(getBaseContext(), workerBeans);
		sv_selectorperson.setAdapter(adapter);

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ViewUtils.inject(this);
	}

	/**
	 * 请求得到服务人员列表
	 */
	private void getAllWorkersListInfo() {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);
		HttpUtil.doPostRequest(UrlsConstant.GET_ALL_SERVERWORKERS_URL, map,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						LogUtil.e(TAG + "服务人员列表接口返回数据",
								responseInfo.result);
						try {
							JSONObject info_json = new JSONObject(
									responseInfo.result);
							int status = info_json.optInt("status");
							String msg = info_json.optString("msg",
									"无法连接，请检查网络设置");
							// A status of 1 rebuilds the list and -91 shows the message and then
							// calls reLogin; any other value only shows the message, which falls
							// back to the default text when "msg" is missing.
							if (status == 1) {
								// optJSONArray returns null when "data" is missing or is not an
								// array; length() then throws NullPointerException, which the
								// generic catch below prints, and the list stays as it was.
								JSONArray servers_array = info_json
										.optJSONArray("data");
								ArrayList<ServerWorkerBean> newBeans = new ArrayList<ServerWorkerBean>();
								for (int i = 0; i < servers_array.length(); i++) {
									ServerWorkerBean bean = new ServerWorkerBean();
									// An element that is not a JSON object throws
									// ClassCastException here, which also ends in the generic
									// catch.
									JSONObject serverworker_json = (JSONObject) servers_array
											.get(i);
									bean.setServicerId(serverworker_json
											.optString("servicerId"));
									// A missing status or sex becomes 0; missing text fields
									// become "" through optString.
									bean.setStatus(serverworker_json.optInt("status", 0));
									bean.setName(serverworker_json
											.optString("name"));
									bean.setPic1(serverworker_json
											.optString("pic1"));
									bean.setPic2(serverworker_json
											.optString("pic2"));
									bean.setPic3(serverworker_json
											.optString("pic3"));
									bean.setPic4(serverworker_json
											.optString("pic4"));
									bean.setPhone(serverworker_json
											.optString("phone"));
									bean.setSex(serverworker_json
											.optInt("sex"));
									bean.setPosition(serverworker_json
											.optString("position"));
									bean.setSummary(""
											+ serverworker_json
													.optString("summary"));
									newBeans.add(bean);
								}
								// Beans are built into newBeans first, so a failure partway
								// through the loop leaves workerBeans and the display untouched.
								workerBeans.clear();
								workerBeans.addAll(newBeans);
								LogUtil.e(TAG, "服务人员woekerBean==------"
										+ workerBeans.size() + "=="
										+ workerBeans.toString());
								adapter.notifyDataSetChanged();
							} else if (status == -91) {
								showToast(msg);
								PublicUtils.reLogin(SelectorServicePersonActivity.this);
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
						showProgressBar(false);
						showToast("无法连接，请检查网络设置");
						LogUtil.e(TAG, "qingcode=" + e.getExceptionCode());
					}
				});
	}

	/**
	 * 开始服务或开始送货
	 */
	private void beginServiceOrExpressGoods(String ordersId,
			String servicerId) {
		// Both ids go to the server as request parameters, and the progress bar is hidden again in
		// either callback.
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("ordersId", ordersId);
		map.put("servicerId", servicerId);

		// 商家发货接口
		String url = UrlsConstant.SELLER_SEND_ORDERS;

		HttpUtil.doPostRequest(url, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("确认订单 去服务返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						showToast("操作成功");
						// Other screens that listen for OrdersStatusEvent learn that the order's
						// status changed.
						EventBus.getDefault().post(new OrdersStatusEvent(true));
					} else if (status == -91) {
						showToast(msg);
						// reLogin here receives the base context, whereas the list request passes
						// the activity itself.
						PublicUtils.reLogin(getBaseContext());
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
					// Only JSONException is caught here; other runtime errors in this callback are
					// not caught.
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

	class MySelectorAdapter extends BaseListAdapter2<ServerWorkerBean> {

		public MySelectorAdapter(Context context, List<ServerWorkerBean> list) {
			super(context, list);
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			// A row view is inflated only when no recycled convertView is given; otherwise the old
			// row is reused and its text is overwritten.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_selector_person, null);
			}

			CircleImageView pic_view = ViewHolder.get(convertView,
					R.id.iv_selectorperson_pic);
            TextView iv_selectorperson_name = ViewHolder.get(convertView,
					R.id.iv_selectorperson_name);
			TextView job_view = ViewHolder.get(convertView,
					R.id.iv_selectorperson_job);
			TextView cb_view = ViewHolder.get(convertView,
					R.id.cb_selectorperson);

			ServerWorkerBean bean = getList().get(position);

            // Of the views looked up above, only the name text is set from the bean at this
            // position.
            iv_selectorperson_name.setText(bean.getName());

			return convertView;
		}
	}
}
