/*
 * Shows the detail page of one shop, whose id arrives as the "shopId" intent extra, and lets the
 * user buy its goods, call it, get a route to it, favorite it, share it and report wrong data.
 * After setting up views and listeners, initData fires four independent POST requests (goods list,
 * shop detail, error types, share info). Their callbacks fill fields such as phone, address,
 * selerId, shareJson and errorBeans that the click handlers read later, so each handler checks its
 * data before using it. Cart contents live in GoodsUtils; refreshCartShow and the goods adapter
 * re-read them after every change and whenever a ChangeShopCarEvent arrives.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.adapter.ErrorDialogAdapter;
import com.dradario.rhy.XJSJ.v3.adapter.ImagePagerAdapter;
import com.dradario.rhy.XJSJ.v3.bean.AdBean;
import com.dradario.rhy.XJSJ.v3.bean.ErrorBean;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.bean.NoticeBean;
import com.dradario.rhy.XJSJ.v3.bean.ServePerson;
import com.dradario.rhy.XJSJ.v3.bean.ShopNoticeBean;
import com.dradario.rhy.XJSJ.v3.dialog.ShareQRDialog;
import com.dradario.rhy.XJSJ.v3.fragment.ServePersonFragment;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeShopCarEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.HXMesageEvent;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.AutoScrollViewPager;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.NoScrollForListView;
import com.dradario.rhy.XJSJ.v3.view.NoticeView;
import com.dradario.rhy.XJSJ.v3.view.ScoreView;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop1DetailActivity extends BaseFragmentActivity {

    @ViewInject(R.id.view_pager)
    private AutoScrollViewPager view_pager;
    @ViewInject(R.id.shop1_good_lv)
    private NoScrollForListView shop1_good_lv;
    @ViewInject(R.id.gg_nv)
    private NoticeView gg_nv;
    @ViewInject(R.id.see_error_tv)
    private TextView see_error_tv;
    @ViewInject(R.id.see_error_iv)
    private ImageView see_error_iv;
    @ViewInject(R.id.score_scv)
    private ScoreView score_scv;
    @ViewInject(R.id.evaluate_scv)
    private ScoreView evaluate_scv;
    @ViewInject(R.id.address_tv)
    private TextView address_tv;
    @ViewInject(R.id.distance_tv)
    private TextView distance_tv;
    @ViewInject(R.id.range_tv)
    private TextView range_tv;
    @ViewInject(R.id.week1_tv)
    private TextView week1_tv;
    @ViewInject(R.id.week2_tv)
    private TextView week2_tv;
    @ViewInject(R.id.week3_tv)
    private TextView week3_tv;
    @ViewInject(R.id.week4_tv)
    private TextView week4_tv;
    @ViewInject(R.id.week5_tv)
    private TextView week5_tv;
    @ViewInject(R.id.week6_tv)
    private TextView week6_tv;
    @ViewInject(R.id.week7_tv)
    private TextView week7_tv;
    @ViewInject(R.id.shop_summary_tv)
    private ExpandableTextView shop_summary_tv;
    @ViewInject(R.id.tv_qualify)
    private TextView tv_qualify;
    @ViewInject(R.id.tv_speed)
    private TextView tv_speed;
    @ViewInject(R.id.tv_service)
    private TextView tv_service;
    @ViewInject(R.id.tv_attitude)
    private TextView tv_attitude;
    @ViewInject(R.id.civ_userpic)
    private CircleImageView civ_userpic;
    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.score_scv_c)
    private ScoreView score_scv_c;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.is_comment_show_ll)
    private LinearLayout is_comment_show_ll;
    @ViewInject(R.id.head_civ)
    private CircleImageView head_civ;
    @ViewInject(R.id.shop_name_tv)
    private TextView shop_name_tv;
    @ViewInject(R.id.collect_chk)
    private CheckBox collect_chk;
    @ViewInject(R.id.opentime_tv)
    private TextView opentime_tv;
    @ViewInject(R.id.phone_iv)
    private ImageView phone_iv;
    @ViewInject(R.id.selected_bt)
    private Button selected_bt;
    @ViewInject(R.id.shop_commentcount_tv)
    private TextView shop_commentcount_tv;
    @ViewInject(R.id.indicator)
    private CirclePageIndicator indicator;
    @ViewInject(R.id.is_noticeshow_ll)
    private LinearLayout is_noticeshow_ll;
    @ViewInject(R.id.notice_number_tv)
    private TextView notice_number_tv;
    @ViewInject(R.id.goods_ll)
    private LinearLayout goods_ll;
    @ViewInject(R.id.shopping_car_iv)
    private ImageView shopping_car_iv;
    @ViewInject(R.id.count_tv)
    private TextView count_tv;
    @ViewInject(R.id.shopping_car_des_tv)
    private TextView shopping_car_des_tv;
    @ViewInject(R.id.goods_comment_tv)
    private TextView goods_comment_tv;
    @ViewInject(R.id.view_arrow)
    private ImageView view_arrow;
    @ViewInject(R.id.qr_iv)
    private ImageView qr_iv;
    @ViewInject(R.id.location_v)
    private View location_v;
    @ViewInject(R.id.share_iv)
    private ImageView share_iv;
    @ViewInject(R.id.is_showslide_rt)
    private RelativeLayout is_showslide_rt;
    @ViewInject(R.id.licensepic_iv)
    private ImageView licensepic_iv;
    @ViewInject(R.id.service_indicator)
    private CirclePageIndicator service_indicator;
    @ViewInject(R.id.serve_person_vp)
    private AutoScrollViewPager serve_person_vp;
    @ViewInject(R.id.is_serverman_show_ll)
    private LinearLayout is_serverman_show_ll;
    @ViewInject(R.id.chat_iv)
    private ImageView chat_iv;
    @ViewInject(R.id.license_ll)
    private LinearLayout license_ll;
    /**
     * Bound to the layout_item view; it becomes the tap target that opens the full comment list
     * once a first comment is shown.
     */
    @ViewInject(R.id.layout_item)
    private LinearLayout comment_ll;
    @ViewInject(R.id.hot_iv)
    private ImageView hot_iv;
    @ViewInject(R.id.shop_location_ll)
    private LinearLayout shop_location_ll;

    /**
     * Key for every shop-scoped request; onCreate guarantees it is non-empty before any request is
     * sent.
     */
    private String shopid;
    private final String TAG = "Shop1DetailActivity";
    /**
     * Refilled from "servicerList" on each successful detail load and then cut into pages of four
     * for the serve-person pager.
     */
    ArrayList<ServePerson> servePersons = new ArrayList<>();
    /**
     * Pages are appended here by getShopDetailInfo, and this same list object is handed to
     * MyPageAdapter, so the adapter reads whatever the list holds when it is asked.
     */
    List<ServePersonFragment> personFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because the view injection there looks up ids
        // inside this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop1detail);
        shopid = getIntent().getStringExtra("shopId");
        // Without a shop id there is nothing to load, so the screen closes at once and none of the
        // views or requests are set up.
        if (TextUtils.isEmpty(shopid)) {
            finish();
        } else {
            // initView must come first: initData attaches listeners to injected fields that would
            // still be null otherwise.
            initView();
            initData();
        }
    }

    /**
     * Wraps the goodsBeans list object itself, so refilling that list and calling
     * notifyDataSetChanged is enough to redraw the rows.
     */
    private MyShopGoodAdapter adapter;
    /**
     * All four stay null until the detail response fills them; the phone, route and buy handlers
     * test them with TextUtils.isEmpty, so taps before that do nothing.
     */
    private String address, phone, cityName, shopName;
    /**
     * Filled with optDouble without a default, so a missing coordinate becomes NaN and is passed
     * on to PathPlanActivity as NaN.
     */
    private double latitude, longitude;
    /**
     * Last favorite state known from the server; the checkbox is forced back to this value on each
     * tap and only changes after updateCollectShop gets a reply.
     */
    private boolean isLoved;
    BadgeView badgeView;//购物车
    private BadgeView chatBadgeView;//在线客服
    private ArrayList<GoodsBean> goodsBeans = new ArrayList<>();
    private ArrayList<ErrorBean> errorBeans = new ArrayList<>();
    /**
     * Empty until the detail response sets it; the chat handler shows an error toast while it is
     * still empty.
     */
    private String selerId = "";
    ShareQRDialog qrDialog;//分享二维码
    /**
     * Written both by the detail response (shop "pic") and by the share handler ("picUrl"),
     * whichever runs last wins.
     */
    String sharePic = "";
    /**
     * Stays null until getShareInfo succeeds with status 1; the QR and share handlers skip their
     * work while it is null.
     */
    JSONObject shareJson = null;

    private void initView() {
        // Fills every @ViewInject field from the current content view.
        ViewUtils.inject(this);
        initTopBarForLeft("商家详情");
        // The cart badge is attached to the cart icon and starts at zero; refreshCartShow later
        // writes the actual count into count_tv, not into this badge.
        badgeView = new BadgeView(this);
        badgeView.setTargetView(shopping_car_iv);
        badgeView.setBadgeCount(0);
        badgeView.setBackground(9, getResources().getColor(R.color.theme_color));
        // A second badge sits on the chat icon, also starting at zero.
        chatBadgeView = new BadgeView(this);
        chatBadgeView.setBackgroundResource(R.drawable.shape_ring_orange);
        chatBadgeView.setTextColor(getResources().getColor(R.color.text_red));
        chatBadgeView.setTextSize(8);
        chatBadgeView.setTargetView(chat_iv);
        chatBadgeView.setBadgeCount(0);
        // Created once here and reused; each QR tap shows it again and, when share data is
        // present, sets its QR content to the shareUrl.
        qrDialog = new ShareQRDialog(this);
    }

    private void initData() {
        qr_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown even before share info arrives; only when shareJson holds
                // "shareUrl" does it get QR content.
                if (qrDialog != null) {
                    qrDialog.show();
                    if (shareJson != null && shareJson.has("shareUrl")) {
                        // getString throws if the value cannot be read as a string, so the failure
                        // is logged instead of crashing the click.
                        try {
                            LogUtil.e(TAG, "分享链接" + shareJson.getString("shareUrl"));
                            qrDialog.setQrContent(shareJson.getString("shareUrl"));
                        } catch (Exception e) {
                            LogUtil.e(TAG, "分享链接" + e.getMessage());
                        }
                    }
                }
            }
        });
        phone_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // phone comes from the detail response, so taps before it arrives, or for a shop
                // without a phone, are ignored; a call history entry is recorded only when the
                // dialog is offered.
                if (!TextUtils.isEmpty(phone)) {
                    DialogUtil.showCallDialog(Shop1DetailActivity.this, "是否联系卖家？", phone);
                    PublicUtils.addCallHistory(shopid);
                }
            }
        });
        shop_location_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing needs both the address and the city name; the coordinates and shop name
                // are passed along as they are, even when NaN or null.
                if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(cityName)) {
                    Intent intent = new Intent(Shop1DetailActivity.this, PathPlanActivity.class);
                    intent.putExtra("cityname", cityName);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("address", address);
                    intent.putExtra("shopname", shopName);
                    startActivity(intent);
                }
            }
        });
        share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareJson!=null){
                    String title,url,summary;
                    if (shareJson.has("title")){
                        title=shareJson.optString("title");
                    }
                    if (shareJson.has("url")){
                        url=shareJson.optString("url");
                    }
                    if (shareJson.has("summary")){
                        summary=shareJson.optString("summary");
                    }
                    if (shareJson.has("picUrl")){
                        sharePic=shareJson.optString("picUrl");
                    }
                }
            }
        });
        selected_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With goods in the cart the button submits the order; with an empty cart it falls
                // back to calling the shop, if a phone is known.
                if (GoodsUtils.getShopCarGoodsCount() != 0) {
                    GoodsUtils.submitOrder(Shop1DetailActivity.this);
                } else if (!TextUtils.isEmpty(phone)) {
                    DialogUtil.showCallDialog(Shop1DetailActivity.this, "是否联系卖家？", phone);
                }
            }
        });
        shopping_car_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // location_v serves as the anchor view for the cart popup that GoodsUtils shows.
                GoodsUtils.showPublicShopCarPop(Shop1DetailActivity.this, location_v);
            }
        });
        see_error_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog lists whatever errorBeans holds at this moment, which is empty if
                // getErrorListInfo has not yet succeeded.
                showErrorDialog();
            }
        });
        chat_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Anyone not logged in is sent to log in; a logged-in user gets a toast only when
                // the detail response has not supplied a seller id.
                if (!MyApplication.getInstance().isLogin()) {
                    PublicUtils.reLogin(Shop1DetailActivity.this);
                } else {
                    if (TextUtils.isEmpty(selerId)) {
                        showToast("获取店铺信息失败");
                    }
                }
            }
        });
        // The adapter is bound before the goods request is sent, so the response only has to fill
        // goodsBeans and notify.
        gg_nv.setTextColor(getResources().getColor(R.color.text_black));
        adapter = new MyShopGoodAdapter(goodsBeans);
        shop1_good_lv.setAdapter(adapter);
        // Keeps the list from taking focus.
        shop1_good_lv.setFocusable(false);
        // Draws the bottom cart bar from the cart already held in GoodsUtils, before any response
        // arrives.
        refreshCartShow(selected_bt, shopping_car_des_tv, shopping_car_iv, count_tv);
        // The four requests run independently and may complete in any order; each callback writes
        // only its own fields.
        getShopServerListInfo();
        getShopDetailInfo();
        getErrorListInfo();
        getShareInfo();
    }

    private void getShareInfo() {
        // Type "1" is sent together with the shop id; the share data is requested once per screen.
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", shopid);
        map.put("type", "1");
        HttpUtil.doPostRequest(UrlsConstant.GET_SHAREINFO, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("ME", "获取分享信息返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // Only status 1 stores the "data" object; any other status leaves shareJson
                    // null and the share buttons inactive, with no message shown.
                    if (info_json.optInt("status") == 1) {
                        shareJson = info_json.optJSONObject("data");
                    }
                } catch (JSONException e) {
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

    private void getShopDetailInfo() {
        // Each request shows the progress bar and its own callback hides it again, on success or
        // failure.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopid);
        map.put("type", "1");
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_DETAIL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("服务类商铺详情返回数据", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // The default text is used as the toast when the server sends no "msg" for a
                    // non-success status.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // If "data", "slides" or "opentime" is missing, the resulting null access
                        // throws and the catch (Exception) below swallows it, leaving the
                        // remaining views of this response unfilled.
                        JSONObject data_json = info_json.optJSONObject("data");
                        //轮播图
                        JSONArray slides_array = data_json.optJSONArray("slides");
                        // Only the picture URL of each slide is kept; everything else in the slide
                        // objects is ignored.
                        ArrayList<AdBean> slideImages = new ArrayList<AdBean>();
                        for (int i = 0; i < slides_array.length(); i++) {
                            JSONObject slide_json = (JSONObject) slides_array.get(i);
                            AdBean bean = new AdBean();
                            bean.setPicpath(slide_json.optString("pic"));
                            slideImages.add(bean);
                        }
                        // The slide area is shown, and the pager auto-scrolls, only when at least
                        // one slide exists; with none it keeps its layout visibility.
                        if (slideImages.size() != 0) {
                            is_showslide_rt.setVisibility(View.VISIBLE);
                            ImagePagerAdapter slideAdapter = new ImagePagerAdapter(Shop1DetailActivity.this, slideImages);
                            view_pager.setAdapter(slideAdapter);
                            indicator.setFillColor(getResources().getColor(R.color.theme_color));
                            indicator.setViewPager(view_pager);
                            view_pager.setInterval(2000L);
                            view_pager.startAutoScroll();
                            view_pager.setSlideBorderMode(2);
                        }
                        //店铺活动
                        Animation anim = AnimationUtils.loadAnimation(Shop1DetailActivity.this, R.anim.zoom);
                        hot_iv.startAnimation(anim);
                        // Kept final so the click listener below can pass the complete notice
                        // objects, not just titles, to the list screen.
                        final ArrayList<ShopNoticeBean> noticeBeans = JsonUtil.json2beans(data_json.optString("notices", "[]"), ShopNoticeBean.class);
                        ArrayList<NoticeBean> notices = new ArrayList<NoticeBean>();
                        // NoticeView only receives the titles, each paired with a single space as
                        // its second value.
                        for (int i = 0; i < noticeBeans.size(); i++) {
                            notices.add(new NoticeBean(noticeBeans.get(i).getTitle(), " "));
                        }
                        // With no notices the section is hidden and nothing is bound to gg_nv;
                        // otherwise the count is shown and a tap on any notice opens the full
                        // list.
                        if (notices.size() == 0) {
                            notices.add(new NoticeBean("当前木有公告", " "));
                            is_noticeshow_ll.setVisibility(View.GONE);
                        } else {
                            notice_number_tv.setText("" + notices.size());
                            gg_nv.bindNotices(notices);
                            is_noticeshow_ll.setVisibility(View.VISIBLE);
                            gg_nv.setOnNoticeClickListener(new NoticeView.ClickListener() {
                                @Override
                                public void click(String tag) {
                                    Intent intent = new Intent(Shop1DetailActivity.this, ShopSaleInfoListActivity.class);
                                    intent.putExtra("notices", noticeBeans);
                                    startActivity(intent);
                                }
                            });
                        }
                        //商铺详情信息
                        String shopCategoryName =data_json.optString("shopCategoryName");
                        // A non-empty category name replaces the default top-bar title set in
                        // initView.
                        if (!TextUtils.isEmpty(shopCategoryName)) {
                            initTopBarForLeft(shopCategoryName);
                        }
                        sharePic = data_json.optString("pic");
                        MyApplication.getInstance().getImageLoader().displayImage(sharePic, head_civ, MyApplication.option1_1);

                        shop_name_tv.setText(data_json.optString("name") + "  ");
                        shopName = data_json.optString("name");
                        selerId = data_json.optString("selerId");
                        // The cast truncates, so a score of 4.7 shows as 4 stars; a missing score
                        // counts as 5.
                        score_scv.setCurrentScore((int) data_json.optDouble("score", 5));
                        cityName = data_json.optString("cityName");
                        // Only an explicit 1 marks the shop as favorited; a missing key or any
                        // other value means not favorited.
                        isLoved = data_json.optInt("userFav", 0) == 1;
                        collect_chk.setChecked(isLoved);
                        distance_tv.setText("距离:" + data_json.optString("distance", "未知"));
                        range_tv.setText("服务范围:" + data_json.optString("range", "不限"));
                        latitude=data_json.optDouble("latitude");
                        longitude=data_json.optDouble("longitude");
                        address=data_json.optString("address");
                        String provinceName=data_json.optString("provinceName");
                        // The province, when present, is put in front of the address; with
                        // provinceName "" only the address is shown.
                        address_tv.setText((TextUtils.isEmpty(provinceName) ? "" : provinceName) + address);
                        //营业时间
                        JSONObject opentime_json = data_json.optJSONObject("opentime");
                        // Missing start or end times fall back to 07:00 and 23:00.
                        opentime_tv.setText(opentime_json.optString("st", "07:00") + "-" + opentime_json.optString("et", "23:00"));
                        // Days are passed Monday to Saturday (w1 to w6) and then w0, which drives
                        // the seventh label; a missing key defaults to "1", so unknown days look
                        // open.
                        showOpenWeekDay(opentime_json.optString("w1", "1"), opentime_json.optString("w2", "1"), opentime_json.optString("w3", "1"), opentime_json.optString("w4", "1"), opentime_json.optString("w5", "1"), opentime_json.optString("w6", "1"), opentime_json.optString("w0", "1"));
                        //营业执照
                        if (!TextUtils.isEmpty(data_json.optString("licensepic"))) {
                            MyApplication.getInstance().getImageLoader().displayImage(data_json.optString("licensepic"), licensepic_iv, MyApplication.option1_2);
                            license_ll.setVisibility(View.VISIBLE);
                        }
                        //商家简介
                        shop_summary_tv.setText(data_json.optString("summary"));
                        //电话和收藏
                        phone = data_json.optString("phone");
                        // A CheckBox toggles itself on tap, so the handler first resets it to
                        // isLoved; the new state is shown only when updateCollectShop gets status
                        // 21 or 22.
                        collect_chk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                collect_chk.setChecked(isLoved);
                                if (!MyApplication.getInstance()
                                        .isLogin()) {// 未登录，跳转至登录界面
                                    startActivity(new Intent(Shop1DetailActivity.this, LoginActivity.class));
                                } else {
                                    collect_chk.setChecked(isLoved);
                                    updateCollectShop();
                                }
                            }
                        });
                        //总评价score
                        final int commentCount = data_json.optInt("commentCount", 0);
                        final int commentCount1 = data_json.optInt("commentCount1", 0);
                        final int commentCount2 = data_json.optInt("commentCount2", 0);
                        final int commentCount3 = data_json.optInt("commentCount3", 0);
                        shop_commentcount_tv.setText("用户评价(" + data_json.optString("commentCount", "0") + ")");
                        final double score = data_json.optDouble("score", 5.0);
                        evaluate_scv.setCurrentScore((int) score);
                        //全部好评
                        if (commentCount > 0) {
                            goods_comment_tv.setText(GoodsUtils.df.format(commentCount1 / (commentCount * 1.0) * 100) + "% 好评");
                        }
                        //最新评论
                        JSONObject firstComment_json = data_json.optJSONObject("firstComment");
                        // The latest comment block is filled and shown only when the comment
                        // exists and has a username; otherwise those views keep their layout
                        // visibility.
                        if (firstComment_json != null && !TextUtils.isEmpty(firstComment_json.optString("username"))) {
                            is_comment_show_ll.setVisibility(View.VISIBLE);
                            comment_ll.setVisibility(View.VISIBLE);
                            view_arrow.setVisibility(View.VISIBLE);
                            MyApplication.getInstance().getImageLoader().displayImage(firstComment_json.optString("headpic"), civ_userpic, MyApplication.option1_1);
                            tv_username.setText(firstComment_json.optString("username"));
                            tv_time.setText(firstComment_json.optString("ctime"));
                            tv_content.setText(firstComment_json.optString("content"));
                            double score_c = firstComment_json.optDouble("score", 5.0);
                            score_scv_c.setCurrentScore((int) score_c);
                            // The four sub-scores are shown as raw doubles, so 4 becomes "4.0" and
                            // a missing one shows "0.0".
                            tv_qualify.setText(String.valueOf(firstComment_json.optDouble("s1", 0)));
                            tv_speed.setText(String.valueOf(firstComment_json.optDouble("s2", 0)));
                            tv_service.setText(String.valueOf(firstComment_json.optDouble("s3", 0)));
                            tv_attitude.setText(String.valueOf(firstComment_json.optDouble("s4", 0)));
                            // The tap target is attached only when a first comment exists, so
                            // without one the comment area does not open CommentsActivity.
                            comment_ll.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(Shop1DetailActivity.this, CommentsActivity.class);
                                    intent.putExtra("shopId", shopid);
                                    intent.putExtra("commentCount", commentCount);
                                    intent.putExtra("commentCount1", commentCount1);
                                    intent.putExtra("commentCount2", commentCount2);
                                    intent.putExtra("commentCount3", commentCount3);
                                    intent.putExtra("score", score);
                                    startActivity(intent);
                                }
                            });
                        }
                        //服务人员列表
                        ArrayList<ServePerson> newBeans = JsonUtil.json2beans(data_json.optString("servicerList", "[]"), ServePerson.class);
                        // Cleared and refilled rather than replaced, so the field keeps pointing
                        // to the same list.
                        servePersons.clear();
                        servePersons.addAll(newBeans);
                        MyPageAdapter serverManAdapter;
                        // Full pages of four come first: with 10 people, count is 2 and the pages
                        // hold indices 0 to 3 and 4 to 7.
                        int count = servePersons.size() / 4;
                        for (int i = 0; i < count; i++) {
                            ArrayList<ServePerson> temps = new ArrayList<ServePerson>();
                            for (int j = 0; j < 4; j++) {
                                temps.add(servePersons.get(i * 4 + j));
                            }
                            ServePersonFragment servePersonFragmentTemp = new ServePersonFragment(Shop1DetailActivity.this, temps);
                            personFragments.add(servePersonFragmentTemp);
                        }
                        ArrayList<ServePerson> temp = new ArrayList<ServePerson>();
                        // The remainder goes on one last page: with 10 people, 10 % 4 = 2 adds
                        // indices 8 and 9; with 8 people the remainder is 0 and no extra page is
                        // made.
                        for (int i = 0; i < servePersons.size() % 4; i++) {
                            temp.add(servePersons.get(count * 4 + i));
                        }
                        if (temp.size() != 0) {
                            ServePersonFragment servePersonFragment = new ServePersonFragment(Shop1DetailActivity.this, temp);
                            personFragments.add(servePersonFragment);
                        }
                        // The pager gets the whole personFragments list through the support
                        // fragment manager, and its indicator is tied to it.
                        serverManAdapter = new MyPageAdapter(getSupportFragmentManager(), personFragments);
                        serve_person_vp.setAdapter(serverManAdapter);
                        service_indicator.setFillColor(getResources().getColor(R.color.theme_color));
                        service_indicator.setViewPager(serve_person_vp);
                        // With no serve people no page exists and the section stays at its layout
                        // visibility.
                        if (personFragments.size() != 0) {
                            is_serverman_show_ll.setVisibility(View.VISIBLE);
                        }
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(Shop1DetailActivity.this);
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

    private void getShopServerListInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // Same shop id and type as the detail request, but this endpoint returns the goods list.
        map.put("shopId", shopid);
        map.put("type", "1");
        HttpUtil.doPostRequest(UrlsConstant.GET_SERVERSHOP_SERVERLIST_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("服务类商铺详情服务列表返回数据", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        JSONArray goodslist_array = data_json.optJSONArray("goodsList");
                        // Cleared before parsing so a reload does not append duplicates to the
                        // rows.
                        goodsBeans.clear();
                        for (int i = 0; i < goodslist_array.length(); i++) {
                            JSONObject goods_json = (JSONObject) goodslist_array.get(i);
                            GoodsBean bean = new GoodsBean();
                            bean.setGoodsId(goods_json.optString("goodsId"));
                            bean.setShopId(goods_json.optString("shopId"));
                            bean.setName(goods_json.optString("name"));
                            bean.setContent(goods_json.optString("content"));
                            bean.setFormat(goods_json.optString("format"));
                            bean.setInventory(goods_json.optInt("inventory"));
                            // Items without "recommend" are stored as 0.
                            bean.setRecommend(goods_json.optInt("recommend", 0));
                            // 行里显示图片和现价，它们也要读出来
                            bean.setPics(JsonUtil.json2beans(goods_json.optString("pics", "[]"), GoodsBean.PicsBean.class));
                            bean.setPrice(goods_json.optString("price"));
                            bean.setEprice(goods_json.optString("eprice"));
                            goodsBeans.add(bean);
                        }
                        // The goods section is hidden for a shop with no goods and shown again
                        // when goods exist.
                        if (goodsBeans.size() == 0) {
                            goods_ll.setVisibility(View.GONE);
                        } else {
                            goods_ll.setVisibility(View.VISIBLE);
                        }
                        // Needed because goodsBeans is changed in place; without it the list would
                        // keep drawing the old rows.
                        adapter.notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(Shop1DetailActivity.this);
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

    private void getErrorListInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // Sent with an empty parameter map, so the list of error types is the same for every shop;
        // the shop is named only when a report is sent.
        HttpUtil.doPostRequest(UrlsConstant.GET_ERRORINFO_LIST_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("查看可纠错信息列表返回数据", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // A missing "seterrorList" becomes an empty list.
                        ArrayList<ErrorBean> newBeans = JsonUtil.json2beans(data_json.optString("seterrorList", "[]"), ErrorBean.class);
                        // Updated in place because showErrorDialog hands this same list to its
                        // adapter.
                        errorBeans.clear();
                        errorBeans.addAll(newBeans);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(Shop1DetailActivity.this);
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
     * Reports the chosen error type for this shop; status 1 only thanks the user and changes
     * nothing on screen.
     */
    private void clickErrorAction(String seterrorTypeId) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("seterrorTypeId", seterrorTypeId);
        map.put("shopId", shopid);
        HttpUtil.doPostRequest(UrlsConstant.CLICK_ERROR_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("查看可纠错信息列表返回数据", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("感谢您的纠错，谢谢！");
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(Shop1DetailActivity.this);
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
     * Builds a fresh bottom-sheet dialog on each call, listing the error types held in errorBeans.
     */
    public void showErrorDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_seeerror, null);
        final Dialog showdialog = new Dialog(this, R.style.DefaultDialog);
        showdialog.setContentView(layout);
        ListView error_lv = (ListView) layout.findViewById(R.id.error_lv);
        TextView cancel_tv = (TextView) layout.findViewById(R.id.cancel_tv);
        error_lv.setAdapter(new ErrorDialogAdapter(this, errorBeans));
        error_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The dialog is closed before the report is sent, so the user sees only the
                // progress bar and the resulting toast.
                showdialog.dismiss();
                // The position indexes errorBeans directly, since the dialog adapter shows that
                // same list in order.
                clickErrorAction(errorBeans.get(position).getSeterrorTypeId());
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog.dismiss();
            }
        });
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The dialog window is widened to the full display width and, below, pinned to the bottom
        // with a slide animation.
        WindowManager.LayoutParams lp = showdialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        Window dialogwindow = showdialog.getWindow();
        dialogwindow.setAttributes(lp);
        dialogwindow.setWindowAnimations(R.style.ButtomInOutAnim);
        dialogwindow.setGravity(Gravity.BOTTOM);
        // A tap outside closes the dialog just like the cancel text does.
        showdialog.setCanceledOnTouchOutside(true);
        showdialog.show();
    }

    /**
     * Only the exact string "0" marks a day closed and greys its label; any other value leaves the
     * label as laid out, and labels are never reset to the open style.
     */
    private void showOpenWeekDay(String w1, String w2, String w3, String w4, String w5, String w6, String w0) {
        if (w1.equals("0")) {
            week1_tv.setTextColor(getResources().getColor(R.color.text_grey));
            week1_tv.setBackgroundResource(R.drawable.shape_box_grey);
        }
        if (w2.equals("0")) {
            week2_tv.setTextColor(getResources().getColor(R.color.text_grey));
            week2_tv.setBackgroundResource(R.drawable.shape_box_grey);
        }
        if (w3.equals("0")) {
            week3_tv.setTextColor(getResources().getColor(R.color.text_grey));
            week3_tv.setBackgroundResource(R.drawable.shape_box_grey);
        }
        if (w4.equals("0")) {
            week4_tv.setTextColor(getResources().getColor(R.color.text_grey));
            week4_tv.setBackgroundResource(R.drawable.shape_box_grey);
        }
        if (w5.equals("0")) {
            week5_tv.setTextColor(getResources().getColor(R.color.text_grey));
            week5_tv.setBackgroundResource(R.drawable.shape_box_grey);
        }
        if (w6.equals("0")) {
            week6_tv.setTextColor(getResources().getColor(R.color.text_grey));
            week6_tv.setBackgroundResource(R.drawable.shape_box_grey);
        }
        // w0 drives week7_tv, so the seventh label follows day 0 of the server's week.
        if (w0.equals("0")) {
            week7_tv.setTextColor(getResources().getColor(R.color.text_grey));
            week7_tv.setBackgroundResource(R.drawable.shape_box_grey);
        }
    }

    //自定义Adapter
    private class MyShopGoodAdapter extends BaseArrayListAdapter {
        /**
         * The same list object that the activity refills, so getShopServerListInfo changes show up
         * here after a notify.
         */
        private ArrayList<GoodsBean> beans;

        public MyShopGoodAdapter(ArrayList<GoodsBean> beans) {
            super(Shop1DetailActivity.this, beans);
            this.beans = beans;
        }

        @Override
        public int getContentView() {
            // Layout inflated for each goods row.
            return R.layout.item_shop1detail_good;
        }

        @Override
        public void onInitView(View view, final int position) {
            // Runs for every row bind; all values are read fresh, so rows reused by the list show
            // current data.
            final GoodsBean bean = beans.get(position);
            ImageView good_img_iv = get(view, R.id.good_img_iv);
            ImageButton add_ib = get(view, R.id.add_ib);
            ImageButton minus_ib = get(view, R.id.minus_ib);
            TextView number_tv = get(view, R.id.number_tv);
            TextView price_tv = get(view, R.id.price_tv);
            TextView content_tv = get(view, R.id.content_tv);
            TextView goods_name_tv = get(view, R.id.goods_name_tv);
            TextView old_price_tv = get(view, R.id.old_price_tv);
            TextView sale_tv = get(view, R.id.sale_tv);
            TextView sendsale_tv = get(view, R.id.sendsale_tv);

            old_price_tv
                    .getPaint()
                    .setFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG);// 原价加中划线
            // The number in the cart is read from the GoodsUtils cache on each bind, which is how
            // add and minus taps show up after notifyDataSetChanged.
            int goodsCount = GoodsUtils.getCountFromCacheGoods(bean
                    .getGoodsId());
            // With none in the cart the minus button and count are made INVISIBLE rather than
            // GONE, so the row keeps its width and the add button does not shift.
            if (goodsCount > 0) {
                minus_ib.setVisibility(View.VISIBLE);
                number_tv.setVisibility(View.VISIBLE);
            } else {
                minus_ib.setVisibility(View.INVISIBLE);
                number_tv.setVisibility(View.INVISIBLE);
            }
            number_tv.setText("" + goodsCount);
            goods_name_tv.setText(bean.getName());
            content_tv.setText(bean.getContent());
            // Only the first picture is shown; with no pictures a null URL is handed to the image
            // loader.
            String picUrl = (bean.getPics() == null || bean.getPics().isEmpty()) ? null : bean.getPics().get(0).getPicUrl();
            MyApplication.getInstance()
                    .getImageLoader()
                    .displayImage(picUrl,
                            good_img_iv, MyApplication.option1_1);
            // The price from GoodsUtils is formatted with its shared format and followed by the
            // unit text, or by nothing when format is null.
            price_tv.setText("¥ " + GoodsUtils.df.format(GoodsUtils.getGoodsPrice(bean))
                    + (bean.getFormat() == null ? "" : bean.getFormat()));
            // Each helper decides from the bean whether its label (old price, discount,
            // buy-one-get-one) is shown.
            GoodsUtils.isShowSaleTextView(old_price_tv, bean);
            GoodsUtils.isShowZhekouTextView(sale_tv, bean);
            GoodsUtils.isShowBuy1Give1(sendsale_tv, bean);

            add_ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After changing the cart, the whole list is redrawn so this row's count and
                    // minus button update.
                    GoodsUtils.addToShopCar(context, bean);
                    notifyDataSetChanged();
                }
            });
            minus_ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes one of this goods from the cart cache, followed by a redraw as for
                    // add.
                    GoodsUtils.delToCacheGoods(bean);
                    notifyDataSetChanged();
                }
            });
            // Tapping anywhere else on the row opens the goods detail screen for this row's goods
            // id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PublicUtils
                            .startActivity2GoodsDetail(
                                    Shop1DetailActivity.this,
                                    "29FCFAF9EDD4375DE050AA0A1B2B54AF",
                                    bean.getGoodsId(), true);
                }
            });
        }
    }

    /**
     * 收藏取消与收藏
     */
    private void updateCollectShop() {
        // The request carries only the shop id, not the wanted state; the reply status tells which
        // way the favorite changed.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopid);
        HttpUtil.doPostRequest(UrlsConstant.CHANGE_COLLECT_SHOP, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("SHOP2DETAIL", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(
                                    responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg",
                                    "无法连接，请检查网络设置");
                            // 21 means the shop is now favorited and 22 means it is no longer;
                            // only these two codes update isLoved and the checkbox.
                            if (status == 21) {
                                showToast("已收藏");
                                isLoved = true;
                                collect_chk.setChecked(isLoved);
                            } else if (status == 22) {
                                showToast("已取消收藏");
                                isLoved = false;
                                collect_chk.setChecked(isLoved);
                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(Shop1DetailActivity.this);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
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

    //子fragment
    private class MyPageAdapter extends FragmentPagerAdapter {
        /**
         * The caller's list is kept by reference, so the page count follows any later change to
         * that list.
         */
        List<ServePersonFragment> fragments;

        public MyPageAdapter(FragmentManager fm, List<ServePersonFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells ViewPager that every page may have changed, so all pages are
            // rebuilt whenever the adapter is notified.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Ignores events whose isChange() is false; otherwise it redraws both the bottom cart bar and
     * the goods rows, whose counts come from the cart.
     */
    public void onEventMainThread(ChangeShopCarEvent event) {
        if (event.isChange()) {
            refreshCartShow(selected_bt, shopping_car_des_tv, shopping_car_iv, count_tv);
            adapter.notifyDataSetChanged();
        }
    }
    /** 刷新购物车中商品配置 */
    public void refreshCartShow(Button selected_bt, TextView shopping_car_des_tv, View shopping_car_iv, TextView badgeView) {
        // The parameters shadow the fields of the same names, and the parameter called badgeView
        // receives count_tv, a plain TextView, not the BadgeView field.
        if (GoodsUtils.getShopCarGoodsCount() == 0) {
            // An empty cart hides the count and the buy button and shows the empty-cart text and
            // the plain cart icon.
            selected_bt.setText("联系商家");
            shopping_car_des_tv.setText("购物车是空的");
            badgeView.setText("0");
            badgeView.setVisibility(View.INVISIBLE);
            selected_bt.setVisibility(View.INVISIBLE);
            ((ImageView) shopping_car_iv).setImageResource(R.mipmap.shop_car_b);
        } else {
            // Totals use two decimals, e.g. 12.5 becomes "12.50".
            DecimalFormat df = new DecimalFormat("0.00");
            selected_bt.setText("选好了");
            selected_bt.setVisibility(View.VISIBLE);
            badgeView.setText("" + GoodsUtils.getShopCarGoodsCount());
            shopping_car_des_tv.setText("共：￥" + df.format(GoodsUtils.getSqlGoodsAllMoney()));
            ((ImageView) shopping_car_iv).setImageResource(R.mipmap.shop_car_h);
            badgeView.setVisibility(View.VISIBLE);
        }
    }
    public void onEventMainThread(HXMesageEvent event) {
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
