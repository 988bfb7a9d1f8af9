/*
 * Shows goods found for a keyword in a pull-to-refresh list, with a shopping-cart bar underneath.
 * Calling search stores the keyword and, when the network is up, starts the pull-to-refresh after
 * a short delay. The refresh handler posts a page-1 search request. Its success callback rebuilds
 * the goodsBeans list that the adapter reads, then switches between the list and the empty-result
 * panel. The cart bar is first drawn through GoodsUtils in init, and onEventMainThread redraws it
 * from a ChangeShopCarEvent.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.adapter.SearchGoodsAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeShopCarEvent;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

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

public class SearchGoodForHomeLinearLayout extends LinearLayout{

	private final String TAG = "SearchGoodForHomeLinearLayout";

	private LoadingDialog mProgressDialog;
	// 定位View,用于控制点击购物车时PopWindows的弹出位置
	@ViewInject(R.id.location_v) private View location_v;
	// 购物车图标
	@ViewInject(R.id.shopping_car_iv) private ImageView shopping_car_iv;
	// 购物车图标上的标记View对象
	public BadgeView badgeView;
	// 四周5倍缩放比例边距的布局参数
	private ViewGroup.MarginLayoutParams lp;
	
	// 选好了，去付款Button
	@ViewInject(R.id.selected_bt) private Button selected_bt;
	// 描述选好了Button右边TextView
	@ViewInject(R.id.shopping_car_des_tv) private TextView shopping_car_des_tv;
	// 商品列表Adapter
	private  SearchGoodsAdapter goodsAdapter;
	// 商品列表界面下拉刷新控件
    @ViewInject(R.id.view_ptr_frame) private PtrClassicFrameLayout view_ptr_frame;
    // 商品列表上拉加载更多控件
    @ViewInject(R.id.load_more_list_view_container) private LoadMoreListViewContainer load_more_list_view_container;
    // 商品列表ListView
    @ViewInject(R.id.listview_lv) private ListView listview_lv;
	// 商品列表内容布局
	@ViewInject(R.id.goodlist_view_ll) private LinearLayout goodlist_view_ll;
	// 商品列表查询结果为空，在此LinearLayout进行提示
    @ViewInject(R.id.load_no_result_ll) private LinearLayout load_no_result_ll;
    // 无网络时，在此LinearLayout进行提示
    @ViewInject(R.id.load_error_ll) private LinearLayout load_error_ll;
    // 热门关键词
    private String hotKeyWord;
	// 商品集合
	private ArrayList<GoodsBean> goodsBeans = new ArrayList<GoodsBean>();

	/**
	 * Set once in the constructor and used for the dialog, inflation, toasts, activity starts and
	 * GoodsUtils calls.
	 */
	Context mContext;

	public SearchGoodForHomeLinearLayout(Context context) {
		this(context, null);
	}

	public SearchGoodForHomeLinearLayout(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}

	/**
	 * The other two constructors chain here, so init runs once however the view is created.
	 */
	public SearchGoodForHomeLinearLayout(Context context, AttributeSet attrs,
			 int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	protected void init(){
		mProgressDialog = new LoadingDialog(mContext);
		// Inflation must come before ViewUtils.inject, because injection finds each @ViewInject id
		// among the children just attached to this layout; otherwise those fields would stay null.
		LayoutInflater.from(mContext).inflate(R.layout.layout_search_good_for_home, this, true);
		ViewUtils.inject(this);
		
		// Each margin is 5 times MyApplication.sScale, truncated to int; for example, a scale of
		// 1.5 gives 7.5, stored as 7.
		lp = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
        lp.leftMargin = (int) (5 * MyApplication.sScale);
        lp.topMargin = (int) (5 * MyApplication.sScale);
        lp.rightMargin = (int) (5 * MyApplication.sScale);
        lp.bottomMargin = (int) (5 * MyApplication.sScale);

		// 购物车显示
		badgeView = new BadgeView(mContext);
        // The badge starts at zero and is attached to the cart icon before refreshCartShow draws
        // the bar's first state.
        badgeView.setBadgeCount(0);
        badgeView.setTargetView(shopping_car_iv);
        GoodsUtils.refreshCartShow(selected_bt, shopping_car_des_tv, shopping_car_iv, badgeView, false);
        
        // Keeps the refresh header up for at least 1000 ms, even if the refresh finishes sooner.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when listview_lv itself can be pulled down, so the list
                // must be at its top rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
               getHotGoodListByHotWord();
               // The gesture is ended as soon as the request has been issued, without waiting for
               // its callback; the loading dialog opened in getHotGoodListByHotWord covers the
               // wait instead.
               view_ptr_frame.refreshComplete();// 向ptr传回刷新结束信号
            }
        });
        
		selected_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty cart the button does nothing. Otherwise logged-in users submit the
				// order, and everyone else is sent to LoginActivity.
				if(GoodsUtils.getShopCarGoodsCount() != 0){
					if(MyApplication.getInstance().isLogin()){
						GoodsUtils.submitOrder(mContext);
					}else{
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					}	
				}
			}
		});
		
        //点击购物车查看详情
        shopping_car_iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GoodsUtils.showPublicShopCarPop(mContext, location_v);
                    }
                });
        
        // 设置商品列表Adapter
        goodsAdapter = new SearchGoodsAdapter(mContext, goodsBeans);
        // The adapter holds this same goodsBeans instance, so search results reach the list only
        // by clearing and refilling it in place and then calling notifyDataSetChanged. Assigning a
        // new list to the field would leave the adapter showing the old one.
        listview_lv.setAdapter(goodsAdapter);
        
	}
	
	
    /**
     * 通过关键词查询商品列表
     */
    public void getHotGoodListByHotWord() {
        // Each request starts by showing the list and hiding both hint panels, which also clears
        // an error panel left by an offline autoRefresh.
        goodlist_view_ll.setVisibility(View.VISIBLE);
        load_no_result_ll.setVisibility(View.GONE);
        load_error_ll.setVisibility(View.GONE);
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // Uses whatever keyword search last stored, which is null if a refresh runs before search
        // was ever called. Only page 1 is requested, so each response replaces the results rather
        // than adding to them.
        map.put("name", hotKeyWord);
        map.put("page", "1");
        String url = UrlsConstant.FROM_CARE_SEARCHGOODS_URL;
        HttpUtil.doPostRequest(url, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("通过关键词搜索商品列表返回信息", responseInfo.result);
                try {
                    // The dialog is hidden before parsing, so a malformed body that throws below
                    // still closes it.
                    showProgressBar(false);
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // A missing status reads as 0 and falls through to the toast branch, which
                    // shows the default message when msg is absent.
                    int status = info_json.optInt("status");
                    String msg  = info_json.optString("msg", "无法连接，请检查网络设置");
                    // Status 1 fills the list, -91 hands off to PublicUtils.reLogin, and any other
                    // value only shows msg.
                    if(status == 1){
                        JSONObject data_json = info_json.optJSONObject("data");
                        // Cleared before parsing, so a status-1 reply with no goods ends with an
                        // empty list and the no-result panel.
                        goodsBeans.clear();
                        // optJSONObject and optJSONArray return null when the key is missing, and
                        // a missing data object or goods list is then treated as no hits.
                        JSONArray goodsList_array = data_json == null ? null : data_json.optJSONArray("goodsList");
                for (int i = 0; goodsList_array != null && i < goodsList_array.length(); i++) {
                     JSONObject goods_json = (JSONObject) goodsList_array.get(i);
                     GoodsBean bean = new GoodsBean();
                     bean.setGoodsId(goods_json.optString("goodsId"));
                     bean.setShopId(goods_json.optString("shopId"));
                     bean.setName(goods_json.optString("name"));
                     // Missing numeric fields become 0, the same value recommend gets through its
                     // explicit default.
                     bean.setInventory(goods_json.optInt("inventory"));
                     bean.setSalesNum(goods_json.optInt("salesNum"));
                     bean.setRecommend(goods_json.optInt("recommend", 0));               	
                     goodsBeans.add(bean);
                 }
                  // Called once after the loop, so the adapter and panels update once per
                  // response.
                  notifyDataSetChanged();
               }else if(status == -91){
                   PublicUtils.reLogin(mContext);
                }else{
                   showToast(msg);
                }
                } catch (JSONException e) {
             // Parse errors are only printed; the dialog is already hidden and the panels keep
             // their state.
             e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the list keeps the previous results; only the dialog closes and a
                // toast appears.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code="+ e.getExceptionCode());
            }
        });
    }     	
	
    /**
     * The show branch relies on init having created mProgressDialog; only hiding is null-checked.
     */
    public void showProgressBar(boolean show) {
        if(show){
            mProgressDialog.show();
        }else{
            if(mProgressDialog!=null){
                mProgressDialog.hide();
            }
        }
    }
    
    /**
     * Also picks the panel: a size of 0 shows load_no_result_ll and hides the list, and any other
     * size does the reverse.
     */
    public void notifyDataSetChanged(){
    	LogUtil.e(TAG, "beans size="+goodsBeans.size());
    	goodsAdapter.notifyDataSetChanged();
    	if(goodsBeans.size() ==0){
    		load_no_result_ll.setVisibility(View.VISIBLE);
    		goodlist_view_ll.setVisibility(View.GONE);
    	}else{
    		load_no_result_ll.setVisibility(View.GONE);
    		goodlist_view_ll.setVisibility(View.VISIBLE);
    	}
    }
    
    public void search(String hotKeyWord){
    	this.hotKeyWord = hotKeyWord;
    	autoRefresh();
    }
    
    private void autoRefresh(){
        // When offline, no request is made: the error panel and a toast appear, and the list and
        // no-result panels are left as they were. When online, autoRefresh runs 150 ms later and
        // ends in onRefreshBegin.
        if(NetworkUtils.isNetOpen(mContext)){
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
           }else{
               load_error_ll.setVisibility(View.VISIBLE);
               showToast(getResources().getString(R.string.no_network));
           }
    }
	
    
    /**
     * Every event refreshes the list rows, but the cart bar is redrawn only when isChange is true.
     */
    public void onEventMainThread(ChangeShopCarEvent event){
		goodsAdapter.notifyDataSetChanged();
        if(event.isChange()){
            if (GoodsUtils.getShopCarGoodsCount() == 0) {
			    selected_bt.setText("联系商家");
			    // INVISIBLE hides the button but keeps its space, so the rest of the bar does not
			    // shift.
			    selected_bt.setVisibility(View.INVISIBLE);
			    shopping_car_des_tv.setText("购物车是空的");
			    shopping_car_des_tv.setTextColor(Color.parseColor("#5F5F5F"));		
			    badgeView.setBadgeCount(0);
        } else {
                   selected_bt.setVisibility(View.VISIBLE);
                   selected_bt.setText("选好了");
			    // For a non-empty cart, the badge shows the item count and the text shows the
			    // total price formatted by GoodsUtils.df.
			    badgeView.setBadgeCount(GoodsUtils.getShopCarGoodsCount());
			    shopping_car_des_tv
					    .setText("共：￥" + GoodsUtils.df.format(GoodsUtils.getSqlGoodsAllMoney()));
			    shopping_car_des_tv.setTextColor(Color.parseColor("#FF6B37"));
			    shopping_car_iv.setVisibility(View.VISIBLE);
		      }
        }
	}
    
    private void showToast(String msg){
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }    	
}
