/*
 * Shows one shop's detail page. onCreate reads the shop id from the intent, clears the cached cart
 * goods, injects the views, puts a commodity fragment and a business fragment in one container,
 * and starts two POST requests, one for shop detail and one for share info. The detail response
 * fills the header views and the slide pager. It also stores the phone, coordinates, chat id and
 * shop type that later clicks need, then redraws the cart bar. Scrolling runs a handler polling
 * loop that fades the title bar in as the banner scrolls off. One click handler, debounced to 200
 * ms, routes all taps, and ChangeShopCarEvent redraws the cart bar.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.activity.PathPlanActivity;
import com.dradario.rhy.XJSJ.v3.adapter.ImagePagerAdapter;
import com.dradario.rhy.XJSJ.v3.bean.AdBean;
import com.dradario.rhy.XJSJ.v3.bean.ErrorBean;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopInfoGoodsCategory;
import com.dradario.rhy.XJSJ.v3.dialog.ShareQRDialog;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeShopCarEvent;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.AutoScrollViewPager;
import com.dradario.rhy.XJSJ.v3.view.ScoreView;
import com.dradario.rhy.XJSJ.v3.view.ScrollViewExtend;
import com.dradario.rhy.XJSJ.v4.fragment.BussinessDetailFragment;
import com.dradario.rhy.XJSJ.v4.fragment.CommodityFragment;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.viewpagerindicator.CirclePageIndicator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToShopShopDetailActivity extends BaseFragmentActivity {
    private final String TAG = ToShopShopDetailActivity.class.getSimpleName();

    @ViewInject(R.id.location_v)
    private View location_v;
    @ViewInject(R.id.selected_bt)
    private Button selected_bt;
    @ViewInject(R.id.shopping_car_des_tv)
    private TextView shopping_car_des_tv;   //选中的商品价格
    @ViewInject(R.id.shopping_car_iv)
    private ImageView shopping_car_iv;
    @ViewInject(R.id.shopping_car_other)
    private TextView shopping_car_other;  //运费
    @ViewInject(R.id.count_tv)
    private TextView count_tv;    //商品数量
    @ViewInject(R.id.ll_title)
    private LinearLayout llTitle;
    @ViewInject(R.id.tv_shopdetail_name)
    private TextView tv_shopdetail_name;
    @ViewInject(R.id.layout_cart)
    private View layout_cart;
    @ViewInject(R.id.scrollview)
    private ScrollViewExtend scrollview;


    @ViewInject(R.id.tv_commodity)
    private TextView tvCommodity;
    @ViewInject(R.id.tv_business)
    private TextView tvBusiness;
    @ViewInject(R.id.view_commodity)
    private View viewCommodity;
    @ViewInject(R.id.view_business)
    private View viewBusiness;

    @ViewInject(R.id.fragment_container)
    private LinearLayout fragmentContainer;

    @ViewInject(R.id.iv_pic)
    private ImageView iv_pic;
    @ViewInject(R.id.iv_address)
    private ImageView ivAddress;

    @ViewInject(R.id.iv_call2)
    private ImageView ivCall2;
    @ViewInject(R.id.iv_chat)
    private ImageView ivChat;
    @ViewInject(R.id.iv_chat2)
    private ImageView ivChat2;
    @ViewInject(R.id.iv_logo)
    private ImageView ivLogo;
    @ViewInject(R.id.iv_logo2)
    private ImageView ivLogo2;
    @ViewInject(R.id.tv_address)
    private TextView tvAddress;
    @ViewInject(R.id.tv_name2)
    private TextView tvName2;
    @ViewInject(R.id.tv_tag2)
    private TextView tvTag2;
    @ViewInject(R.id.tv_tag)
    private TextView tvTag;
    @ViewInject(R.id.tv_distance)
    private TextView tvDistance;

    @ViewInject(R.id.shop_address_layout)
    private RelativeLayout shopAddressLayout;

    @ViewInject(R.id.score_scv)
    private ScoreView scoreScv;
    @ViewInject(R.id.score_scv2)
    private ScoreView scoreScv2;
    @ViewInject(R.id.tv_name)
    private TextView tvName;

    @ViewInject(R.id.iv_collection)
    private CheckBox ivCollection;
    @ViewInject(R.id.ll_business_info)
    private LinearLayout llBusinessInfo;
    private boolean isLoved;




    @ViewInject(R.id.tv_commodity2)
    private TextView tvCommodity2;
    @ViewInject(R.id.tv_business2)
    private TextView tvBusiness2;
    @ViewInject(R.id.view_commodity2)
    private View viewCommodity2;
    @ViewInject(R.id.view_business2)
    private View viewBusiness2;

    @ViewInject(R.id.ll_activity)
    private LinearLayout llActivity;
    @ViewInject(R.id.ll_activity2)
    private LinearLayout llActivity2;
    @ViewInject(R.id.ll_section)
    private LinearLayout llSection;

    private CommodityFragment commodityFragment;
    private BussinessDetailFragment bussinessDetailFragment;

    private FragmentManager fragmentManager;


    String sharePic = "";
    /**
     * Filled from the detail response's summary; the share click uses it as the description when
     * the share info has none.
     */
    String shopSummary = "";
    private String shopId;
    private String selerId = "";
    private ArrayList<ShopInfoGoodsCategory> goodsCategoryList = new ArrayList<>();
    private ArrayList<GoodsBean> mGoodsList = new ArrayList<>();
    private int page = 1;
    /**
     * Starts from the detail response's userFav; each collection tap flips it locally before the
     * toggle request is sent.
     */
    int isFav = 0;  //是否收藏,0没收藏,1是收藏
    private ArrayList<GoodsBean> goodsBeans = new ArrayList<>();
    private ArrayList<ErrorBean> errorBeans = new ArrayList<>();
    /**
     * A new PopupWindow is built on every tap of the more button and stored here.
     */
    PopupWindow window;//弹出框
    private String cityName;
    private BadgeView badgeView;//小红点
    private String shopName, address;
    ShareQRDialog qrDialog;
    /**
     * Stays 0.0 until the detail response arrives; optDouble gives NaN if the key is missing.
     * Passed unchanged to PathPlanActivity.
     */
    private double latitude;
    private double longitude;
    /**
     * Empty until the detail response sets it, so the call button does nothing before then.
     */
    private String phone;
    /**
     * Empty until the detail response; refreshCartShow compares it against fixed ids to decide
     * whether the delivery fee label shows.
     */
    private String shopTypeId = "";
    /**
     * Last seen scroll offset, shared by the touch listener, the handler loop and handleStop.
     */
    private int scrollY;
    @ViewInject(R.id.category_vp)
    private AutoScrollViewPager categoryVp;
    @ViewInject(R.id.category_indicator)
    private CirclePageIndicator categoryIndicator;
    private BadgeView chatBadgeView;

    /**
     * Order matters here: the shop id is checked before any view work, and initView must inject
     * the fields before initData touches the tab views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toshopshopdetail);
        // Clears GoodsUtils' cached goods before any cart view is drawn on this screen.
        GoodsUtils.clearCacheGoods();

        shopId = getIntent().getStringExtra("shopId");
        // Assigned before the empty check, so the static field is overwritten even when the
        // activity then finishes at once.
        PublicUtils.shopid = shopId;
        // With no shop id none of the requests can be built. finish() is called without initView,
        // so no injected field is ever used.
        if (TextUtils.isEmpty(shopId)) {
            finish();
        } else {
            LogUtil.e("店铺ID", shopId + "----------------");
            initView();  //初始化控件
            initData();  //网络数据

        }
    }

    /**
     * Injects the views, wires the scroll tracking that drives the title bar fade, and sets up the
     * cart badge.
     */
    private void initView() {
        // Must run first: it fills every @ViewInject field and binds the @OnClick handler, and all
        // code below uses those fields.
        ViewUtils.inject(this);
        scrollview = (ScrollViewExtend) findViewById(R.id.scrollview);
        // MOVE reads the offset and updates the title at once. UP starts the handler poll 5 ms
        // later, so the title keeps following a fling after the finger lifts. Returning false lets
        // the ScrollView still scroll.
        scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    scrollY = scrollview.getScrollY();
                    handleStop();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(1000, v), 5);
                }
                return false;
            }
        });
        // The cart badge is attached to the cart icon and starts at zero.
        badgeView = new BadgeView(this);
        badgeView.setTargetView(shopping_car_iv);
        badgeView.setBadgeCount(0);
        badgeView.setBackground(9, getResources().getColor(R.color.theme_color));
        chatBadgeView = new BadgeView(this);
        chatBadgeView.setBackgroundResource(R.drawable.shape_ring_orange);
        chatBadgeView.setTextColor(getResources().getColor(R.color.text_red));
        chatBadgeView.setTextSize(8.0f);
        chatBadgeView.setBackground(9, getResources().getColor(R.color.theme_color));
        badgeView.setBadgeCount(0);
        qrDialog = new ShareQRDialog(ToShopShopDetailActivity.this);
    }


    /**
     * Both fragments are added once, with the business one hidden. Tab switches later only hide
     * and show them, so each keeps its views. commitAllowingStateLoss does not throw if state was
     * already saved.
     */
    private void initData() {
        fragmentManager = getSupportFragmentManager();
        commodityFragment = new CommodityFragment();
        bussinessDetailFragment = new BussinessDetailFragment();
        fragmentManager.beginTransaction().add(R.id.fragment_container, commodityFragment).add(R.id.fragment_container, bussinessDetailFragment)
                .hide(bussinessDetailFragment).show(commodityFragment).commitAllowingStateLoss();
        // Highlights the commodity tab to match the fragment shown above.
        textAndImageHigh(1);
        // The detail and share requests run in parallel and may finish in either order.
        getShopDetailInfo();  //获取商铺详情
        getShareInfo();
    }


    /**
     * Polls the scroll offset every 5 ms while it keeps changing and stops once two reads match.
     * For example, reads of 300, 340, 360, 360 post messages until the second 360, which calls
     * handleStop and posts nothing.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scroller = (View) msg.obj;
            if (msg.what == 1000) {
                if (scrollY == scroller.getScrollY()) {
                    handleStop();
                } else {
                    // The next poll is queued before scrollY is updated, so that poll compares
                    // against this reading.
                    handler.sendMessageDelayed(handler.obtainMessage(1000, scroller), 5);
                    scrollY = scroller.getScrollY();
                    handleStop();
                }
            }
        }
    };

    /**
     * Maps scrollY to the title background. Let H be the banner pager height minus the title
     * height. At 10 or less the gradient drawable is used. Between 10 and H, alpha is 255 ×
     * scrollY / H. Above H the color is opaque and the shop name appears.
     */
    private void handleStop() {
        if (scrollY <= 10) {
            llTitle.setBackgroundResource(R.drawable.rectangle_gradient_bg);
        } else if (scrollY > 10 && scrollY <= categoryVp.getHeight() - llTitle.getHeight()) {
            float scale = (float) scrollY / (categoryVp.getHeight() - llTitle.getHeight());
            float alpha = 255 * scale;
            llTitle.setBackgroundColor(Color.argb((int) alpha, 210, 30, 50));
            // In the fading range the name is hidden; in the gradient range its visibility is left
            // as it was.
            tv_shopdetail_name.setVisibility(View.GONE);
        } else {
            llTitle.setBackgroundColor(Color.argb((int) 255, 210, 30, 50));
            tv_shopdetail_name.setVisibility(View.VISIBLE);
        }
    }


    /*
    * 设置标题的显示
    * */
    public void textAndImageHigh(int position) {
        // Position 1 highlights the commodity tab and 2 the business tab; any other value leaves
        // both grey. Each tab has two copies, the plain views and the ones ending in 2, and both
        // are kept in step.
        allTextColorGrey();
        if (position == 1) {
            tvCommodity.setTextColor(getResources().getColor(R.color.text_red));
            tvCommodity2.setTextColor(getResources().getColor(R.color.text_red));
            viewCommodity.setVisibility(View.VISIBLE);
            viewCommodity2.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            tvBusiness.setTextColor(getResources().getColor(R.color.text_red));
            tvBusiness2.setTextColor(getResources().getColor(R.color.text_red));
            viewBusiness.setVisibility(View.VISIBLE);
            viewBusiness2.setVisibility(View.VISIBLE);
        }
    }

    /*
    *设置标题字体颜色
    * */
    public void allTextColorGrey() {
        // Greys every tab copy and hides every underline first, so at most one tab ends up
        // highlighted.
        LogUtil.e("getResources-----", "" + getResources().getColor(R.color.text_middle_black));
        LogUtil.e("tvcommodity------", "" + tvCommodity);
        tvCommodity.setTextColor(getResources().getColor(R.color.text_middle_black));
        tvCommodity2.setTextColor(getResources().getColor(R.color.text_middle_black));
        viewCommodity.setVisibility(View.INVISIBLE);
        viewCommodity2.setVisibility(View.INVISIBLE);
        tvBusiness.setTextColor(getResources().getColor(R.color.text_middle_black));
        tvBusiness2.setTextColor(getResources().getColor(R.color.text_middle_black));
        viewBusiness.setVisibility(View.INVISIBLE);
        viewBusiness2.setVisibility(View.INVISIBLE);
    }


    /**
     * Time of the last accepted click. Dropped clicks do not move it.
     */
    private long clickTime;

    /**
     * Debounced dispatcher for every annotated view. Example: a tap at 1000 ms is taken and one at
     * 1150 ms is dropped. One at 1250 ms is taken, because 1250 − 1000 = 250 is not below 200.
     */
    @OnClick({R.id.shopping_car_iv, R.id.selected_bt, R.id.iv_pic, R.id.iv_address, R.id.ll_commodity, R.id.ll_business, R.id.iv_chat, R.id.ll_commodity2, R.id.iv_share, R.id.iv_more, R.id.ll_business2, R.id.iv_collection, R.id.iv_call, R.id.shop_address_layout})
    public void onClick(View view) {
        long curTime = System.currentTimeMillis();
        Bundle bd = new Bundle();
        if (curTime - clickTime < 200) {
            return;
        } else {
            clickTime = curTime;
        }
        switch (view.getId()) {
            case R.id.iv_call:
                // Records call history as soon as the dialog is shown, before the user confirms.
                if (!TextUtils.isEmpty(phone)) {
                    DialogUtil.showCallDialog(ToShopShopDetailActivity.this, "是否联系卖家？", phone);
                    PublicUtils.addCallHistory(shopId);
                }
                break;
            case R.id.iv_chat:
                Log.e("toChatId", toChatId);
                // Needs login. An empty toChatId means the detail response has not set a seller id
                // yet, so the chat screen is not opened.
                if (MyApplication.getInstance().isLogin()) {
                    if (TextUtils.equals(toChatId, "")) {
                        showToast("获取店铺信息失败");
                        return;
                    }
                    // Passes the user's own head picture and id along with the shop name, seller
                    // id and shop picture to ChatActivity.
                    bd.putString("imgeUrls", MyApplication.getInstance().getUserInfo().getHeadPic());
                    bd.putString("toUserName", shopName);
                    bd.putString("userId", toChatId);
                    bd.putString("toImgeUrls", imgeUrls);
                    bd.putString("myId", MyApplication.getInstance().getUserInfo().getUsersId());
                    Intent intent1 = new Intent(ToShopShopDetailActivity.this, ChatActivity.class);
                    intent1.putExtras(bd);
                    startActivity(intent1);
                } else {
                    PublicUtils.reLogin(ToShopShopDetailActivity.this);
                }
                break;
            case R.id.iv_pic:
                // Passes a "pic" marker and the shop id to PicManager1Activity.
                bd.putString("pic", "pic");
                bd.putString("shopId", shopId);
                Intent pic_intent = new Intent();
                pic_intent.putExtras(bd);
                pic_intent.setClass(ToShopShopDetailActivity.this, PicManager1Activity.class);
                startActivity(pic_intent);
                break;
            case R.id.shop_address_layout:
                // Before the detail response arrives, the names are null and the coordinates are
                // 0.0.
                bd.putString("cityname", cityName);
                bd.putString("address", address);
                bd.putDouble("longitude", longitude);
                bd.putDouble("latitude", latitude);
                bd.putString("shopname", shopName);
                Intent intents = new Intent(ToShopShopDetailActivity.this, PathPlanActivity.class);
                intents.putExtras(bd);
                startActivity(intents);
                break;
            case R.id.ll_commodity:
            case R.id.ll_commodity2:
                // The cart bar shows only on the commodity tab; the business tab hides it.
                layout_cart.setVisibility(View.VISIBLE);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Hides both fragments in the same transaction that shows the chosen one, so
                // exactly one stays visible.
                hideAllFragment(transaction);
                textAndImageHigh(1);

                transaction.show(commodityFragment).commitAllowingStateLoss();
                break;
            case R.id.ll_business:
            case R.id.ll_business2:
                layout_cart.setVisibility(View.GONE);
                FragmentTransaction transaction1 = fragmentManager.beginTransaction();
                hideAllFragment(transaction1);
                textAndImageHigh(2);
                transaction1.show(bussinessDetailFragment).commitAllowingStateLoss();
                break;
            case R.id.iv_more:
                View contentView = LayoutInflater.from(ToShopShopDetailActivity.this).inflate(R.layout.activity_popupwindow, null);
                window = new PopupWindow(ToShopShopDetailActivity.this);
                window.setContentView(contentView);
                window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                // A non-null background drawable together with outside touchable lets a touch
                // outside dismiss the popup. showAsDropDown places it 50 px below the more button.
                window.setOutsideTouchable(true);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.showAsDropDown(findViewById(R.id.iv_more), 0, 50);


                LinearLayout ll_qr = (LinearLayout) contentView.findViewById(R.id.ll_qr);
                LinearLayout ll_complaint = (LinearLayout) contentView.findViewById(R.id.ll_complaint);
                ll_qr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //商家二维码
                        Bundle bd = new Bundle();
                        // The QR screen gets the shop name, picture URL and id. The key "1" with
                        // value "2" is passed as is.
                        bd.putString("name", shopName);
                        bd.putString("imge", imgeUrls);
                        bd.putString("shopid", shopId);
                        bd.putString("1", "2");
                        Intent intents = new Intent();
                        intents.setClass(ToShopShopDetailActivity.this, QRCodeActivity.class);
                        intents.putExtras(bd);
                        startActivity(intents);
                    }
                });
                ll_complaint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bd = new Bundle();
                        // The complaint screen gets the address, shop name and id, which are null
                        // until the detail response arrives.
                        bd.putString("address", address);
                        bd.putString("shopname", shopName);
                        bd.putString("shopid", shopId);
                        Intent complaint_intent = new Intent();
                        complaint_intent.setClass(ToShopShopDetailActivity.this, ComplaintActivity.class);
                        complaint_intent.putExtras(bd);
                        startActivity(complaint_intent);
                    }
                });
                break;
            case R.id.iv_share:  //分享
                // Each field keeps its empty default unless shareJson has that key. shareJson
                // stays null until the share request succeeds with status 1.
                String shareTitle = "";
                String shareUrl = "";
                String shareContent = "";
                if (shareJson != null) {
                    if (shareJson.has("title")) {
                        shareTitle = shareJson.optString("title");
                    }
                    if (shareJson.has("url")) {
                        shareUrl = shareJson.optString("url");
                    }
                    if (shareJson.has("summary")) {
                        shareContent = shareJson.optString("summary");
                    }
                    if (shareJson.has("picUrl")) {
                        sharePic = shareJson.optString("picUrl");
                    }
                }
                // Title and description fall back to the shop's own name and summary. The URL has
                // no fallback.
                if (shareTitle.equals("")) {
                    shareTitle = shopName;
                }
                if (shareContent.equals("")) {
                    shareContent = shopSummary;
                }
                UMWeb umWeb = new UMWeb(shareUrl);
                umWeb.setTitle(shareTitle);
                // The thumbnail is always the bundled image resource.
                umWeb.setThumb(new UMImage(ToShopShopDetailActivity.this, R.mipmap.tcsht));
                umWeb.setDescription(shareContent);
                ShareAction shareAction = new ShareAction(this);
                // Opens the share panel with four targets; results go to umShareListener.
                shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .withMedia(umWeb)
                        .setCallback(umShareListener)
                        .open();
                break;
            case R.id.iv_collection:
                // The icon changes right away to the new local state. The request carries only
                // shopId, and its reply does not change isFav.
                if (isFav == 0) {
                    isFav = 1;
                    getShopCollection();
                    ivCollection.setBackgroundResource(R.drawable.iconcollectyellow2x);
                } else if (isFav == 1) {
                    isFav = 0;
                    getShopCollection();
                    ivCollection.setBackgroundResource(R.mipmap.icon_collect_white);
                }
                break;
            case R.id.shopping_car_iv:
                // Shows the cart popup anchored to location_v.
                GoodsUtils.showShopCarPop(ToShopShopDetailActivity.this, location_v);
                break;
            case R.id.selected_bt:
                // Does nothing while the cart is empty. Without login it opens LoginActivity
                // directly, not PublicUtils.reLogin as chat does.
                if (GoodsUtils.getShopCarGoodsCount() != 0) {
                    if (MyApplication.getInstance().isLogin()) {
                        GoodsUtils.submitOrder(ToShopShopDetailActivity.this);
                    } else {
                        Intent intent1 = new Intent(ToShopShopDetailActivity.this, LoginActivity.class);
                        startActivity(intent1);
                    }
                }
                break;
        }
    }

    /**
     * Null checks let this run whatever fragments exist; both are created in initData.
     */
    public void hideAllFragment(FragmentTransaction transaction) {
        if (commodityFragment != null) {
            transaction.hide(commodityFragment);
        }
        if (bussinessDetailFragment != null) {
            transaction.hide(bussinessDetailFragment);
        }
    }

    /**
     * Has the (View) signature that an android:onClick layout attribute needs.
     */
    public void back(View view) {
        finish();
    }


    /**
     * Share info from the last successful share request; null until then.
     */
    JSONObject shareJson = null;//分享信息
    /**
     * Asks for share data with the shop id and type "1". The data object is stored only when
     * status is 1; otherwise shareJson stays null.
     */
    private void getShareInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("id", shopId);
        map.put("type", "1");
        HttpUtil.doPostRequest(UrlsConstant.GET_SHAREINFO, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e(TAG, "获取分享信息返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    if (status == 1) {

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


    /**
     * Only logs the result; no user feedback is shown.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.e("share", "分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.e("share", "分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.e("share", "分享取消了");
        }
    };

    //=======================================订单处理=====start==============================================================================================================================
    public void refreshCartShow(Button selected_bt, TextView shopping_car_des_tv, View shopping_car_iv, TextView badgeView) {
        // Empty cart: the button is disabled and hidden, the count shows 0 and is hidden, the icon
        // turns grey, and the fee label is hidden.
        if (GoodsUtils.getShopCarGoodsCount() == 0) {
            selected_bt.setEnabled(false);
            selected_bt.setText("选好了");
            shopping_car_des_tv.setText("购物车是空的");
            badgeView.setText("0");
            badgeView.setVisibility(View.INVISIBLE);
            selected_bt.setVisibility(View.INVISIBLE);
            ((ImageView) shopping_car_iv).setImageResource(R.mipmap.shop_car_b);
            shopping_car_other.setVisibility(View.GONE);
        } else {
            // Total uses two decimals: 12.5 shows as "共：￥12.50".
            DecimalFormat df = new DecimalFormat("0.00");
            selected_bt.setEnabled(true);
            selected_bt.setText("选好了");
            selected_bt.setVisibility(View.VISIBLE);
            badgeView.setText(GoodsUtils.getShopCarGoodsCount() + "");
            shopping_car_des_tv.setText("共：￥" + df.format(GoodsUtils.getSqlGoodsAllMoney()));
            ((ImageView) shopping_car_iv).setImageResource(R.mipmap.shop_car_h);
            badgeView.setVisibility(View.VISIBLE);
            // Only one listed shop type shows the delivery fee label, and three others hide it.
            // Any other value, including the empty one before the detail response, leaves the
            // label as it was.
            if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {
                shopping_car_other.setVisibility(View.GONE);
            } else if (shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {
                shopping_car_other.setVisibility(View.GONE);
            } else if (shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")) {
                shopping_car_other.setVisibility(View.VISIBLE);
            } else if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")) {
                shopping_car_other.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Redraws only when the event says the cart changed.
     */
    public void onEventMainThread(ChangeShopCarEvent event) {
        if (event.isChange()) {
            refreshCartShow(selected_bt, shopping_car_des_tv, shopping_car_iv, count_tv);
        }
    }
    //=======================================订单处理=====end==============================================================================================================================


    private String toChatId="";
    /**
     * Shop picture URL from the detail response, passed to the chat and QR screens; empty until
     * then.
     */
    private String imgeUrls="";
    /**
     * 获取店铺详情
     */
    private void getShopDetailInfo() {
        showProgressBar(false);
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        // On status 1 it fills the fields and views. On −91 it shows the message and forces a new
        // login. Any other status shows the message, which defaults to the connection text when
        // the body has none.
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_DETAIL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("商铺详情返回数据", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // If data or shop is absent, dereferencing null throws; the generic catch
                        // logs it, and the views below are left as they were.
                        JSONObject shopSnapshotBeen = data_json.optJSONObject("shop");
                        // userFav sets the starting favorite state and icon before any tap.
                        isFav = data_json.optInt("userFav");
                        toChatId= shopSnapshotBeen.optString("selerId");
                        cityName = shopSnapshotBeen.optString("cityName");
                        address = shopSnapshotBeen.optString("address");
                        shopName = shopSnapshotBeen.optString("name");
                        longitude = shopSnapshotBeen.optDouble("longitude");
                        latitude = shopSnapshotBeen.optDouble("latitude");
                        imgeUrls = shopSnapshotBeen.optString("pic");
                        shopTypeId = shopSnapshotBeen.optString("shopTypeId");
                        // Fee text is set here whatever the shop type is; refreshCartShow decides
                        // whether the label shows.
                        shopping_car_other.setText("配送费: ￥" + shopSnapshotBeen.optString("priceSend"));
                        shopSummary = shopSnapshotBeen.optString("summary");
                        if (isFav == 0) {
                            ivCollection.setBackgroundResource(R.mipmap.icon_collect_white);
                        } else if (isFav == 1) {
                            ivCollection.setBackgroundResource(R.drawable.iconcollectyellow2x);
                        }
                        MyApplication.getInstance().getImageLoader().displayImage(shopSnapshotBeen.optString("pic"), ivLogo, MyApplication.getInstance().option1_1);
                        MyApplication.getInstance().getImageLoader().displayImage(shopSnapshotBeen.optString("pic"), ivLogo2, MyApplication.getInstance().option1_1);
                        tvName.setText(shopSnapshotBeen.optString("name"));
                        tvName2.setText(shopSnapshotBeen.optString("name"));
                        scoreScv.setCurrentScore(shopSnapshotBeen.optInt("score"));
                        scoreScv2.setCurrentScore(shopSnapshotBeen.optInt("score"));
                        // Both tag copies show only when self is 1.
                        if (shopSnapshotBeen.optInt("self") == 1) {
                            tvTag.setVisibility(View.VISIBLE);
                            tvTag2.setVisibility(View.VISIBLE);
                        } else {
                            tvTag2.setVisibility(View.GONE);
                            tvTag.setVisibility(View.GONE);
                        }

                        phone = shopSnapshotBeen.optString("phone");
                        // The full address comes from the data object, not from the shop object.
                        tvAddress.setText(data_json.optString("wholeAddress"));
                        tvDistance.setText(shopSnapshotBeen.optString("distance"));
                        tv_shopdetail_name.setText(shopSnapshotBeen.optString("name"));

                        JSONArray slides_array = data_json.optJSONArray("slides");
                        ArrayList<AdBean> slideImages = new ArrayList<>();
                        // Each slide's pic becomes one AdBean. A missing slides array throws here
                        // and skips the pager setup.
                        for (int i = 0; i < slides_array.length(); i++) {
                            JSONObject slide_json = (JSONObject) slides_array.get(i);
                            AdBean bean = new AdBean();
                            bean.setPicpath(slide_json.optString("pic"));
                            slideImages.add(bean);
                        }
                        // The pager is set up only when at least one slide exists. It auto-scrolls
                        // every 2000 ms, with the indicator in the theme color.
                        if (slideImages.size() != 0) {
                            ImagePagerAdapter adapter = new ImagePagerAdapter(ToShopShopDetailActivity.this, slideImages);
                            categoryVp.setAdapter(adapter);
                            categoryIndicator.setFillColor(getResources().getColor(R.color.theme_color));
                            categoryIndicator.setViewPager(categoryVp);
                            categoryVp.setInterval(2000);
                            categoryVp.startAutoScroll();
                            categoryVp.setSlideBorderMode(2);
                        }
                        AnimationUtils.loadAnimation(ToShopShopDetailActivity.this, R.anim.zoom);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ToShopShopDetailActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every successful response, even on error status or parse failure, so
                // the cart bar is drawn once shopTypeId has its final value.
                refreshCartShow(selected_bt, shopping_car_des_tv, shopping_car_iv, count_tv);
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
     * 获取店铺收藏
     */
    private void getShopCollection() {
        // Sends a toggle request carrying only the shop id. Every reply status shows the server
        // message; −91 also forces a new login.
        showProgressBar(false);
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        HttpUtil.doPostRequest(UrlsConstant.CHANGE_COLLECT_SHOP, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "商铺收藏返回数据" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 21) {
                        showToast(msg);
                    } else if (status == 22) {
                        showToast(msg);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ToShopShopDetailActivity.this);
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
                LogUtil.e(TAG, "code=" + e.getExceptionCode());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands results to UMShareAPI so share flows that go through another activity can report
        // back to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
