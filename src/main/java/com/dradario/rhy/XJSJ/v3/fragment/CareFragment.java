/*
 * Builds the follow page: a city label, a pull-to-refresh list of favourite shops, an
 * auto-scrolling ad slideshow and a scrolling notice line. After the layout is inflated, views are
 * injected and then set up, and an automatic refresh posts the saved coordinates to the server. A
 * good reply rebuilds the shop rows, slideshow and notices. City and login events trigger another
 * refresh. On logout a background thread zeroes unread counts in the shared shop list, and the
 * main-thread handler redraws each row through the seller-id-to-view map.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.activity.GetCityActivity;
import com.dradario.rhy.XJSJ.v3.activity.GonggaoListActivity;
import com.dradario.rhy.XJSJ.v3.activity.SearchGoodsActivity;
import com.dradario.rhy.XJSJ.v3.activity.ZxingActivity;
import com.dradario.rhy.XJSJ.v3.adapter.ImagePagerAdapter;
import com.dradario.rhy.XJSJ.v3.bean.AdBean;
import com.dradario.rhy.XJSJ.v3.bean.NoticeBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopSnapshotBean;
import com.dradario.rhy.XJSJ.v3.util.Event.ChooseCityEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.LoginEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.AutoScrollViewPager;
import com.dradario.rhy.XJSJ.v3.view.CareFragmentShopView;
import com.dradario.rhy.XJSJ.v3.view.NoticeView;
import com.dradario.rhy.XJSJ.v3.view.ScrollViewExtend;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.CirclePageIndicator;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注页面
 */
public class CareFragment extends BaseFragment implements View.OnClickListener{
	public String TAG = getClass().getSimpleName();
	/**
	 * Captured in onCreateView and used as the Context for adapters, shop views, popups and
	 * intents, including inside network callbacks.
	 */
	private  Activity myactivity;
	private View view;
	
	@ViewInject(R.id.view_ptr_frame)
	private PtrFrameLayout view_ptr_frame;
	
	@ViewInject(R.id.city_tv)
	private TextView city_tv;
	@ViewInject(R.id.right_add_bt)
	private Button right_add_bt;
	@ViewInject(R.id.search_et)
	private EditText search_et;
	@ViewInject(R.id.zxing_iv)
	private ImageView zxing_iv;
	@ViewInject(R.id.shop_add_ll)
	private LinearLayout shop_add_ll;
	@ViewInject(R.id.load_sv_view)
	private ScrollViewExtend load_sv_view; 
	@ViewInject(R.id.gg_ll)
	private LinearLayout gg_ll;
	@ViewInject(R.id.gg_iv)
	private ImageView gg_iv;
	@ViewInject(R.id.gg_nv)
	private NoticeView gg_nv;
	
	@ViewInject(R.id.view_pager)
	private AutoScrollViewPager view_pager;	//轮播
	@ViewInject(R.id.indicator)
	private CirclePageIndicator indicator;
	/**
	 * Replaced with a new adapter on each successful load rather than notified of changes.
	 */
	private ImagePagerAdapter slideAdapter;
	
	@ViewInject(R.id.is_slide_show_rl)
	private RelativeLayout is_slide_show_rl; //是否轮播图片有轮播情况下显示
	/**
	 * Maps seller id to its row view; the handler finds rows here, so every shop in shopList needs
	 * an entry. A duplicate seller id keeps only the last view, and old entries are not removed on
	 * refresh.
	 */
	private HashMap<String, CareFragmentShopView>shopViewHS =new HashMap<String,CareFragmentShopView>();
	/**
	 * Shared by the response callback, the logout worker thread and mHandler; mHandler indexes it
	 * by position.
	 */
	private ArrayList<ShopSnapshotBean> shopList =new ArrayList<ShopSnapshotBean>();
	private ArrayList<AdBean> slideImages = new ArrayList<AdBean>();
	
