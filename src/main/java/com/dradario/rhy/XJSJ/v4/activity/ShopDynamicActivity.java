/*
 * Shows a shop's notices as a paged list. It loads page 1 when the screen opens and on pull-down,
 * and appends the next page when the list is scrolled to its end. Both gestures set the page field
 * and call getData, which posts the shop id and page. The response callback then replaces or
 * extends list_data, which the adapter shares, and reports back to the load-more container. A
 * failed request steps the page back so the same page is asked for again, and tapping a row opens
 * ShopDynamicDetailActivity with that row's notice id.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.dradario.rhy.XJSJ.v4.adapter.ShopDynamicAdapter;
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

public class ShopDynamicActivity extends BaseFragmentActivity{

	/**
	 * Built over list_data itself, so the callbacks only change that list and then call
	 * notifyDataSetChanged.
	 */
	private ShopDynamicAdapter adapter;
	/** * 页数 */
	private int page = 1;
	@ViewInject(R.id.listview_lv)
	private ListView listview_lv;
	/** * 每页10条数据 */
	private int pageSize = 10;

	@ViewInject(R.id.view_ptr_frame)
	private PtrClassicFrameLayout view_ptr_frame;

	/**
	 * * 上拉加载更多
	 */
	@ViewInject(R.id.load_more_list_view_container)
	private LoadMoreListViewContainer load_more_list_view_container;
	/** * 加载出错 */
	@ViewInject(R.id.load_error_ll)
	private LinearLayout load_error_ll;
	@ViewInject(R.id.load_no_result_ll)
	private LinearLayout load_no_result_ll;
	/**
	 * Read from PublicUtils once in initData and sent with every list request.
	 */
	String shopId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopdynamic);
		// initView must run before initData, because initData uses the views that initView
		// injects.
		initView();
		initData();

	}
	// 数据源
	private List<ShopDynamicBean> list_data = new ArrayList<ShopDynamicBean>();
	/***
	 * view初始化
	 *
	 **/
	private void initView() {
		ViewUtils.inject(this);
		initTopBarForLeft("店铺动态");

	}

	/**
	  * data初始化
	  *
	  **/
	private void initData() {

		shopId= PublicUtils.getInstance().shopid;
		LogUtil.e("shopId", shopId+"---------");
		// The pull header stays shown for at least 1000 ms, even if refreshComplete is called
		// sooner.
		view_ptr_frame.setLoadingMinTime(1000);
		view_ptr_frame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(
					final PtrFrameLayout frame, final View content,
					final View header) {
				// Pulling down is allowed only when listview_lv cannot scroll up any further, so a
				// drag in the middle of the list scrolls it instead of refreshing.
				return PtrDefaultHandler
						.checkContentCanBePulledDown(frame,
								listview_lv, header);
			}
			@Override
			public void onRefreshBegin(
					final PtrFrameLayout frame) {
				if (NetworkUtils
						.isNetOpen(ShopDynamicActivity.this)) {
					// Resetting to 1 makes the response clear the old rows before adding the new
					// ones.
					page = 1;
					// 获取数据源
					getData();
					// refreshComplete runs as soon as getData returns, not from the response
					// callback, so the header closes without waiting for the data.
					view_ptr_frame.refreshComplete();
				} else {
					view_ptr_frame.refreshComplete();
					showToast(getResources()
							.getString(
									R.string.no_network));
				}
			}
		});
		// A mainly horizontal drag does not start a pull.
		view_ptr_frame.disableWhenHorizontalMove(true);
		load_more_list_view_container.useDefaultHeader();
		load_more_list_view_container
				.setLoadMoreHandler(new LoadMoreHandler() {

					@Override
					public void onLoadMore(
							LoadMoreContainer loadMoreContainer) {

						if (NetworkUtils
								.isNetOpen(ShopDynamicActivity.this)) {
							// Each load-more asks for the next page; the page size field is not
							// sent with the request. The response callback calls loadMoreFinish
							// and steps the page back when the request fails.
							page++;
							getData();
						} else {
							showToast(getResources()
									.getString(
											R.string.no_network));
						}
					}
				});
		adapter = new ShopDynamicAdapter(this, list_data);
		listview_lv.setAdapter(adapter);
		listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				// position indexes list_data directly; the id goes out under the "shopnotice" key,
				// which ShopDynamicDetailActivity reads.
				LogUtil.e("getShopNoticeId", list_data.get(position).getShopNoticeId()+"--------------");
				String shopNoticeId=list_data.get(position).getShopNoticeId();
				Intent intent=new Intent(ShopDynamicActivity.this,ShopDynamicDetailActivity.class);
				intent.putExtra("shopnotice",shopNoticeId);
				startActivity(intent);

			}
		});
		// 页面自动刷新
		autoRefresh();
	}

	private void getData() {
		getNoticelist();

		 // This redraw shows the list as it is before the response; new rows appear through the
		 // notifyDataSetChanged call in onSuccess.
		 adapter.notifyDataSetChanged();
	}
	/***
	 * 自动刷新
	 *
	 **/
	private void autoRefresh() {
		if (NetworkUtils.isNetOpen(this)) {
			// The refresh starts on the frame after 150 ms and goes through onRefreshBegin, which
			// loads page 1.
			view_ptr_frame.postDelayed(new Runnable() {
				@Override
				public void run() {
					view_ptr_frame.autoRefresh();
				}
			}, 150);
			// 8 is View.GONE and 0 is View.VISIBLE, so the error layout is hidden when a load will
			// start and shown when the network is off.
			load_error_ll.setVisibility(8);
		} else {
			load_error_ll.setVisibility(0);
			showToast(getResources()
					.getString(
							R.string.no_network));

		}
	}
	/**
	  * 获取店铺公告
	  */
	 private void getNoticelist(){
		 showProgressBar(true);
		 Map<String, String> map = new HashMap<String, String>();
		 map.put("shopId", shopId);
		 map.put("page",""+page);
		 // Copied because page can change before the response arrives, for example when a
		 // pull-down sets it to 1 while a page 3 request is out. The callback decides between
		 // clearing and appending from the page this request asked for.
		 final int requestPage = page;
		 HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_NOTICE_LIST, map, new RequestCallBack<String>() {

			 @Override
			 public void onSuccess(ResponseInfo<String> responseInfo) {
				 showProgressBar(false);
				 LogUtil.e("店铺动态", responseInfo.result);
				 try {
					 JSONObject  info_json = new JSONObject(responseInfo.result);
					 // optInt gives 0 when status is missing, which falls to the last error
					 // branch.
					 int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					 if(status == 1) {
						 // On success the first page replaces the list and later pages are
						 // appended to it, and a missing data field yields an empty list.
						 if (requestPage == 1) {
							 list_data.clear();
						 }
						 ArrayList<ShopDynamicBean> newBeans = JsonUtil.json2beans(info_json.optString("data", "[]"), ShopDynamicBean.class);
						 list_data.addAll(newBeans);
						 adapter.notifyDataSetChanged();
						 // Tells the container whether the list is empty and whether more may
						 // follow, so a page with no items ends load-more. For example, page 4
						 // returning 0 items passes false for more.
						 load_more_list_view_container.loadMoreFinish(list_data.isEmpty(), !newBeans.isEmpty());
					 } else if(status == -91) {
						 onNoticelistFailed();
						 showToast(msg);
						 PublicUtils.reLogin(ShopDynamicActivity.this);
					 } else {
						 onNoticelistFailed();
						 showToast(msg);
					 }

				 } catch (JSONException e) {
					 // A parse error, or any other error while handling the response, is treated
					 // like a failed request.
					 onNoticelistFailed();
					 e.printStackTrace();
				 } catch (Exception e) {
					 onNoticelistFailed();
					 e.printStackTrace();
				 }
			 }
			 @Override
			 public void onFailure(HttpException e, String s) {
				 showProgressBar(false);
				 onNoticelistFailed();
				 showToast("无法连接，请检查网络设置");
				 LogUtil.e("code="+e.getExceptionCode());

			 }
		 });
	 }

	 /**
	  * Undoes the page++ of a failed load-more. If page 3 fails, page goes back to 2 and the next
	  * load-more asks for 3 again, and page never drops below 1. Passing true for more keeps
	  * load-more available for that retry.
	  */
	 private void onNoticelistFailed() {
		 if (page > 1) {
			 page--;
		 }
		 load_more_list_view_container.loadMoreFinish(list_data.isEmpty(), true);
	 }
}
