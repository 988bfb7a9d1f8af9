/*
 * Builds a shop home screen that loads its content from the server and keeps it current. A
 * pull-to-refresh starts two POST requests with the stored coordinates. The first response fills
 * the slideshow, the notice ticker, the category pages (eight entries per page) and up to three
 * promotion tiles. The second response fills the nearby shop list. Scroll events fade the title
 * bar in, clicks open other activities, and the scan button goes through a camera permission check
 * before starting a scanner whose result `scanResult` routes by prefix. `onViewCreated` needs
 * `onCreateView` to have stored the root view first, because view injection reads it.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.activity.GonggaoListActivity;
import com.dradario.rhy.XJSJ.v3.activity.GoodsDetail2Activity;
import com.dradario.rhy.XJSJ.v3.adapter.ImagePagerAdapter;
import com.dradario.rhy.XJSJ.v3.bean.AdBean;
import com.dradario.rhy.XJSJ.v3.bean.HomeCategory;
import com.dradario.rhy.XJSJ.v3.bean.NoticeBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopSnapshotBean;
import com.dradario.rhy.XJSJ.v3.theme.ui.ThemeLinearLayout;
import com.dradario.rhy.XJSJ.v3.theme.ui.ThemeTextView;
import com.dradario.rhy.XJSJ.v3.util.Event.ChooseCityEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.LoginEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LocationUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.AutoScrollViewPager;
import com.dradario.rhy.XJSJ.v3.view.CareFragmentShopView;
import com.dradario.rhy.XJSJ.v3.view.NoticeView;
import com.dradario.rhy.XJSJ.v3.view.ScrollViewExtend;
import com.dradario.rhy.XJSJ.v4.activity.ContactListActivity;
import com.dradario.rhy.XJSJ.v4.activity.LimitBuyActivity;
import com.dradario.rhy.XJSJ.v4.activity.ToShopShopDetailActivity;
import com.dradario.rhy.XJSJ.v4.activity.home.GetAddressActivity;
import com.dradario.rhy.XJSJ.v4.activity.search.SearchShopActivity;
import com.dradario.rhy.XJSJ.v4.adapter.home.ShopLIstAdapter;
import com.dradario.rhy.XJSJ.v4.bean.SalesBean;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;
import com.dradario.rhy.XJSJ.v4.weiget.NestListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.viewpagerindicator.CirclePageIndicator;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Used as the log tag in this class. As an instance field using `getClass()`, it holds the
     * runtime class's simple name.
     */
    public String TAG = getClass().getSimpleName();

    /**
     * Wraps the whole promotion block. It is shown when the response's sales array is non-empty
     * and hidden when that array is empty.
     */
    @ViewInject(R.id.ll_liang)
    private LinearLayout ll_liang;

    @ViewInject(R.id.city_tv)
    private ThemeTextView city_tv;

    @ViewInject(R.id.view_pager)
    private AutoScrollViewPager view_pager;

    @ViewInject(R.id.indicator)
    private CirclePageIndicator indicator;

    @ViewInject(R.id.category_vp)
    private ViewPager category_vp;

    @ViewInject(R.id.category_indicator)
    private CirclePageIndicator category_indicator;

    @ViewInject(R.id.search_et)
    private EditText search_et;
    @ViewInject(R.id.load_sv_view)
    private ScrollViewExtend load_sv_view;

    @ViewInject(R.id.hot_shop_ll)
    private LinearLayout hot_shop_ll;

    @ViewInject(R.id.title_ll)
    private ThemeLinearLayout title_ll;

    @ViewInject(R.id.advertiser1_iv)
    private ImageView advertiser1_iv;

    @ViewInject(R.id.advertiser2_iv)
    private ImageView advertiser2_iv;

    @ViewInject(R.id.iv_tehui)
    private ImageView iv_tehui;

    @ViewInject(R.id.iv_n)
    private ImageView iv_n;

    @ViewInject(R.id.iv_discount)
    private ImageView iv_discount;

    @ViewInject(R.id.gg_iv)
    private ImageView gg_iv;

    @ViewInject(R.id.ll_titlebar)
    private LinearLayout ll_titlebar;

    @ViewInject(R.id.shop_add_ll)
    private LinearLayout shop_add_ll;

    @ViewInject(R.id.is_slide_show_rl)
    private RelativeLayout is_slide_show_rl;

    @ViewInject(R.id.gg_ll)
    private LinearLayout gg_ll;

    @ViewInject(R.id.gg_nv)
    private NoticeView gg_nv;

    @ViewInject(R.id.iv_sweep)
    private ImageView iv_sweep;

    /**
     * Counts down to the end of the limit-buy promotion. Its tag is set before it starts, so the
     * end listener can tell that it was started and then hide the tile.
     */
    @ViewInject(R.id.count_down_times)
    private CountdownView countdownView;

    @ViewInject(R.id.ll_nyuan)
    private LinearLayout ll_nyuan;

    @ViewInject(R.id.ll_tehui)
    private LinearLayout ll_tehui;

    @ViewInject(R.id.tv_n_name)
    private TextView tv_n_name;

    @ViewInject(R.id.n_n_name)
    private TextView n_n_name;

    @ViewInject(R.id.tv_zhe_name)
    private TextView tv_zhe_name;

    @ViewInject(R.id.ll_limitbuy)
    private LinearLayout ll_limitbuy;

    @ViewInject(R.id.tv_hour)
    private TextView tv_hour;

    @ViewInject(R.id.tv_min)
    private TextView tv_min;

    @ViewInject(R.id.tv_second)
    private TextView tv_second;
    /**
     * The pull-to-refresh container. Its handler starts both network requests, and `autoRefresh`
     * on it is how every other part of the class triggers a reload.
     */
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    /**
     * Receives a new `ShopLIstAdapter` on each successful shop-list response from
     * `getCarePageInfo`.
     */
    @ViewInject(R.id.show_shop_list)
    private NestListView show_shop_list;
    /**
     * The last sampled vertical offset of `load_sv_view`. The touch listener and `handler` write
     * it, and `handleStop` reads it to pick the title bar background.
     */
    private int scrollY;

    /**
     * The inflated root layout. `initViews` passes it to `ViewUtils.inject`, so it must be set
     * before `onViewCreated` runs.
     */
    private View view;

    /**
     * Replaced with a new adapter on every successful home response. The instance created in
     * `initData` only shows the empty `slideImages` list.
     */
    private ImagePagerAdapter slideAdapter;
    private MyPagerAdapter pagerAdapter;
    /**
     * This list is shared by reference with every `MyPagerAdapter` built here. Clearing it or
     * adding to it changes what the category pager shows once the adapter is notified.
     */
    private List<HomeCategoryFragment> fragments = new ArrayList<>();
    private ArrayList<AdBean> slideImages = new ArrayList<>();
    /**
     * `showAdvertisemensts` reads this list and shows the two ad images only when it holds at
     * least two entries.
     */
    private List<GoodsAdBean> goodsAds = new ArrayList<>();

    String geoCode;
    /**
     * Stays true until one home response has been parsed without throwing, whatever its status.
     * `onHiddenChanged` refreshes only while it is true.
     */
    boolean isNeedLoaded = true;
    /**
     * Set at the end of `initData`, so `onHiddenChanged` does not call `autoRefresh` before the
     * refresh handler is installed.
     */
    boolean isInited = false;
    /**
     * Maps a seller id to that shop's view. `mHandler` looks up views here to redraw a shop after
     * its data changes.
     */
    private HashMap<String, CareFragmentShopView> shopViewHS = new HashMap<>();
    /**
     * Used both when requesting the camera permission and as the request code of the settings
     * dialog. When the user returns from that dialog, `scanResult` sees this code.
     */
    public static final int REQUEST_CAMERA_PERM = 101;
    /**
     * The request code of the scanner activity. `scanResult` only reads scan data when the
     * returned code equals it.
     */
    public static final int REQUEST_CODE = 111;
    /**
     * The unread message counts in this list are reset on logout by a worker thread. `mHandler`
     * then redraws each entry.
     */
    private ArrayList<ShopSnapshotBean> shopList = new ArrayList<>();
    Timer timer = new Timer();
    /**
     * Promotion ids for sales types 1, 2 and 3, in that order. They are null until a response
     * contains that type, and they are passed to `LimitBuyActivity` when the matching tile is
     * clicked.
     */
    String sysSalesId1;
    String sysSalesId2;
    String sysSalesId3;
    long time;
    /**
     * Tile titles for sales types 1, 2 and 3. Like the ids, they are set in the sales loop and
     * sent as the "title" extra on click.
     */
    String title1;
    String title2;
    String title3;
    /**
     * Starts from the "city" preference and is replaced by each `ChooseCityEvent`. It is sent as
     * the "city" extra to the address picker.
     */
    private String cityNams = "";
    private int code = 1;

    /**
     * Detects when a fling has stopped after the finger lifts. A message with `what` 1000 carries
     * the scrolled view in `obj`. If the view's offset equals the last sample, scrolling has ended
     * and the bar is updated one last time. Otherwise the new offset is sampled, the bar is
     * updated, and the check is posted again 5 ms later. For example, with samples 300, 340, 360,
     * 360, polling stops at the fourth check.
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
                    // The message is posted before `scrollY` is updated. This is harmless because
                    // the message is only handled later, on the same looper.
                    handler.sendMessageDelayed(handler.obtainMessage(1000, scroller), 5);
                    scrollY = scroller.getScrollY();

                    handleStop();

                }
            }
        }
    };

    private Activity myActivity;

    /**
     * Creates the fragment with no arguments. All of its state comes from preferences and network
     * responses.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured here and used as the Context in later callbacks and click handlers.
        myActivity = getActivity();
        view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be injected before `initData` runs, because `initData` touches the injected
        // fields immediately.
        initViews();
        initData();
    }

    private void initViews() {
        // Fills every `@ViewInject` field from `view` by id. Until this call, those fields are
        // null.
        ViewUtils.inject(this, view);
        gg_ll.setOnClickListener(this);
        search_et.setOnClickListener(this);
        iv_sweep.setOnClickListener(this);
        city_tv.setOnClickListener(this);
        ll_limitbuy.setOnClickListener(this);
        ll_nyuan.setOnClickListener(this);
        ll_tehui.setOnClickListener(this);
    }

    private void initData() {

        // Defaults to an empty string when no city has been saved.
        cityNams = MyApplication.sp.getString("city", "");

        //加载公告动画
        Animation anim = AnimationUtils.loadAnimation(myActivity, R.anim.zoom);
        gg_iv.startAnimation(anim);
        //启动公告自动滚动
        gg_nv.setSelected(true);
        //广告轮播
        slideAdapter = new ImagePagerAdapter(myActivity, slideImages);
        // Keeps the refresh header visible for at least 1000 ms, even if the callback ends the
        // refresh sooner.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only while the scroll view is at its top. Otherwise the
                // gesture scrolls the content.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, load_sv_view, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Both requests run asynchronously. `refreshComplete` here ends the header without
                // waiting for their responses, and the home success callback calls it again.
                getHomeFragmentInfo();
                getCarePageInfo();
                view_ptr_frame.refreshComplete();
            }
        });

        // Hands horizontal drags to the pagers inside, instead of treating them as a pull.
        view_ptr_frame.disableWhenHorizontalMove(true);
        // Triggers `onRefreshBegin`, so the first load of both sections starts here when the view
        // is created.
        view_ptr_frame.autoRefresh();
        load_sv_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // During a drag, the title bar follows the finger directly. On release, `handler`
                // starts polling so the bar keeps tracking any fling.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    scrollY = load_sv_view.getScrollY();
                    handleStop();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(1000, v), 5);
                }
                // Returning false leaves the event to the scroll view, so scrolling itself still
                // works.
                return false;
            }
        });
        view_pager.setAdapter(slideAdapter);
        indicator.setViewPager(view_pager);
        // The slideshow advances every 2000 ms. Auto-scroll is stopped and restarted in `onPause`
        // and `onResume`.
        view_pager.setInterval(2000);
        view_pager.startAutoScroll();
        view_pager.setSlideBorderMode(2);
        // The category pager starts with the empty shared `fragments` list. `updateHomeCategory`
        // fills it once data arrives.
        pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragments);
        category_vp.setAdapter(pagerAdapter);
        category_indicator.setViewPager(category_vp);
        isInited = true;
        // Shows the saved district name on the city button, or nothing if no district has been
        // saved.
        city_tv.setText(MyApplication.sp.getString("district", ""));

        // Requests the shop list directly, in addition to the request started by the auto refresh
        // above.
        getCarePageInfo();


    }

    /**
     * Maps `scrollY` to the title bar background. At 10 or less, it uses the gradient drawable. Up
     * to the slideshow height minus the title height, it uses a fixed color with alpha rising
     * linearly. Beyond that, the color is fully opaque. For example, with a slideshow of 400 px
     * and a title of 100 px, the span is 300, so scrollY 150 gives scale 0.5 and alpha 127.
     */
    private void handleStop() {
        if (scrollY <= 10) {
            ll_titlebar.setBackgroundResource(R.drawable.rectangle_gradient_bg);

        } else if (scrollY > 10 && scrollY <= view_pager.getHeight() - title_ll.getHeight()) {
            float scale = (float) scrollY / ((float) (view_pager.getHeight() - title_ll.getHeight()));
            float alpha = 255 * scale;
            ll_titlebar.setBackgroundColor(Color.argb((int) alpha, 210, 30, 50));
        } else {
            ll_titlebar.setBackgroundColor(Color.argb(255, 210, 30, 50));
        }
    }

    /**
     * Chooses coordinates in a fixed order: the chosen city's coordinates, then the device
     * coordinates, then a built-in default.
     */
    private void getHomeFragmentInfo() {
        String longitude = MyApplication.sp.getString("citylongitude", MyApplication.sp.getString("longitude", "113.88311"));
        String latitude = MyApplication.sp.getString("citylatitude", MyApplication.sp.getString("latitude", "22.55371"));
        LogUtil.e(TAG, "没转之前longitude=" + longitude + ";latitude=" + latitude);
        Map<String, String> map = new HashMap<>();
        try {
            double lat = Double.parseDouble(latitude);
            double lon = Double.parseDouble(longitude);
            // Converts the coordinates with `LocationUtil.bd_encrypt`. Index 0 of the result is
            // sent as latitude and index 1 as longitude.
            double[] latlng = LocationUtil.bd_encrypt(lat, lon);
            map.put("latitude", latlng[0] + "");
            map.put("longitude", latlng[1] + "");
            LogUtil.e(TAG, "转换之后latitude=" + latlng[0] + ";longitude=" + latlng[1]);
        } catch (Exception e) {
            map.put("latitude", latitude);
            map.put("longitude", longitude);
        }
        LogUtil.e("map", "" + map.toString());
        HttpUtil.doPostRequest(UrlsConstant.GET_HOME_DATA_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                view_ptr_frame.refreshComplete();
                LogUtil.e(TAG, "主页返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // Status 1 means success, and -91 shows the message and then calls
                    // `PublicUtils.reLogin`. Any other value, including 0 when the key is missing,
                    // only shows a toast.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        ArrayList<AdBean> slideBeans = JsonUtil.json2beans(data_json.optString("slide", "[]"), AdBean.class);
                        slideAdapter = new ImagePagerAdapter(myActivity, slideBeans);
                        view_pager.setAdapter(slideAdapter);
                        // The slideshow section is hidden when "slide" is missing, is the literal
                        // "[]", or parses to no beans.
                        if (data_json.optString("slide", "[]").equals("[]") || slideBeans.size() == 0) {
                            is_slide_show_rl.setVisibility(View.GONE);
                        } else {
                            LogUtil.e(TAG, "slide=" + slideBeans.size());
                            is_slide_show_rl.setVisibility(View.VISIBLE);

                        }
                        JSONArray notice_array = data_json.optJSONArray("notice");
                        ArrayList<NoticeBean> notices = new ArrayList();
                        for (int i = 0; i < notice_array.length(); i++) {
                            JSONObject notice_json = (JSONObject) notice_array.get(i);
                            // Only each notice's title is kept, and the second constructor
                            // argument is a single space.
                            notices.add(new NoticeBean(notice_json.optString("title"), " "));
                        }
                        // An empty notice list gets one placeholder entry, so the ticker always
                        // has something to show.
                        if (notices.size() == 0) {
                            notices.add(new NoticeBean("当前木有公告", " "));
                        }
                        gg_nv.bindNotices(notices);

                        geoCode = "" + data_json.optString("geoCode");
                        //重要分类
                        ArrayList<HomeCategory> categoryList = JsonUtil.json2beans(data_json.optString("menu"), HomeCategory.class);
                        LogUtil.e(TAG + "中间的---", categoryList.size() + "----------------");
                        // Rebuilds the category pages from the "menu" array before the ads and
                        // sales are handled.
                        updateHomeCategory(categoryList);
                        showAdvertisemensts();
                        //限时抢购
                        JSONArray sales_data = data_json.optJSONArray("sales");
                        LogUtil.e(TAG, "----------sales_data.length()" + sales_data.length());
                        // With no sales entries, the whole promotion block is hidden. Hiding
                        // `ll_liang` also hides the inner tiles, whether they were made gone or
                        // invisible.
                        if (sales_data.length() < 1) {
                            ll_limitbuy.setVisibility(View.GONE);
                            ll_tehui.setVisibility(View.INVISIBLE);
                            ll_nyuan.setVisibility(View.INVISIBLE);
                            ll_liang.setVisibility(View.GONE);
                            LogUtil.e(TAG + "首页的商品促销", "----------" + sales_data.toString());
                        } else {
                            ll_liang.setVisibility(View.VISIBLE);
                            ArrayList<SalesBean> salesList = JsonUtil.json2beans(data_json.optString("sales"), SalesBean.class);
                            if (salesList.size() == 0) {
                                ll_limitbuy.setVisibility(View.GONE);
                            }

                            LogUtil.e(TAG, "----------首页的商品促销---" + salesList.toString());

                            String tehui = "0", nyuan = "0";
                            ArrayList<SalesBean> been = new ArrayList<>();
                            // Only the first three sales entries are used. For example, a list of
                            // five yields entries 0 to 2.
                            if (salesList.size() > 3) {
                                for (int i = 0; i < 3; i++) {
                                    been.add(salesList.get(i));
                                }
                            } else {
                                been.addAll(salesList);
                            }
                            // An empty parsed list makes `get(0)` throw. The outer catch handles
                            // it, so the tiles loop and the `isNeedLoaded` update are skipped.
                            LogUtil.e(TAG, "HomeFragment:been----" + been.get(0).getBpic());
                            for (SalesBean bean : been) {
                                LogUtil.e(TAG + "HomeFragment:been--getSalesType----", bean.getSalesType() + "");
                                // The type is converted to text and back to an int. A non-numeric
                                // type throws a `NumberFormatException`, which the outer catch
                                // absorbs.
                                int salesType = Integer.parseInt(bean.getSalesType() + "");
                                //促销类型 1限时抢购 2特惠 3N元购
                                if (salesType == 1) {
                                    countdownView.setTag("time");
                                    long etimer = bean.getEtimer();
                                    long timeInMillis = Calendar.getInstance().getTimeInMillis();
                                    // The countdown length in milliseconds is the end time minus
                                    // the current epoch milliseconds. For example, an end time
                                    // 90,000 ms ahead gives a 90-second countdown, so `getEtimer`
                                    // must be in epoch milliseconds.
                                    long duringTems = etimer - timeInMillis;
                                    LogUtil.e("duringTems", bean.getEtimer() + "-----------" + duringTems + "--------" + Calendar.getInstance().getTimeInMillis());

                                    countdownView.start(duringTems); // 开始倒计时

                                    countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                                        @Override
                                        public void onEnd(CountdownView cv) {
                                            // The tag was set to "time" before `start`, so a
                                            // countdown started here hides the limit-buy tile when
                                            // it ends.
                                            Object tag = cv.getTag();
                                            if (tag != null) {
                                                //  把该控件隐藏起来
                                                ll_limitbuy.setVisibility(View.GONE);
                                            }

                                        }
                                    });

                                    ll_limitbuy.setVisibility(View.VISIBLE);
                                    iv_discount.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    // Loads the promotion image with Glide, using the same
                                    // drawable as the placeholder and the error image.
                                    GlideImgManager.glideLoader(HomeFragment.this.getActivity(), bean.getBpic(), R.mipmap.empty_photo1_1, R.mipmap.empty_photo1_1, iv_discount);
                                    tv_zhe_name.setText(bean.getName());
                                    title1 = bean.getName();
                                    sysSalesId1 = bean.getSalesId();

                                } else if (salesType == 2) {
                                    ll_tehui.setVisibility(View.VISIBLE);
                                    // Marks that a type 2 entry was seen. After the loop, this
                                    // flag decides whether the two lower tiles are removed.
                                    tehui = "1";
                                    GlideImgManager.glideLoader(HomeFragment.this.getActivity(), bean.getBpic(), R.mipmap.empty_photo1_1, R.mipmap.empty_photo1_1, iv_tehui);
                                    title2 = bean.getName();
                                    tv_n_name.setText(title2);
                                    sysSalesId2 = bean.getSalesId();
                                } else if (salesType == 3) {
                                    nyuan = "1";
                                    LogUtil.e("HomeFragment--salesType==3", "-----------" + bean.getBpic());

                                    ll_nyuan.setVisibility(View.VISIBLE);
                                    // The type 3 image is loaded through the application's image
                                    // loader with `option1_1`, not through Glide.
                                    MyApplication.getInstance().getImageLoader().displayImage(bean.getBpic(), iv_n, MyApplication.option1_1);
                                    title3 = bean.getName();
                                    n_n_name.setText(title3);
                                    sysSalesId3 = bean.getSalesId();
                                }
                            }
                            // When neither type 2 nor type 3 was present, both lower tiles are
                            // removed. For example, a response holding only a type 1 entry leaves
                            // just the limit-buy tile.
                            if (tehui.equals("0") && nyuan.equals("0")) {
                                ll_tehui.setVisibility(View.GONE);
                                ll_nyuan.setVisibility(View.GONE);
                            }
                        }

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(myActivity);
                    } else {
                        showToast(msg);
                    }
                    // Reached for every status that parses without an exception, so an error
                    // response also stops further reloads in `onHiddenChanged`.
                    isNeedLoaded = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG + "code=" + s);
            }
        });
    }

    /**
     * Binds the first two entries of `goodsAds` to the two ad images. Each click opens the goods
     * detail page with that entry's `goodsId`, read from the list at click time.
     */
    private void showAdvertisemensts() {
        if (goodsAds.size() >= 2) {
            advertiser1_iv.setVisibility(View.VISIBLE);
            advertiser2_iv.setVisibility(View.VISIBLE);
            MyApplication.getInstance().getImageLoader().displayImage(goodsAds.get(0).getPicpath(), advertiser1_iv);
            MyApplication.getInstance().getImageLoader().displayImage(goodsAds.get(1).getPicpath(), advertiser2_iv);
            advertiser1_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(myActivity, GoodsDetail2Activity.class).putExtra("goodsId", goodsAds.get(0).getGoodsId()));
                }
            });
            advertiser2_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(myActivity, GoodsDetail2Activity.class).putExtra("goodsId", goodsAds.get(1).getGoodsId()));
                }
            });
        }
    }

    /**
     * Splits the categories into pages of `pageItemCount`, with the page count rounded up. For
     * example, 19 entries give d = 2 and m = 3, so there are three pages holding 8, 8 and 3
     * entries. An empty list gives zero pages.
     */
    private void updateHomeCategory(ArrayList<HomeCategory> beans) {
        LogUtil.e(TAG, "category size=" + beans.size());
        fragments.clear();
        //每页可以显示多少个
        int pageItemCount = 8;
        int m = beans.size() % pageItemCount;
        int d = beans.size() / pageItemCount;
        int count;
        if (m == 0) {
            count = d;
        } else {
            count = d + 1;
        }
        for (int i = 0; i < count; i++) {
            ArrayList<HomeCategory> fragCategorys = new ArrayList<>();
            // The second condition stops the last page at the end of the list, instead of reading
            // past it.
            for (int j = 0; j < pageItemCount && i * pageItemCount + j < beans.size(); j++) {
                fragCategorys.add(beans.get(i * pageItemCount + j));
            }

            // A new adapter is attached on each pass, and every one shares the same `fragments`
            // list.
            pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), fragments);
            category_vp.setAdapter(pagerAdapter);
            HomeCategoryFragment fragment1 = new HomeCategoryFragment(myActivity, fragCategorys);
            fragments.add(fragment1);
        }
        // Because `getItemPosition` returns `POSITION_NONE`, this notification makes the pager
        // drop its old pages and show the rebuilt list.
        pagerAdapter.notifyDataSetChanged();
        category_indicator.setFillColor(getResources().getColor(R.color.theme_color));
        // The indicator is rebound so its dot count matches the new number of pages.
        category_indicator.setViewPager(category_vp);
    }


    /**
     * Unlike `getHomeFragmentInfo`, this sends the stored coordinates without conversion and uses
     * a different default pair.
     */
    private void getCarePageInfo() {
        String longitude = MyApplication.sp.getString("citylongitude", MyApplication.sp.getString("longitude", "113.88953688826156"));
        String latitude = MyApplication.sp.getString("citylatitude", MyApplication.sp.getString("latitude", "22.560045872900677"));

        Map<String, String> map = new HashMap<>();
        map.put("longitude", longitude);
        map.put("latitude", latitude);

        HttpUtil.doPostRequest(UrlsConstant.GET_HOME_DATA_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e(TAG, "附进店铺返回信息------:" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject dataJson = info_json.optJSONObject("data");
                        // The "shops" value is parsed with fastjson into the adapter that backs
                        // `show_shop_list`.
                        String respond = dataJson.optString("shops");
                        com.alibaba.fastjson.JSONArray jsonArray = com.alibaba.fastjson.JSONArray.parseArray(respond);
                        ShopLIstAdapter shopLIstAdapter = new ShopLIstAdapter(HomeFragment.this.getActivity(), jsonArray);
                        show_shop_list.setAdapter(shopLIstAdapter);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(myActivity);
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
            public void onFailure(HttpException e, String code) {
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Called with a `LoginEvent`, it reloads both sections. On logout, a worker thread zeroes
     * every shop's unread count, then posts `FRESH_SUCCESS` so the views are redrawn on the thread
     * that created `mHandler`.
     */
    public void onEventMainThread(LoginEvent event) {
        view_ptr_frame.autoRefresh();
        if (!event.isLogin()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < shopList.size(); i++) {
                        ShopSnapshotBean bean = shopList.get(i);
                        bean.setUnreadMsgCount(0);
                        shopList.set(i, bean);
                    }
                    mHandler.sendEmptyMessage(FRESH_SUCCESS);
                }
            }).start();
        }
    }

    /**
     * Redraws shop views from `shopList`. `FRESH_SUCCESS` updates every entry, while
     * `FRESH_ONESHOP_ITEM_SUCCESS` updates only the entry at index `arg1`. Each view is found in
     * `shopViewHS` by the shop's seller id.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FRESH_SUCCESS) {
                for (int i = 0; i < shopList.size(); i++) {
                    ShopSnapshotBean shopbean = shopList.get(i);
                    CareFragmentShopView shopView = shopViewHS.get(shopbean.getSelerId());
                    shopView.updataOneItemView(shopbean);
                }
            } else if (msg.what == FRESH_ONESHOP_ITEM_SUCCESS) {
                ShopSnapshotBean shopbean = shopList.get(msg.arg1);
                CareFragmentShopView shopView = shopViewHS.get(shopbean.getSelerId());
                shopView.updataOneItemView(shopbean);
            }
        }
    };

    /**
     * Message codes used by `mHandler`.
     */
    public static int FRESH_SUCCESS = 100, FRESH_ONESHOP_ITEM_SUCCESS = 101;

    /**
     * Holds one goods advertisement's id, picture path and name. `showAdvertisemensts` reads the
     * id and the picture path.
     */
    class GoodsAdBean {
        private String goodsId;
        private String picpath;
        private String name;

        public void setPicpath(String picpath) {
            this.picpath = picpath;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicpath() {
            return picpath;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getName() {
            return name;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops slideshow paging while the fragment is paused. `onResume` restarts it.
        view_pager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        view_pager.startAutoScroll();
    }

    /**
     * When the fragment is shown again after being hidden, it reloads only if `initData` has
     * finished and no home response has been parsed yet.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            LogUtil.e("Home onHiddenChanged");
            if (isInited && isNeedLoaded) {
                view_ptr_frame.autoRefresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each click by view id. The three promotion tiles all open `LimitBuyActivity`,
        // using a tag equal to the sales type and the title and id saved for that type.
        switch (v.getId()) {
            case R.id.search_et:
                startActivity(new Intent(myActivity, SearchShopActivity.class).putExtra("from", "1"));
                break;
            case R.id.city_tv:
                // Sends the label currently on the city button as "area" and the stored city name
                // as "city".
                String names = city_tv.getText().toString().trim();
                Bundle bd = new Bundle();
                bd.putString("area", names);
                bd.putString("city", cityNams);
                Intent intents = new Intent();
                intents.putExtras(bd);
                intents.setClass(getActivity(), GetAddressActivity.class);
                startActivity(intents);
                break;
            case R.id.gg_ll:
                startActivity(new Intent(myActivity, GonggaoListActivity.class).putExtra("type", "0"));
                break;
            case R.id.ll_limitbuy:
                Intent intent = new Intent(getActivity(), LimitBuyActivity.class);
                intent.putExtra("tag", 1);
                intent.putExtra("title", title1);
                intent.putExtra("sysSalesId", sysSalesId1);
                startActivity(intent);
                break;
            case R.id.ll_tehui:
                Intent intent1 = new Intent(getActivity(), LimitBuyActivity.class);
                intent1.putExtra("tag", 2);
                intent1.putExtra("title", title2);
                intent1.putExtra("sysSalesId", sysSalesId2);
                startActivity(intent1);
                break;
            case R.id.ll_nyuan:
                Intent intent2 = new Intent(getActivity(), LimitBuyActivity.class);
                intent2.putExtra("tag", 3);
                intent2.putExtra("title", title3);
                intent2.putExtra("sysSalesId", sysSalesId3);
                startActivity(intent2);
                break;

            case R.id.iv_sweep:

                cameraTask();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the scan and settings results, through the shared static handler.
        scanResult(this, requestCode, data);
    }

    /**
     * 处理扫一扫的结果（首页与发现页）
     */
    public static void scanResult(BaseFragment fragment, int requestCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            //处理扫描结果
            if (null != data) {
                Bundle bundle = data.getExtras();
                // A result Intent with no extras is ignored.
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    LogUtil.e(fragment.getClass().getSimpleName(), "二维码扫描结果==" + result.toString());
                    if (result.startsWith("shopId")) {
                        fragment.startActivity(new Intent(fragment.getActivity(), ToShopShopDetailActivity.class).putExtra("shopId", result.replace("shopId//", "")));
                    } else if (result.startsWith("group")) {
                        fragment.startActivity(new Intent(fragment.getActivity(), ContactListActivity.class));
                    } else if (result.startsWith("http")) {

                        // 指定Action，这里选用ACTION_VIEW（浏览网页）
                        Intent intent = new Intent("android.intent.action.VIEW");
                        // 指定要浏览的Uri
                        Uri uri = Uri.parse(result);
                        intent.setData(uri);
                        fragment.startActivity(intent);

                    } else {
                        fragment.showToast("扫描结果:" + result);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    fragment.showToast("解析二维码失败");
                }
            }
        } else if (requestCode == REQUEST_CAMERA_PERM) {
            // Reached when the user returns from the settings dialog opened by
            // `onPermissionsDenied`.
            fragment.showToast("从设置页面返回...");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches to `onPermissionsGranted` or `onPermissionsDenied`. On a
        // grant, it also re-invokes `cameraTask` through `@AfterPermissionGranted`.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void cameraTask() {
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
            Bundle bd = new Bundle();
            bd.putInt("requestCode", 520);
            Intent intent = new Intent(MyApplication.getApplication(), CaptureActivity.class);
            intent.putExtras(bd);
            startActivityForResult(intent, REQUEST_CODE);

        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "需要请求camera权限", REQUEST_CAMERA_PERM, Manifest.permission.CAMERA);
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showToast("执行onPermissionsGranted()...");
    }

    /**
     * Permanently denied permissions can no longer be requested in-app, so a dialog offers the
     * system settings page under `REQUEST_CAMERA_PERM`.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("执行onPermissionsDenied()...");

        // 如果多次给于拒绝按钮的话,就要弹出系统的设置界面手动进行有权限操作!

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, "当前App需要申请camera权限,需要打开设置页面么?").setTitle("权限申请").setPositiveButton("确认").setNegativeButton("取消", null).setRequestCode(REQUEST_CAMERA_PERM).build().show();
        }
    }


    /**
     * Serves pages from the shared `fragments` list instead of creating new ones. `getItem`
     * requires a position below the list size.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;
        List<HomeCategoryFragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<HomeCategoryFragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public BaseFragment getItem(int position) {
            BaseFragment fragment = fragments.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages leaving the pager are removed from the fragment manager, but not while this
            // tab is detached: its saved pager state names the pages and is restored on attach
            if (!isDetached()) {
                super.destroyItem(container, position, object);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

        }

        /**
         * Returning `POSITION_NONE` for every page makes the pager rebuild all pages on each
         * `notifyDataSetChanged`. This is needed because `updateHomeCategory` replaces the list's
         * contents.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Reloads both sections and updates the city name and area label. The requests read
     * coordinates from preferences, not from these fields, so calling `autoRefresh` first does not
     * change what is sent.
     */
    public void onEventMainThread(ChooseCityEvent event) {
        view_ptr_frame.autoRefresh();
        cityNams = event.getCityname();
        city_tv.setText(event.getAreaName());
        // These coordinates are read only for the log line below.
        String longitude = MyApplication.sp.getString("citylongitude", MyApplication.sp.getString("longitude", "113.88953688826156"));
        String latitude = MyApplication.sp.getString("citylatitude", MyApplication.sp.getString("latitude", "22.560045872900677"));
        LogUtil.e(TAG, "区=" + event.getCityname() + "  ---latitude" + latitude + "      -----" + longitude);
    }


}
