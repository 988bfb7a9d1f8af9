/*
 * Fetches the shop's complaints once when the screen opens, shows today's count, a heading with
 * the total number of complaints, and the complaint list through ComplaintAdapter. Nothing reloads
 * the data after onCreate.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.adapter.ComplaintAdapter;
import com.dradario.rhy.XJSJ.v4.bean.ComplaintBean;
import com.dradario.rhy.XJSJ.v4.view.ScrollListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看店铺投诉
 */
public class SeeComplaintActivity extends BaseFragmentActivity {
	@ViewInject(R.id.old_tv)
	private TextView old_tv;
	@ViewInject(R.id.see_tousu)
	private ScrollListView see_tousu;
	@ViewInject(R.id.tv_new)
	private TextView tv_new;
	// 当前页面的tag
	private final String TAG = "SeeComplaintActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seecomplaint);
		initView();
		initData();
	}

	private void initData() {
		initTopBarForLeft("查看投诉");
		// The complaints are requested only here, once per creation of the screen.
		getComplaints();
	}

	private void initView() {
		ViewUtils.inject(this);
		see_tousu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * 获取投诉信息
	 */
	private void getComplaints() {
		showProgressBar(true);
		// The request carries no parameter map.
		HttpUtil.doPostRequest(UrlsConstant.SEE_SHOP_ERROR_URL, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e(TAG, "店铺投诉请求返回的数据:" + responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						// The data object is expected to hold both todayCount and the list array.
						JSONObject data_json = info_json.optJSONObject("data");
						String todayCount = data_json.optString("todayCount");
						tv_new.setText(todayCount);
						JSONArray complaintList = data_json.optJSONArray("list");
						// The total is the array length, so a list of 3 entries gives the heading
						// "投诉列表(3)"; if data or list is absent, the null access is caught by the
						// Exception branch and the views stay unchanged.
						old_tv.setText("投诉列表(" + complaintList.length() + ")");
						// The same list is parsed a second time, from its string form, into beans
						// for the adapter.
						ArrayList<ComplaintBean> complaints = JsonUtil.json2beans(data_json.optString("list"), ComplaintBean.class);
						// Each successful response installs a new adapter instead of updating an
						// old one.
						see_tousu.setAdapter(new ComplaintAdapter(SeeComplaintActivity.this, complaints));
					} else if (status == -91) {
						// Status -91 shows the message and forces the user to log in again.
						showToast(msg);
						PublicUtils.reLogin(SeeComplaintActivity.this);
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e(TAG, "投诉信息获取失败code=" + e.getExceptionCode());
			}
		});
	}

}
