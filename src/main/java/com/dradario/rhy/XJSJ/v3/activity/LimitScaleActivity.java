/*
 * Shows one time-limited sales activity for editing: a header with its name, start and end time,
 * an add-goods entry and a save button, above a paged list of its goods. Pull-to-refresh resets
 * the page to 1, load-more advances it, and getLimitSaleGoodsList posts salesType 1 with that
 * page. The first good response also fills the header. Save checks that the end is after the start
 * and that the name is not empty, posts the activity, and closes the screen on status 1. Both time
 * labels share one picker, and currentTimeTextView decides which date a pick replaces.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.MarketingGoodsAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.bean.SalesTypeBean;
import com.dradario.rhy.XJSJ.v3.util.Event.AddSalesEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.DateAndTimeSelector;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LimitScaleActivity extends BaseFragmentActivity implements View.OnClickListener,
		DateAndTimeSelector.OnSelectListener {
	@ViewInject(R.id.view_ptr_frame)
	private PtrClassicFrameLayout view_ptr_frame;
	@ViewInject(R.id.listview_lv)
	private ListView listview_lv;

	@ViewInject(R.id.load_more_list_view_container)
	private LoadMoreListViewContainer load_more_list_view_container;

	@ViewInject(R.id.load_no_result_ll)
	private LinearLayout load_no_result_ll;

	@ViewInject(R.id.add_good_tv)
	private TextView add_good_tv;
	@ViewInject(R.id.start_time_tv)
	private TextView start_time_tv;
	@ViewInject(R.id.end_time_tv)
	private TextView end_time_tv;
	@ViewInject(R.id.save_bt)
	private TextView save_bt;
	@ViewInject(R.id.name_et)
	private EditText name_et;

	/**
	 * These two dates are what save sends. They start as now and now plus one day, are replaced by
	 * the server's values on the first list load, and are then replaced by picker choices.
	 */
	private Date startDate;
	private Date endDate;

	/**
	 * Set in onClick before the picker opens and read in onSelecteFinish, so the result goes to
	 * whichever label was last tapped.
	 */
	private TextView currentTimeTextView;

	private DateAndTimeSelector dateSelector;

	private View headerView;

	private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
	private MarketingGoodsAdapter adapter = null;

	/**
	 * Minute precision only, so a date shown as 2020-01-05 14:30 keeps its seconds internally but
	 * does not display them.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * A 1-based page index. Page 1 means the response replaces goodsList, and any higher page
	 * appends to it.
	 */
	private int page = 1;

	private boolean salesInfoShown = false;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_limitscale);
		initView();
		initData();
	}

	private void initView() {
		// The header is inflated on its own and injected first, so fields whose ids live in it are
		// bound. The second inject binds the content view's fields. Both must run before the
		// listeners below touch those fields.
		headerView = View.inflate(this, R.layout.view_limitscale_header, null);
		ViewUtils.inject(this, headerView);
		ViewUtils.inject(this);
		initTopBarForLeft("限时折扣");

		add_good_tv.setOnClickListener(this);
		start_time_tv.setOnClickListener(this);
		end_time_tv.setOnClickListener(this);
		save_bt.setOnClickListener(this);
		load_more_list_view_container.useDefaultHeader();
		load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				if (NetworkUtils.isNetOpen(LimitScaleActivity.this)) {
					// The page is advanced before the request; the response callback calls
					// loadMoreFinish and steps the page back when the request fails.
					page++;
					getLimitSaleGoodsList();
				} else {
					showToast(getResources().getString(R.string.no_network));
				}
			}
		});

		// The refresh indicator stays visible for at least 1000 ms, even when the request ends
		// sooner.
		view_ptr_frame.setLoadingMinTime(1000);
		view_ptr_frame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when the list cannot scroll further up, so normal
				// scrolling is not taken as a refresh.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resetting the page makes the next success clear goodsList instead of appending
				// to it.
				page = 1;
				getLimitSaleGoodsList();
				view_ptr_frame.refreshComplete();
			}
		});
	}

	private void initData() {
		startDate = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		// The end defaults to one day after the start, for example 10:00 today gives 10:00
		// tomorrow, so the save check passes unless the user edits a time.
		cal.add(Calendar.DAY_OF_YEAR, 1);
		endDate = cal.getTime();

		start_time_tv.setText(simpleDateFormat.format(startDate));
		end_time_tv.setText(simpleDateFormat.format(endDate));

		adapter = new MarketingGoodsAdapter(this, goodsList, 1, 0);
		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView once an adapter is set.
		listview_lv.addHeaderView(headerView);
		listview_lv.setAdapter(adapter);

		// Runs the first fetch through the pull-to-refresh handler rather than by calling the
		// request directly.
		autoRefresh();
	}

	/**
	 * 重新加载
	 * 
	 * @param view
	 */
	public void loading_again(View view) {
		autoRefresh();
	}

	@Override
	public void onClick(View view) {
		// Views are matched by identity against the injected fields, so a click on any other view
		// does nothing.
		if (view == add_good_tv) {
			Intent intent = new Intent(this, AddMarketingGoodActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
		}
		else if (view == start_time_tv) {
			// One selector is created lazily and reused by both time labels, and its listener is
			// this activity.
			if (dateSelector == null) {
				dateSelector = new DateAndTimeSelector(this);
				dateSelector.setOnSelectListener(this);
			}
			dateSelector.showSelectDateDialog(startDate);
			currentTimeTextView = start_time_tv;
		}
		else if (view == end_time_tv) {
			if (dateSelector == null) {
				dateSelector = new DateAndTimeSelector(this);
				dateSelector.setOnSelectListener(this);
			}
			dateSelector.showSelectDateDialog(endDate);
			currentTimeTextView = end_time_tv;
		} else if (view == save_bt) {
			long startTime = startDate.getTime();
			long endTime = endDate.getTime();
			String name = name_et.getText().toString().trim();
			// Equal times are rejected too: a start and end of 09:00 both stop the save, as does
			// an end before the start.
			if (endTime <= startTime) {
				showToast("结束时间不能小于开始时间");
				return;
			} else if (TextUtils.isEmpty(name)) {
				showToast("活动名称不能为空");
				return;
			}
			saveLimitSalesInfo(name, startTime, endTime);
		}
	}

	/**
	 * 保存限时折扣的活动信息
	 * 
	 * @param name
	 * @param startTime
	 * @param endTime
	 */
	private void saveLimitSalesInfo(String name, long startTime, long endTime) {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		// Times are sent as epoch milliseconds from Date.getTime, written as decimal strings.
		map.put("stime", String.valueOf(startTime));
		map.put("etime", String.valueOf(endTime));
		map.put("type", "1");
		HttpUtil.doPostRequest(UrlsConstant.SAVE_SALES_INFO, map, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("保存限时折扣返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						showToast("保存成功");
						// The screen closes only after 500 ms and only on status 1. Every other
						// outcome leaves it open, so the user can correct the input and save
						// again.
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								finish();
							}
						}, 500);
					} else if (status == -91) {
						showToast(msg);
						PublicUtils.reLogin(LimitScaleActivity.this);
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
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}

	/**
	 * 获取商店限时折扣的商品列表
	 */
	private void getLimitSaleGoodsList() {
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("salesType", "1");
		map.put("page", String.valueOf(page));
		HttpUtil.doPostRequest(UrlsConstant.GET_GOODSLIST_BY_SALESTYPE, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("限时折扣返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						JSONObject data_json = info_json.optJSONObject("data");
						SalesTypeBean salesTypeInfo = JsonUtil.json2pojo(data_json.optString("sales"),
								SalesTypeBean.class);
						// The first successful list response fills the dates and the name with the
						// server's values; later responses keep the edits made in the header.
						if (!salesInfoShown) {
							startDate = new Date(salesTypeInfo.getStimer());
							endDate = new Date(salesTypeInfo.getEtimer());
							start_time_tv.setText(simpleDateFormat.format(startDate));
							end_time_tv.setText(simpleDateFormat.format(endDate));
							name_et.setText(salesTypeInfo.getName());
							salesInfoShown = true;
						}
						ArrayList<GoodsBean> newBeans = JsonUtil.json2beans(data_json.optString("goodsList"),
								GoodsBean.class);
						// With 10 items already listed, a page-2 response of 10 gives 20 items,
						// while a page-1 response of 10 gives exactly 10.
						if (page == 1) {
							goodsList.clear();
						}
						goodsList.addAll(newBeans);
						adapter.notifyDataSetChanged();
						// The first argument tells the container whether the list is empty, and
						// the second whether more may follow. An empty page therefore stops
						// further load-more calls.
						load_more_list_view_container.loadMoreFinish(goodsList.isEmpty(), !newBeans.isEmpty());
					} else if (status == -91) {
						onGoodsListFailed();
						showToast(msg);
						PublicUtils.reLogin(LimitScaleActivity.this);
					} else {
						onGoodsListFailed();
						showToast(msg);
					}
				} catch (JSONException e) {
					onGoodsListFailed();
					e.printStackTrace();
				} catch (Exception e) {
					onGoodsListFailed();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				showProgressBar(false);
				onGoodsListFailed();
				LogUtil.e("code=" + e.getExceptionCode());
				showToast("无法连接，请检查网络设置");
			}
		});
	}

	private void onGoodsListFailed() {
		// The page never drops below 1. Undoing the increment from onLoadMore makes the next
		// attempt ask for the same page again.
		if (page > 1) {
			page--;
		}
		// More data is still reported as possible, so load-more stays available for a retry after
		// the failure.
		load_more_list_view_container.loadMoreFinish(goodsList.isEmpty(), true);
	}

	@Override
	public void onSelecteFinish(Date date) {
		currentTimeTextView.setText(simpleDateFormat.format(date));
		// Only the field that matches the tapped label is replaced, so the other date keeps its
		// value.
		if (currentTimeTextView == start_time_tv) {
			startDate = date;

			currentTimeTextView.setText(simpleDateFormat.format(date));
		} else {
			endDate = date;

			currentTimeTextView.setText(simpleDateFormat.format(date));
		}
	}

	/**
	 * Reloads from page 1 so goods added elsewhere appear. Because salesInfoShown stays true, the
	 * header keeps the user's edits.
	 */
	public void onEventMainThread(AddSalesEvent event) {
		autoRefresh();
	}

	private void autoRefresh() {
		if (NetworkUtils.isNetOpen(this)) {
			// The refresh is posted on the frame with a 150 ms delay instead of being started
			// immediately. Without a network connection, only a toast is shown and nothing is
			// requested.
			view_ptr_frame.postDelayed(new Runnable() {

				@Override
				public void run() {
					view_ptr_frame.autoRefresh();
				}
			}, 150);
		} else {
			showToast(getResources().getString(R.string.no_network));
		}
	}

	public void onEventMainThread(KillEvent event) {
		finish(); // 收到关闭事件时直接关闭页面
	}

}
