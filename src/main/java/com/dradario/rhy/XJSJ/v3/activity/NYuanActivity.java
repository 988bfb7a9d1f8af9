/*
 * Edits the N元专区 sales activity (type 2): its name, its start and end time, and a paged goods list
 * shown under a header with pull-to-refresh and load-more. onCreate binds the views, sets default
 * times and starts an automatic refresh, which runs the pull-to-refresh handler; that handler
 * resets the page to 1 and requests the list. The list response fills goodsList and, on the first
 * success only, copies the stored name and times into the header; a failed request steps the page
 * back. Saving checks the fields, posts them, and closes the activity when the server accepts
 * them.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class NYuanActivity extends BaseFragmentActivity implements View.OnClickListener, DateAndTimeSelector.OnSelectListener {
	@ViewInject(R.id.view_ptr_frame)
	private PtrClassicFrameLayout view_ptr_frame;
	
	@ViewInject(R.id.listview_lv)
	private ListView listview_lv;
	
	@ViewInject(R.id.load_more_list_view_container)
	private LoadMoreListViewContainer load_more_list_view_container;
	
	@ViewInject(R.id.add_good_tv)
	private TextView add_good_tv;			//添加商品
	
	@ViewInject(R.id.start_time_tv)
	private TextView start_time_tv;	//开始时间
	
	@ViewInject(R.id.end_time_tv)
	private TextView end_time_tv;	//结束时间
	@ViewInject(R.id.name_et)
	private EditText name_et;			//活动名称
	@ViewInject(R.id.save_bt)
	private Button save_bt;				//保存
	
	
	@ViewInject(R.id.load_no_result_ll)
	private	LinearLayout load_no_result_ll;	
	@ViewInject(R.id.load_error_ll)
	private	LinearLayout load_error_ll;			
	
	/**
	 * Backing list shared with the adapter; a response for page 1 clears it first, and every
	 * successful response appends to it before notifying the adapter.
	 */
	private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
	private MarketingGoodsAdapter adapter = null;
	
	/**
	 * The time field that the open date dialog edits; onClick sets it and onSelecteFinish reads
	 * it, so it stays null until a time field has been tapped.
	 */
	private TextView currentTimeTextView;
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * The 1-based page last requested: refresh resets it to 1, load-more advances it, and
	 * onGoodsListFailed steps it back but never below 1.
	 */
	private long page = 1;
	private DateAndTimeSelector dateSelector;
	
	/**
	 * Chosen start and end times; saving compares them and sends them as epoch milliseconds.
	 */
	private Date startDate;
	private Date endDate;
	private Handler mHandler = new Handler();
	
	private View headerView;
	/**
	 * Set after the first successful list response copies the server's name and times into the
	 * header, so later refreshes keep whatever the user has typed or picked since.
	 */
	private boolean salesInfoShown = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nyuan);
		initView();
		initData();
	}
	
	private void initView() {
		// The header is inflated and injected before the activity itself, so header fields are
		// bound from the detached header view and the rest from the content layout.
		headerView = View.inflate(this, R.layout.view_nyuan_header, null);
		ViewUtils.inject(this, headerView);  
		ViewUtils.inject(this );  
		
		initTopBarForLeft("N元专区");
		add_good_tv.setOnClickListener(this);
		start_time_tv.setOnClickListener(this);
		end_time_tv.setOnClickListener(this);
		save_bt.setOnClickListener(this);
		
		//加载更多
		load_more_list_view_container.useDefaultHeader();
		load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				if (NetworkUtils.isNetOpen(NYuanActivity.this)) {
					// The page is advanced before the request; the response callback calls
					// loadMoreFinish and steps the page back when the request fails.
					page++;
					getNYuanGoodsList();
				} else {
					showToast(getResources().getString(R.string.no_network));
				}
			}
		});
		// 下拉刷新
		view_ptr_frame.setLoadingMinTime(1000);
		view_ptr_frame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listview_lv, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				page = 1;
				getNYuanGoodsList();
				// The request is asynchronous, so the indicator is closed without waiting for its
				// response.
				view_ptr_frame.refreshComplete();
			}
		});
	}
	
	private void initData() {
		// Default window: from now until 24 hours later, shown in the yyyy-MM-dd HH:mm format.
		startDate = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(startDate);
		cal.add(Calendar.DAY_OF_YEAR, +1);
		endDate = cal.getTime();			
		start_time_tv.setText(simpleDateFormat.format(startDate));
		end_time_tv.setText(simpleDateFormat.format(endDate));
		
		adapter = new MarketingGoodsAdapter(this,goodsList,2, 0);
	
		listview_lv.setAdapter(adapter);
		listview_lv.addHeaderView(headerView);
		
		// Loads the first page through the pull-to-refresh handler, which may later overwrite
		// these default times with the stored ones.
		autoRefresh();
	}

	//刷新
	private void loading_again(View view){
		autoRefresh();
	}
	
	@Override
	public void onClick(View view) {
		if (view == add_good_tv) {//添加商品
			Intent intent = new Intent(NYuanActivity.this,AddMarketingGoodActivity.class);
			intent.putExtra("type",2);
			startActivity(intent);
		}else if (view == start_time_tv) {//开始时间
			// One selector is created on first use and shared by both time fields; each opens it
			// at that field's current Date.
			if (dateSelector == null) {
				dateSelector = new DateAndTimeSelector(this);	
				dateSelector.setOnSelectListener(this);
			}
			dateSelector.showSelectDateDialog(startDate);
			currentTimeTextView = start_time_tv;
		}else if (view == end_time_tv) {//结束时间
			if (dateSelector == null) {
				dateSelector = new DateAndTimeSelector(this);	
				dateSelector.setOnSelectListener(this);
			}
			dateSelector.showSelectDateDialog(endDate);
			
			currentTimeTextView = end_time_tv;
		}else if (view == save_bt) {//保存
			// The end must be strictly later than the start, so equal times are rejected; the name
			// is trimmed, so a name of only spaces counts as empty.
			long startTime = startDate.getTime();
			long endTime = endDate.getTime();
			 String	name = name_et.getText().toString().trim();
			if (endTime <= startTime) {
				showToast("结束时间不能小于开始时间");
			}else if (TextUtils.isEmpty(name)) {
				showToast("活动名称不能为空");
			}else {
				saveNYuanInfo(name,startTime,endTime);
			}
		}
	} 
	

	//保存N元专区活动信息
	private void saveNYuanInfo(String name,long startime,long endtime) {
		showProgressBar(true);
		Map<String,String> map = new HashMap<String, String>();
		map.put("name", name);
		// Times go out as millisecond strings, e.g. a start one hour before the end differs by
		// 3600000.
		map.put("stime", String.valueOf(startime));
		map.put("etime", String.valueOf(endtime));
		map.put("type", "2");//N元专区id为2
		HttpUtil.doPostRequest(UrlsConstant.SAVE_SALES_INFO, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("保存限时折扣返回信息", responseInfo.result);
				try {
					//解析信息
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");			//状态码
					String msg = info_json.optString("msg","无法连接，请检查网络设置");
					if (status == 1) {
						showToast("保存成功");
						// On status 1 the activity closes 500 ms later via mHandler, after the
						// toast has been shown.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								NYuanActivity.this.finish();
							}
						}, 500);
					}else if (status == -91) {
						showToast(msg);
						PublicUtils.reLogin(NYuanActivity.this);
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
			public void onFailure(HttpException error, String message) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + error.getExceptionCode());
			}
		});
	}
	
	//获得N元专区产品列表
	private void getNYuanGoodsList() {
		showProgressBar(true);
		Map<String,String> map = new HashMap<String, String>();
		map.put("salesType", "2");//N元专区salesType为2
		map.put("page", String.valueOf(page));
		HttpUtil.doPostRequest(UrlsConstant.GET_GOODSLIST_BY_SALESTYPE, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("N元专区返回信息", responseInfo.result);
				try {
					//解析信息
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");			//状态码
					String msg = info_json.optString("msg","无法连接，请检查网络设置");
					if (status == 1) {
						// If data or sales is missing, the resulting NullPointerException falls
						// into the generic catch and is handled as a failed load.
						JSONObject data_json = info_json.optJSONObject("data");
						//解析活动信息
						SalesTypeBean salesTypeInfo = JsonUtil.json2pojo(data_json.optString("sales"), SalesTypeBean.class);
						//活动开始结束时间
						if (!salesInfoShown) {
							NYuanActivity.this.startDate = new Date(salesTypeInfo.getStimer());
							NYuanActivity.this.endDate = new Date(salesTypeInfo.getEtimer());
							start_time_tv.setText(simpleDateFormat.format(NYuanActivity.this.startDate));
							end_time_tv.setText(simpleDateFormat.format(NYuanActivity.this.endDate));
							//活动名称
							name_et.setText(salesTypeInfo.getName());
							salesInfoShown = true;
						}
						
						//产品列表
						ArrayList<GoodsBean> newBeans = JsonUtil.json2beans(data_json.optString("goodsList"), GoodsBean.class);
						
						// Page 1 replaces the list; higher pages append, e.g. page 2 with 10 items
						// after 10 on page 1 yields 20.
						if (NYuanActivity.this.page == 1) {
							goodsList.clear();
						}
						goodsList.addAll(newBeans);
					  adapter.notifyDataSetChanged();
						// Marks the result empty only when the whole list is empty, and stops
						// further loading once a page comes back with no items.
						load_more_list_view_container.loadMoreFinish(goodsList.isEmpty(), !newBeans.isEmpty());
					}else if (status == -91) {
						onGoodsListFailed();
						showToast(msg);
						PublicUtils.reLogin(NYuanActivity.this);
					}else {
						onGoodsListFailed();
						showToast(msg);
					}
				} catch (JSONException e) {
					onGoodsListFailed();
					e.printStackTrace();
				}catch (Exception e) {
					onGoodsListFailed();
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(HttpException error, String message) {
				showProgressBar(false);
				onGoodsListFailed();
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + error.getExceptionCode());
				
			}
		});
	}

	/**
	 * Undoes the page advance made by load-more, e.g. a failed page 3 leaves page at 2 so the next
	 * load-more asks for 3 again; it also reports more data so the user can retry.
	 */
	private void onGoodsListFailed() {
		if (page > 1) {
			page--;
		}
		load_more_list_view_container.loadMoreFinish(goodsList.isEmpty(), true);
	}

	@Override
	public void onSelecteFinish(Date date) {
		// The chosen date is written to whichever field opened the dialog, and only that field's
		// Date is replaced, so the start and end can still be picked in either order before
		// saving.
		currentTimeTextView.setText(simpleDateFormat.format(date));
		if (currentTimeTextView == start_time_tv) {
			startDate = date;
			currentTimeTextView.setText(simpleDateFormat.format(date));
		}else {
			endDate = date;
			currentTimeTextView.setText(simpleDateFormat.format(date));
		}
	}
	/**
	 * 活动商品变化后刷新
	 */
	public void onEventMainThread(AddSalesEvent addSaleGoodsEvent){
		autoRefresh();
	}
	/**
	 * 自动刷新
	 */
	private void autoRefresh(){
		// Without a network only a toast appears and no request is made; otherwise the frame's
		// autoRefresh runs 150 ms later and calls onRefreshBegin.
		if (NetworkUtils.isNetOpen(this)) {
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
	
	/**
	 * A KillEvent closes this activity, whatever state it is in.
	 */
	public void onEventMainThread(KillEvent killEvent){
		this.finish();
	}
}