	public static  CareFragment newInstance() {
		CareFragment fragmentThird=new CareFragment();
		return fragmentThird;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		myactivity=getActivity();
		view=inflater.inflate(R.layout.fragment_care, container,false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must come first because initData dereferences the injected views.
		initViews();
		initData();
	}

	private void initViews() {
		ViewUtils.inject(this, view);
	}

	private void initData() {
		Animation anim = AnimationUtils.loadAnimation(myactivity, R.anim.zoom);
		gg_iv.startAnimation(anim);
		gg_nv.setSelected(true);
		gg_nv.setTextColor(getResources().getColor(R.color.text_red));
		// Keeps the refresh header visible for at least 1000 ms.
		view_ptr_frame.setLoadingMinTime(1000);
		
		view_ptr_frame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull is allowed only when the scroll view itself can go no higher, so a pull
				// partway down the page scrolls instead of refreshing.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, load_sv_view, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				getCarePageInfo();
				// The request completes later in a callback, so the header is released right after
				// dispatch, subject to the 1000 ms minimum, not when the reply arrives.
				view_ptr_frame.refreshComplete();
			}
		});
		// Stops a sideways swipe on the slideshow from being read as a pull.
		view_ptr_frame.disableWhenHorizontalMove(true);
		
		// Bound first to the still-empty slideImages list; real data arrives with the first
		// refresh.
		slideAdapter=new ImagePagerAdapter(myactivity,slideImages);
		view_pager.setAdapter(slideAdapter);
		indicator.setViewPager(view_pager);
		view_pager.setInterval(2000);
		view_pager.startAutoScroll();
		view_pager.setSlideBorderMode(2);
		
		gg_ll.setOnClickListener(this);
		zxing_iv.setOnClickListener(this);
		search_et.setOnClickListener(this);
		city_tv.setOnClickListener(this);
		right_add_bt.setOnClickListener(this);
		
		// Fires onRefreshBegin, which performs the first load.
		view_ptr_frame.autoRefresh();
	}
	/**
	 * 获取关注页
	 */
	private void getCarePageInfo() {
		
		// Coordinates fall back in order: the chosen city's saved values, then the saved device
		// location, then a fixed default string. Latitude below follows the same order.
		String longitude = MyApplication.sp.getString("citylongitude", 
				MyApplication.sp.getString("longitude", "115.2500000"));
		String latitude = MyApplication.sp.getString("citylatitude", 
				MyApplication.sp.getString("latitude", "24.1000000"));
		
		Map<String,String> map=new HashMap<String,String>();
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		HttpUtil.doPostRequest(UrlsConstant.CARE_PAGE_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.e(TAG, "关注页返回信息:"+responseInfo.result);
				try {
					JSONObject info_json=new JSONObject(responseInfo.result);
					// optInt gives 0 when status is missing, so such a reply takes the final
					// branch and shows msg.
					int status=info_json.optInt("status");
					String msg=info_json.optString("msg","无法连接，请检查网络设置");
					if(status==1){//返回正常。
						JSONObject data_json=info_json.optJSONObject("data");
						// If data is absent, data_json is null and this line throws; the generic
						// catch below swallows it and the page keeps its old content.
						city_tv.setText(data_json.optString("geoCode","未知"));
						
						String favoriteShop=data_json.optString("favoriteShop");//收藏的商铺
						ArrayList<ShopSnapshotBean> favoriteShops=JsonUtil.json2beans(favoriteShop, ShopSnapshotBean.class);
						// The list and row views are cleared before rebuilding so repeated
						// refreshes do not stack duplicate rows.
						shopList.clear();
						shop_add_ll.removeAllViews();
						shopList.addAll(favoriteShops);
						for (int i = 0; i < shopList.size(); i++) {
							ShopSnapshotBean shopbean=shopList.get(i);
							CareFragmentShopView shopView =new CareFragmentShopView(myactivity,shopbean);
							shopViewHS.put(shopbean.getSelerId(), shopView);
							shop_add_ll.addView(shopView);
						}
						String slide_info=data_json.optString("slide");
						// An empty or missing slide field is turned into "[]" so parsing yields an
						// empty list instead of failing.
						if(TextUtils.isEmpty(slide_info)){
							slide_info="[]";
						}
						ArrayList<AdBean> newAdBeans=(ArrayList<AdBean>) JsonUtil.json2beans(slide_info,AdBean.class);
						slideImages.clear();
						slideImages.addAll(newAdBeans);
						slideAdapter=new ImagePagerAdapter(myactivity,slideImages);
						view_pager.setAdapter(slideAdapter);
						// The whole slideshow container is hidden when there are no images and
						// shown otherwise.
						if(slideImages.size()==0){
							is_slide_show_rl.setVisibility(View.GONE);
						}else{
							is_slide_show_rl.setVisibility(View.VISIBLE);
						}
						
						// optJSONArray returns null when notice is missing; the length call then
						// throws into the catch, leaving the previous notices on screen while the
						// shops and slides are already updated.
						JSONArray notice_array=data_json.optJSONArray("notice");
						ArrayList<NoticeBean>notices=new ArrayList<NoticeBean>();
						for (int i = 0; i < notice_array.length(); i++) {
							// A non-object element throws ClassCastException, also caught below.
							// Only each notice's title is kept, with a single space as the second
							// value.
							JSONObject notice_json=(JSONObject) notice_array.get(i);
							notices.add(new NoticeBean(notice_json.optString("title")," "));
						}
						//未获取到公告的时候显示，当前无公告
						if(notices.size()==0){
							notices.add(new NoticeBean("当前木有公告"," "));
						}
						gg_nv.bindNotices(notices);
					}else if(status==-91){
						showToast(msg);
						PublicUtils.reLogin(myactivity);
					}else{
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException e, String errorMsg) {
				// A network failure hides the progress bar, shows a fixed connection message and
				// logs the exception code.
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code="+e.getExceptionCode());
			}
		});
		
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll follows the fragment lifecycle: it stops on pause and restarts on resume.
		view_pager.stopAutoScroll();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		view_pager.startAutoScroll();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent =null;
		switch (v.getId()) {
		case R.id.search_et://搜索
			intent=new Intent(myactivity,SearchGoodsActivity.class).putExtra("fromTag", "1");
			startActivity(intent);
			break;
		case R.id.city_tv://选择地址
			// Opens the city picker; the chosen city comes back through ChooseCityEvent.
			GetCityActivity.startGetCityActivty(myactivity,"0", "", "", "", "", "", "");
			break;
		case R.id.zxing_iv://扫描
			startActivity(new Intent(myactivity,ZxingActivity.class));
			break;
		case R.id.right_add_bt://右上角的填加
			showChooseAddPop(right_add_bt);
			break;
		case R.id.gg_ll:
			startActivity(new Intent(myactivity,GonggaoListActivity.class).putExtra("type", "1"));
			break;
		default:
			break;
		}
	}
	
	/** 右上角弹出框  添加好友，搜索地址，创建商圈，扫一扫***/
	public void showChooseAddPop(View parentView) {
		View pop_view=LayoutInflater.from(myactivity).inflate(R.layout.pop_find_choose, null);
		// The popup wraps its content width, fills the parent height and is focusable, so it takes
		// key and touch input while shown.
		final PopupWindow choose_pop=new PopupWindow(pop_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		LogUtil.e("ME","宽度"+parentView.getMeasuredWidth());
		LinearLayout ll_add_friend=(LinearLayout)pop_view.findViewById(R.id.ll_add_friend);
		LinearLayout ll_search_district=(LinearLayout)pop_view.findViewById(R.id.ll_search_district);
		LinearLayout ll_create_business_circle=(LinearLayout)pop_view.findViewById(R.id.ll_create_business_circle);
		LinearLayout ll_sweep=(LinearLayout)pop_view.findViewById(R.id.ll_sweep);
		// Each of these three items dismisses the popup first and, when no user is logged in,
		// sends the user to log in.
		ll_create_business_circle.setOnClickListener(new View.OnClickListener() {// 创建商圈
			@Override
			public void onClick(View v) {
				choose_pop.dismiss();
				if(!MyApplication.getInstance().isLogin()){
					PublicUtils.reLogin(myactivity);
				}
			}
		});
		ll_search_district.setOnClickListener(new View.OnClickListener() {//搜索地址
			@Override
			public void onClick(View v) {
				choose_pop.dismiss();
				if(!MyApplication.getInstance().isLogin()){
					PublicUtils.reLogin(myactivity);
				}
			}
		});
		ll_add_friend.setOnClickListener(new View.OnClickListener() {//添加好友
			@Override
			public void onClick(View v) {
				choose_pop.dismiss();
				if(!MyApplication.getInstance().isLogin()){
					PublicUtils.reLogin(myactivity);
				}
			}
		});
		ll_sweep.setOnClickListener(new View.OnClickListener() {//扫一扫
			@Override
			public void onClick(View v) {
				choose_pop.dismiss();
				startActivity(new Intent(myactivity,ZxingActivity.class));
			}
		});
		// A background drawable must be set for outside touches to dismiss the popup on older
		// Android versions; a transparent one keeps the layout's own look.
		Drawable drawable = getResources().getDrawable( android.R.color.transparent);// 设置透明背景
		choose_pop.setBackgroundDrawable(drawable);
		choose_pop.setOutsideTouchable(true);
		choose_pop.setFocusable(true);
		LogUtil.e("fdaf"+parentView.getMeasuredWidth());
		// Anchored below the add button, shifted up 5 pixels.
		choose_pop.showAsDropDown(parentView, 0, -5);
	}
	/**
	 * EventBus 之 地址回传
	 * @param event
	 */
	public void onEventMainThread(ChooseCityEvent event) {
		String districtName = event.getAreaName();
		city_tv.setText(districtName);
		if(!TextUtils.isEmpty(districtName)){
			city_tv.setText(districtName);
		}
		view_ptr_frame.autoRefresh();
	}
	/**
	 * EventBus-用户登陆/登出
	 * @param event
	 */
	public void onEventMainThread(LoginEvent event) {
		// Any login change reloads the page. On logout the unread counts are also zeroed off the
		// main thread, and the row views are redrawn through mHandler, because views may only be
		// touched on the main thread.
		view_ptr_frame.autoRefresh();
		if (!event.isLogin()) {
			new Thread(new Runnable() {// 未登录，未读清零
				
				@Override
				public void run() {
					for (int i = 0; i < shopList.size(); i++) {
						ShopSnapshotBean bean = shopList.get(i);
						bean.setUnreadMsgCount(0);
						// Writes back the same object, so the list's contents are unchanged apart
						// from the zeroed count.
						shopList.set(i, bean);
					}
					mHandler.sendEmptyMessage(FRESH_SUCCESS);
				}
			}).start();
		}
	}
	/**
	 * Created with the default constructor, so it binds to the looper of the thread that
	 * constructs the fragment; messages from the worker thread are handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Redraws every row from shopList; a shop without an entry in shopViewHS would make
			// shopView null here.
			if (msg.what == FRESH_SUCCESS) {
				LogUtil.e("carefragment" + "刷新数据");
				for (int i = 0; i < shopList.size(); i++) {
					ShopSnapshotBean shopbean = shopList.get(i);
					CareFragmentShopView shopView = shopViewHS.get(shopbean.getSelerId());
					shopView.updataOneItemView(shopbean);
				}
			} else if (msg.what == FRESH_ONESHOP_ITEM_SUCCESS) {
				// Expects arg1 to be a valid index into shopList and redraws only that row.
				ShopSnapshotBean shopbean = shopList.get(msg.arg1);
				CareFragmentShopView shopView = shopViewHS.get(shopbean.getSelerId());
				shopView.updataOneItemView(shopbean);
			}
		}
	};
	/**
	 * Message codes checked by mHandler; they are static but not final.
	 */
	public static int FRESH_SUCCESS = 100;
	public static int FRESH_ONESHOP_ITEM_SUCCESS = 101;
}
