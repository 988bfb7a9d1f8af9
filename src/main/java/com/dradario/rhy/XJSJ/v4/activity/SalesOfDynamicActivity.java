/*
 * Shows the current shop's notice list and opens the detail screen for a tapped item or the create
 * screen from the add button. getShopNoticeList posts the shop id, and on status 1 it empties
 * list_data, refills it and notifies the adapter. The list is requested from onCreate, onStart,
 * onResume, the delayed auto-refresh, the "action.refreshMarket" broadcast and a successful
 * deleteShopNotice. The receiver is registered in onCreate and unregistered in onDestroy, so the
 * two must stay paired.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.dradario.rhy.XJSJ.v4.adapter.SalesOfDynamicAdapter;
import com.dradario.rhy.XJSJ.v4.bean.ShopDynamicBean;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SalesOfDynamicActivity extends BaseFragmentActivity {

	@ViewInject(R.id.tv_add_salesofdynamic)
	private TextView tv_add_salesofdynamic;
	@ViewInject(R.id.view_ptr_frame)
	private PtrClassicFrameLayout view_ptr_frame;
	@ViewInject(R.id.listview_lv)
	private ListView listview_lv;
	@ViewInject(R.id.load_more_list_view_container)
	private LoadMoreListViewContainer load_more_list_view_container;
	@ViewInject(R.id.load_error_ll)
	private LinearLayout load_error_ll;
	@ViewInject(R.id.load_no_result_ll)
	private LinearLayout load_no_result_ll;
	// 当前页面的tag
	private final String TAG = "SalesOfDynamicActivity";
	// 页码
	private int page = 1;
	// 每页显示的条数
	private int pageSize = 10;
	private SalesOfDynamicAdapter adapter;
	/**
	 * Holds the id of the last tapped row, sent to the detail screen as the "shopnotice" extra.
	 */
	String shopnoticeId;
	/**
	 * Given to the adapter at construction and never reassigned; every update clears and refills
	 * this same list before notifying the adapter.
	 */
	private List<ShopDynamicBean> list_data = new ArrayList<ShopDynamicBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salesofdynamic);
		initView();
		initData();
		// The action here must match the string checked in onReceive, or broadcasts are ignored.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.refreshMarket");
		// 注册一个接收重新获取店铺动态的广播
		registerReceiver(mRefreshBroadcastReceiver, intentFilter);
	}

	private void initView() {
		// Fills the @ViewInject fields, so it must run before initData touches any of them.
		ViewUtils.inject(this);
		initTopBarForLeft("店铺动态");
	}

	private void initData() {
		// 设置header view
		view_ptr_frame.setLoadingMinTime(1000);
		view_ptr_frame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
				// Pull-down is allowed only when listview_lv itself is scrolled to its top, not
				// the view the library passes in.
				return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listview_lv, view1);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
				// 是否有网络开启
				if (NetworkUtils.isNetOpen(SalesOfDynamicActivity.this)) {
					// A pull resets paging to the first page; refreshComplete is then called
					// straight away rather than from a response callback.
					page = 1;
					getData();
					view_ptr_frame.refreshComplete();
				} else {
					view_ptr_frame.refreshComplete();
					showToast(getResources().getString(R.string.no_network));
				}
			}
		});
		// Horizontal drags do not start a pull, so sideways gestures on rows are not taken over.
		view_ptr_frame.disableWhenHorizontalMove(true);
		// 使用默认的加载更多header
		load_more_list_view_container.useDefaultHeader();
		load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// 是否有网络开启
				if (NetworkUtils.isNetOpen(SalesOfDynamicActivity.this)) {
					// Each load-more advances the page counter by one and then marks loading done
					// with both flags true.
					page++;
					getData();
					load_more_list_view_container.loadMoreFinish(true, true);
				} else {
					showToast(getResources().getString(R.string.no_network));
				}
			}
		});
		// Requested before the adapter is created on the next line; the response handler notifies
		// that adapter, so the order only matters if the callback could run first.
		getShopNoticeList(MyApplication.getInstance().getShopInfo().getShopId());
		adapter = new SalesOfDynamicAdapter(this, list_data);
		listview_lv.setAdapter(adapter);
		listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap position is used directly as an index into list_data.
				shopnoticeId = list_data.get(position).getShopNoticeId();
				startActivity(new Intent(SalesOfDynamicActivity.this, ShopDynamicDetailActivity.class).putExtra("shopnotice", shopnoticeId));
			}
		});
		autoRefresh();
		tv_add_salesofdynamic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "cOre" extra set to "c" tells the shared create/edit screen which mode to
				// open in.
				startActivity(new Intent(SalesOfDynamicActivity.this, CreateOrEditSalesOfDynamicActivity.class).putExtra("cOre", "c"));
			}
		});
	}

	/**
	 * Re-requests the list whenever another screen sends "action.refreshMarket".
	 */
	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.refreshMarket")) {
				getShopNoticeList(MyApplication.getInstance().getShopInfo().getShopId());
				// Runs before the new data arrives; the fresh rows are applied later inside
				// getShopNoticeList's success handler.
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshBroadcastReceiver);
	}

	private void getData() {
		for (int i = 0; i < 10; i++) {
		}
		// Only tells the adapter to redraw the current list_data; it fetches nothing.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 自动刷新
	 */
	private void autoRefresh() {
		if (NetworkUtils.isNetOpen(this)) {
			// After a 150 ms delay it shows the refresh header and also requests the list itself.
			view_ptr_frame.postDelayed(new Runnable() {
				@Override
				public void run() {
					view_ptr_frame.autoRefresh();
					getShopNoticeList(MyApplication.getInstance().getShopInfo().getShopId());
				}
			}, 150);
			// The error layout shows only when the network is off at this check and is hidden
			// otherwise.
			load_error_ll.setVisibility(View.GONE);
		} else {
			load_error_ll.setVisibility(View.VISIBLE);
			showToast(getResources().getString(R.string.no_network));
		}
	}

	/**
	 * 请求店铺动态数据
	 */
	public void getShopNoticeList(String shopId) {
		// Each callback hides the progress bar again, whether it succeeds or fails.
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("shopId", shopId);
		LogUtil.e(TAG, "shopId=" + shopId);
		HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_NOTICE_LIST, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e(TAG, "发布促销信息返回结果" + responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					// optInt gives 0 when status is missing, so that case falls to the last branch
					// and shows msg, which defaults to the network error text.
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						// Clearing first makes each success replace the rows rather than append to
						// them, so the many callers never duplicate entries.
						list_data.clear();
						list_data.addAll(JsonUtil.json2beans(info_json.optString("data"), ShopDynamicBean.class));
						adapter.notifyDataSetChanged();
					} else if (status == -91) {
						showToast(msg);
						PublicUtils.reLogin(SalesOfDynamicActivity.this);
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
				LogUtil.e(TAG, "请求店铺动态code=" + e.getExceptionCode());
			}
		});
	}

	/**
	 * 删除店铺动态
	 */
	public void deleteShopNotice(String noticeId) {
		// Posts the notice id under the key "shopNoticeId".
		showProgressBar(true);
		HashMap<String, String> map = new HashMap<>();
		map.put("shopNoticeId", noticeId);
		HttpUtil.doPostRequest(UrlsConstant.DELETE_SHOP_NOTICE_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e(TAG, "删除促销信息返回结果" + responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					// On success the list is requested again, without the deleted notice.
					if (status == 1) {
						getShopNoticeList(MyApplication.getInstance().getShopInfo().getShopId());
					} else if (status == -91) {
						showToast(msg);
						PublicUtils.reLogin(SalesOfDynamicActivity.this);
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
				LogUtil.e(TAG, "动态删除网络请求失败code=" + e.getExceptionCode());
			}
		});
	}

	@Override
	public void onResume() {
		// On first launch the list is requested from initData, onStart and here, plus the delayed
		// auto-refresh when online, which makes four requests.
		getShopNoticeList(MyApplication.getInstance().getShopInfo().getShopId());
		super.onResume();
	}

	@Override
	protected void onStart() {
		getShopNoticeList(MyApplication.getInstance().getShopInfo().getShopId());
		super.onStart();
	}
}
