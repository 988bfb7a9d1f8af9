/*
 * Lists the goods of one store category and lets the user pick one to hand back to whatever
 * listens for it. setArguments captures "categoryId", and onViewCreated binds the views and wires
 * a pull-to-refresh frame whose refresh posts that id to the server. The response's goodsDepotList
 * is mapped into GoodsTypeBean objects that replace goodsTypeBeans, the list the inner adapter
 * draws. Tapping an item's add view posts a GetGoodsStoreEvent with that item's data and finishes
 * the host activity 200 ms later.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.util.Event.GetGoodsStoreEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsStoreFragment extends BaseFragment{
	
	@ViewInject(R.id.load_error_ll)
	private LinearLayout load_error_ll;
	@ViewInject(R.id.load_no_result_ll)
	private LinearLayout load_no_result_ll;
	@ViewInject(R.id.view_ptr_frame)
	private PtrClassicFrameLayout view_ptr_frame;
	@ViewInject(R.id.load_more_list_view_container)
	private LoadMoreListViewContainer load_more_list_view_container;
	@ViewInject(R.id.listview_lv)
	private ListView listview_lv;
	
	private GoodsStoreAdapter adapter;
	private String categoryId;
	public static GoodsStoreFragment newInstance(){
		return new GoodsStoreFragment();
	}
	
	private Activity myActivity;
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myActivity = getActivity();
		view = inflater.inflate(R.layout.fragment_goodsstore, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		initData();
	}
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		categoryId = args.getString("categoryId");
	}
	
	private void initViews() {
		/* 控件绑定 */
		ViewUtils.inject(this, view);
	}

	/**
	 * Shared by the fetch and the adapter: each successful response clears and refills this same
	 * list, then notifyDataSetChanged redraws from it.
	 */
	private ArrayList<GoodsTypeBean> goodsTypeBeans = new ArrayList<GoodsTypeBean>();
	private void initData() {
		load_more_list_view_container.useDefaultHeader();
		load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
			// 分页加载
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// No further page is requested: with a connection the load-more footer is closed
				// at once, and without one a toast is shown.
				if (NetworkUtils.isNetOpen(myActivity)) {
					load_more_list_view_container.loadMoreFinish(true, true);
				} else {
					showToast(getResources().getString(R.string.no_network));
				}
			}
		});

		// 下拉刷新
		view_ptr_frame.setLoadingMinTime(1000);
		view_ptr_frame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pulling starts only when listview_lv is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 下拉刷新
				getGoodsStoreGoodsListInfo();
				// Releases the pull header right after the request is issued; the response
				// callbacks in this class never call refreshComplete.
				view_ptr_frame.refreshComplete();
			}

		});
		adapter = new GoodsStoreAdapter(goodsTypeBeans);
		listview_lv.setAdapter(adapter);
		// The first load starts as soon as the adapter is attached.
		autoRefresh();
	}
	/**
	 * Zero items hides the pull frame and shows the no-result layout; any item reverses that.
	 */
	private void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		if (goodsTypeBeans.size() == 0) {
			load_no_result_ll.setVisibility(View.VISIBLE);
			view_ptr_frame.setVisibility(View.GONE);
		} else {
			load_no_result_ll.setVisibility(View.GONE);
			view_ptr_frame.setVisibility(View.VISIBLE);
		}
	}

	 private void loading_again(View view) {
		autoRefresh();
	}

	 // 下拉刷新
	 private void autoRefresh() {
	 // Offline, only a toast is shown; load_error_ll is never made visible by this class.
	 if (NetworkUtils.isNetOpen(myActivity)) {
	 view_ptr_frame.postDelayed(new Runnable() {
	 @Override
	 public void run() {
	 view_ptr_frame.autoRefresh();
	 }
	 }, 150);
	 } else{
	 showToast(getResources().getString(R.string.no_network));
	 }
	 }
	/**
	 * Built with the enclosing fragment's myActivity, so it must be created after onCreateView has
	 * set that. The super constructor receives goodsTypeBeans directly while beans keeps the
	 * argument; through the call in initData both are the same list.
	 */
	class GoodsStoreAdapter extends BaseArrayListAdapter{

		private ArrayList<GoodsTypeBean> beans;
		public GoodsStoreAdapter(ArrayList<GoodsTypeBean> beans) {
			super(myActivity, goodsTypeBeans);
			this.beans = beans;
		}
		@Override
		public int getContentView() {
			return R.layout.item_goodsstore_list;
		}

		@Override
		public void onInitView(View view, int position) {
			final GoodsTypeBean bean  = beans.get(position);
			ImageView goods_iv = get(view, R.id.goods_iv);
			TextView goods_name_tv = get(view, R.id.goods_name_tv);
			TextView goods_price_tv = get(view, R.id.goods_price_tv);
			TextView add_to_mygoodslist_tv  = get(view, R.id.add_to_mygoodslist_tv);
			// The price text is always cleared, since the bean carries no price. format and sort
			// are stored but not shown.
			goods_price_tv.setText("");
			goods_name_tv.setText(bean.getName());

			// Loads the bean's pic as an image into goods_iv through the application's shared
			// image loader with the option1_1 display options.
			MyApplication.getInstance().getImageLoader().displayImage(bean.getPic(), goods_iv, MyApplication.option1_1);
			add_to_mygoodslist_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The event carries the tapped item's depot id, name, picture and content, and
					// the host activity is finished 200 ms after the post through mHandler.
					EventBus.getDefault().post(new GetGoodsStoreEvent(true, bean.getGoodsDepotId(), bean.getName(), bean.pic,bean.getContent()));
					mHandler.postDelayed(new Runnable() {
						public void run() {
							myActivity.finish();
						}
					}, 200);
					
				}
			});
		}
		
	}

	/**
	 * Posts goodsDepotCategoryId and expects a body such as
	 * {"status":1,"data":{"goodsDepotList":[...]}}, where two entries in the array give two beans.
	 * Status -91 triggers a re-login, and any other status only shows msg.
	 */
	public void getGoodsStoreGoodsListInfo() {
		showProgressBar(true);
		final Map<String, String> map = new HashMap<String, String>();
		map.put("goodsDepotCategoryId", categoryId);
		
		   
		HttpUtil.doPostRequest(UrlsConstant.GET_GOODSSTORE_GOODSLIST_URL, map,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("综合类商铺商品分类列表返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (status == 1) {
						// If "data" or "goodsDepotList" is absent, opt returns null and the next
						// call throws NullPointerException, which the last catch takes; the list
						// stays as it was.
						JSONArray goodstype_array = info_json.optJSONObject("data").optJSONArray("goodsDepotList");
						
						ArrayList<GoodsTypeBean> newBeans = new ArrayList<GoodsTypeBean>();
						for(int i = 0;i<goodstype_array.length();i++){
							// Every element must be a JSON object, or the cast throws and is
							// caught below. Since the shared list is cleared only after the loop,
							// a failed parse never leaves it half filled.
							JSONObject goodsType_json = (JSONObject)goodstype_array.get(i);
							GoodsTypeBean bean = new GoodsTypeBean();
							bean.setGoodsDepotId(goodsType_json.optString("goodsDepotId"));
							bean.setName(goodsType_json.optString("name"));
							bean.setPic(goodsType_json.optString("pic"));
							bean.setFormat(goodsType_json.optString("format"));
							bean.setSort(goodsType_json.optString("sort"));
							bean.setContent(goodsType_json.optString("content"));
							newBeans.add(bean);
						}
						goodsTypeBeans.clear();
						goodsTypeBeans.addAll(newBeans);
						notifyDataSetChanged();
					}  else if (status == -91) {
						showToast(msg);
						PublicUtils.reLogin(myActivity);
					} else{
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
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}
	
	/**
	 * Holds one goods entry. Every field is set from optString, so a missing key gives "" rather
	 * than null.
	 */
	class GoodsTypeBean{
		private String goodsDepotId;
		private String name;
		private String format;
		private String pic;
		
		private String sort;
		private String content;
		public void setGoodsDepotId(String goodsDepotId) {
			this.goodsDepotId = goodsDepotId;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setFormat(String format) {
			this.format = format;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		public String getGoodsDepotId() {
			return goodsDepotId;
		}
		public String getName() {
			return name;
		}
		public String getFormat() {
			return format;
		}
		public String getPic() {
			return pic;
		}
		public String getSort() {
			return sort;
		}
		public void setSort(String sort) {
			this.sort = sort;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
	}
	/**
	 * Created when the fragment object is constructed, so it posts to that thread's looper; used
	 * only to delay finishing the host activity.
	 */
	private Handler mHandler = new Handler();
}
