/*
 * Builds a location-based featured page: a pull-to-refresh scroll view holding an auto-scrolling
 * banner of shops and a list of recommended shops. Each load reads the saved coordinates, posts
 * them, and on success rebuilds the banner adapter from one array and the list adapter from
 * another. While the user drags or the view is still moving after a release, a handler polls the
 * scroll offset and recolours the title bar from it. isNeedLoaded and isInited control whether
 * showing the fragment again triggers a refresh, and onPause and onResume stop and restart the
 * banner's auto-scroll.
 */
package com.dradario.rhy.XJSJ.v4.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.adapter.ChoiceImagePagerAdapter;
import com.dradario.rhy.XJSJ.v3.adapter.NearShop2ShopListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.AdBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopSnapshotBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.AutoScrollViewPager;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v3.view.OverScrollView;
import com.dradario.rhy.XJSJ.v4.activity.ToShopShopDetailActivity;
import com.dradario.rhy.XJSJ.v4.activity.search.SearchShopActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.CirclePageIndicator;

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

/**
 * 精致生活
 */
public class ChoiceFragment extends BaseFragment {
    private Activity myActivity;
    private View view;

    //广播页
    @ViewInject(R.id.view_pager)
    private AutoScrollViewPager view_pager;
    //小点
    @ViewInject(R.id.indicator)
    private CirclePageIndicator choiceIndicator;
    //下拉刷新
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.scrollview)
    private OverScrollView load_sv_view;
    @ViewInject(R.id.lv_shop)
    private ListViewForScrollView lv_shop;


    private ChoiceImagePagerAdapter slideAdapter;
    private NearShop2ShopListAdapter shopListAdapter;
    private ArrayList<ShopSnapshotBean> shopListBeans = new ArrayList<ShopSnapshotBean>();
    /**
     * Backs the shop list adapter and the position lookup in the item click handler; it is cleared
     * and refilled on each successful load.
     */
    private ArrayList<ShopSnapshotBean> shopList = new ArrayList<ShopSnapshotBean>();

    public String TAG = "ChoiceFragment";
    /**
     * Stays true until a response is parsed, so showing a hidden fragment again refreshes it.
     */
    boolean isNeedLoaded = true;
    boolean isInited = false;
    private ArrayList<AdBean> slideImages = new ArrayList<AdBean>();
    @ViewInject(R.id.ll_titlebar)
    private LinearLayout ll_titlebar;
    @ViewInject(R.id.search_et)
    private EditText search_et;
    /**
     * Last scroll offset seen; the handler compares it with the current offset to tell whether the
     * scroll view has stopped moving.
     */
    private int scrollY;

    public static ChoiceFragment newInstance() {
        return new ChoiceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myActivity = getActivity();
        view = inflater.inflate(R.layout.fragment_choice, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection comes first because initData immediately uses view_ptr_frame and search_et.
        ViewUtils.inject(this, view);
        initData();
        initViews();
    }

    private void initViews() {
        // During a drag the title bar follows the current offset. On release, polling starts
        // because the view can keep moving after the finger lifts. Returning false lets the scroll
        // view still handle the touch itself.
        load_sv_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_MOVE){
                    scrollY = load_sv_view.getScrollY();
                    handleStop();
                } else if(event.getAction()==MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(1000, v), 5);
                }
                return false;
            }
        });

        // Until a successful load replaces this listener, tapping a row opens the detail screen
        // with no shop id.
        lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), ToShopShopDetailActivity.class));
            }
        });
    }

    /**
     * Polls the scroll view every 5 ms after release. If the offset equals the last one seen,
     * scrolling has stopped, so the bar is updated once and polling ends. Otherwise the new offset
     * is stored, the bar is updated, and another check is queued. For example, offsets 120, 180,
     * 180 give two re-posts and then a stop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scroller = (View) msg.obj;
            if (msg.what == 1000) {
                if (scrollY == scroller.getScrollY()) {
                    handleStop();
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(1000, scroller), 5);
                    scrollY = scroller.getScrollY();
                    handleStop();
                }
            }
        }
    };


    private void initData() {
        getCarePageInfo();
        view_ptr_frame.setLoadingMinTime(1000);
        // Pull-to-refresh is allowed only when the scroll view is at its top, so a downward drag
        // elsewhere scrolls the content instead.
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, load_sv_view, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getCarePageInfo();
                // The refresh is marked complete as soon as the request is sent, not when it
                // answers; the 1000 ms minimum set above keeps the header visible at least that
                // long.
                view_ptr_frame.refreshComplete();
            }
        });
        // Horizontal moves, such as swipes on the banner, are not treated as pulls.
        view_ptr_frame.disableWhenHorizontalMove(true);
        view_ptr_frame.autoRefresh();
        isInited = true;

        search_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(myActivity, SearchShopActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * At or below 10 px of scroll the title bar gets its gradient drawable back; the last branch
     * paints it a fully opaque colour.
     */
    private void handleStop() {
        if (scrollY <= 10) {
            ll_titlebar.setBackgroundResource(R.drawable.rectangle_gradient_bg);
        } else if (scrollY > 10 && scrollY <= view_pager.getHeight() - view_pager.getHeight()) {
            float scale = (float) scrollY / (view_pager.getHeight() - view_pager.getHeight());
            float alpha = (255 * scale);
            ll_titlebar.setBackgroundColor(Color.argb((int) alpha, 210, 30, 50));
        } else {
            ll_titlebar.setBackgroundColor(Color.argb(255, 210, 30, 50));
        }
    }

    /**
     * 按当前经纬度请求精选页数据
     */
    private void getCarePageInfo() {
        showProgressBar(true);
        // 获取经纬度
        String longitude = MyApplication.sp.getString("citylongitude", MyApplication.sp.getString("longitude", "113.88311"));
        String latitude = MyApplication.sp.getString("citylatitude", MyApplication.sp.getString("latitude", "22.55371"));

        // 定义参数列表
        Map<String, String> map = new HashMap<String, String>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);

        doPost(map);
    }


    private void doPost(Map<String, String> map) {
        HttpUtil.doPostRequest(UrlsConstant.CHOICENESS_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                // 将返回的内容（json格式）存入jsonObject对象；
                LogUtil.d(TAG, "附近店铺返回信息:" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {

                        JSONObject data_json = info_json.optJSONObject("data");

                        // Parsed only to log when the banner data looks empty; the banner itself
                        // is built from selfShopList below.
                        ArrayList<ShopSnapshotBean> slideList = JsonUtil.json2beans(data_json.optString("recommendShopList", "[]"), ShopSnapshotBean.class);
                        if (data_json.optString("slide", "[]").equals("[]") || slideList.size() == 0) {
                            LogUtil.d(TAG, "请求图片无数据");
                        }
                        // getJSONArray throws when selfShopList is absent. The catch below then
                        // skips the rest of this branch, and isNeedLoaded stays true.
                        JSONArray parmsArray = data_json.getJSONArray("selfShopList");
                        slideAdapter = new ChoiceImagePagerAdapter(myActivity, parmsArray);
                        view_pager.setAdapter(slideAdapter);
                        choiceIndicator.setFillColor(getResources().getColor(R.color.theme_color));
                        choiceIndicator.setViewPager(view_pager);
                        //轮播设置
                        view_pager.setInterval(2000);
                        view_pager.startAutoScroll();
                        view_pager.setSlideBorderMode(2);

                        //轮播设置end

                        ArrayList<ShopSnapshotBean> favoriteShops = JsonUtil.json2beans(data_json.optString("recommendShopList"), ShopSnapshotBean.class);
                        shopList.clear();
                        shopList.addAll(favoriteShops);
                        for (ShopSnapshotBean shopSnapshotBean : shopList) {
                            LogUtil.e(TAG, "--------" + shopSnapshotBean.getName());
                        }
                        shopListAdapter = new NearShop2ShopListAdapter(myActivity, shopList);
                        lv_shop.setAdapter(shopListAdapter);
                        // Replaces the listener set in initViews so that a tap passes the tapped
                        // shop's id to the detail screen.
                        lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(myActivity, ToShopShopDetailActivity.class).putExtra("shopId", shopList.get(position).getShopId());
                                startActivity(intent);
                            }
                        });
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(myActivity);
                    } else {
                        showToast(msg);
                    }
                    // Reached after any parsed response, whatever its status; network failures and
                    // exceptions leave the flag set.
                    isNeedLoaded = false;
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

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            LogUtil.e("Home onHiddenChanged");
            // Shows the pull-to-refresh header and reloads when the fragment is shown again after
            // a failed or unparsed load.
            if (isInited && isNeedLoaded) {
                view_ptr_frame.autoRefresh();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner stops cycling while the fragment is paused and restarts in onResume.
        view_pager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        view_pager.startAutoScroll();
    }
}
