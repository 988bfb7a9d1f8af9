/*
 * Shows one product's detail screen, keyed by the "goodId" intent extra, and lets the user add it
 * to the cart, call or chat with the seller, get directions to the shop and share the product.
 * Startup sends two independent POST requests. The detail response fills the views and stores the
 * shop fields (phone, chat id, coordinates, ShopBean) that the click handlers read later. The
 * share response stores shareJson, which the share button reads. Scroll position drives the title
 * bar's colour through a small handler loop, and cart change events redraw the bottom cart bar.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.activity.PathPlanActivity;
import com.dradario.rhy.XJSJ.v3.bean.CommentBean;
import com.dradario.rhy.XJSJ.v3.bean.ErrorBean;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeShopCarEvent;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.AutoScrollViewPager;
import com.dradario.rhy.XJSJ.v3.view.OverScrollView;
import com.dradario.rhy.XJSJ.v3.view.ScoreView;
import com.dradario.rhy.XJSJ.v4.adapter.shop.good.GoodsImgeAdapter;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;
import com.dradario.rhy.XJSJ.v4.weiget.NestListView;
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

/**
 * 商品详情
 */

public class GoodDetailActivity extends BaseFragmentActivity {
    /**
     * Required key for both requests and the cart cache; onCreate finishes the screen when it is
     * empty.
     */
    String goodId;//商品id
    /**
     * Shop data parsed from the detail response; stays null until that response succeeds, and
     * refreshCartShow checks it before reading delivery fees.
     */
    GoodsBean.ShopBean bean;
    @ViewInject(R.id.view_pager)
    private AutoScrollViewPager view_pager;
    @ViewInject(R.id.indicator)
    private CirclePageIndicator indicator; //轮播图指示
    @ViewInject(R.id.good_pic_list)
    NestListView goodPicList;
    @ViewInject(R.id.tv_sales)
    private TextView tv_sales;
    @ViewInject(R.id.goods_name_tv)
    private TextView goods_name_tv;
    @ViewInject(R.id.goods_price_tv)
    private TextView goods_price_tv;
    @ViewInject(R.id.old_price_tv)
    private TextView old_price_tv;
    @ViewInject(R.id.content_tv)
    private TextView content_tv;
    @ViewInject(R.id.layout_osv)
    private OverScrollView load_sv_view;
    @ViewInject(R.id.selected_bt)
    private Button selected_bt;
    @ViewInject(R.id.share_ib)
    private ImageButton share_ib;
    @ViewInject(R.id.shopping_car_des_tv)
    private TextView shopping_car_des_tv;
    @ViewInject(R.id.shopping_car_other)
    private TextView shopping_car_other;
    @ViewInject(R.id.location_v)
    private View location_v;
    @ViewInject(R.id.shopping_car_iv)
    private ImageView shopping_car_iv;
    @ViewInject(R.id.count_tv)
    private TextView count_tv;
    @ViewInject(R.id.rl_titlebar)
    private RelativeLayout rl_titlebar;
    BadgeView badgeView;
    /**
     * Last scroll offset seen by the touch listener or the handler loop; handleStop colours the
     * title bar from it.
     */
    private int scrollY;
    @ViewInject(R.id.iv_call)
    ImageView ivCall;
    @ViewInject(R.id.iv_chat)
    ImageView ivChat;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(R.id.address_layout)
    RelativeLayout addressLayout;
    @ViewInject(R.id.score_scv)
    private ScoreView score_scv;
    private int commentCount;          //总评论数量
    private int goodCommentCount;      //好评数
    private int middleCommentCount;    //中评数
    private int badCommentCount;         //差评数
    private double score;                //评分
    private String goodsId;               //商品id
    private String shopId;                  //店铺id
    private String selerId = "";
    private CommentBean commentFirst;
    String sharePic = "";
    private boolean isFromHome;         //是否从店铺首页点击跳转过来的，默认为false
    private int mType = 0;           //类型
    private ArrayList<GoodsBean> goodsBeans = new ArrayList<GoodsBean>();
    private ArrayList<ErrorBean> errorBeans = new ArrayList<ErrorBean>();
    @ViewInject(R.id.good_pic_ll)
    private LinearLayout good_pic_ll;
    @ViewInject(R.id.btn_add_card)
    private TextView btn_add_card;
    @ViewInject(R.id.ll_num)
    private LinearLayout ll_num;
    @ViewInject(R.id.minus_iv)
    private ImageView minus_iv;
    @ViewInject(R.id.number_tv)
    private TextView number_tv;
    private GoodsBean goodsBean;
    @ViewInject(R.id.ad_image_iv)
    private ImageView ad_image_iv;
    @ViewInject(R.id.iv_logo)
    private ImageView iv_logo;
    /**
     * Picture URLs rebuilt from the "pics" array on each successful detail response; cleared first
     * so a repeat response does not append duplicates.
     */
    ArrayList<Pic> picList = new ArrayList<>();

    /**
     * stop hanlder
     */
    private Handler handler = new Handler() {
        // Polls the scroll view after the finger lifts so a fling keeps recolouring the bar.
        // Message 1000 carries the scrolled view in obj.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scroller = (View) msg.obj;
            if (msg.what == 1000) {
                // An unchanged offset since the last check means scrolling has stopped, so one
                // final recolour is done and the loop ends.
                if (GoodDetailActivity.this.scrollY == scroller.getScrollY()) {
                    handleStop();
                } else {
                    // Still moving: check again in 5 ms, record the new offset and recolour with
                    // it. The loop repeats until two samples match.
                    handler
                            .sendMessageDelayed(handler.obtainMessage(1000,
                                    scroller), 5);
                    GoodDetailActivity.this.scrollY = scroller.getScrollY();
                    handleStop();
                }

            }
        }
    };
    private String toChatId = "";
    private String contactPhone = "";
    private String cityName = "";
    private String address = "";
    private String shopName = "";
    private Double longitude;
    private Double latitude;
    private String imgeUrls = "";
    private GoodsImgeAdapter imgeAdapter;
    private BadgeView chatBadgeView;
    /**
     * Two fixed decimals, e.g. 9.9 becomes "9.90" and 12 becomes "12.00".
     */
    DecimalFormat format = new DecimalFormat("0.00");
    private String shopPhone;
    JSONObject shareJson = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_detail);
        // The three extras are read before the empty check, so a missing goodId still ends the
        // screen without touching any view.
        goodId = getIntent().getStringExtra("goodId");
        mType = getIntent().getIntExtra("type", 0);
        isFromHome = getIntent().getBooleanExtra("from", false); //是否是从店铺首页跳转过来
        if (TextUtils.isEmpty(goodId)) {
            // finish() does not stop onCreate, so the else branch is what keeps initView and the
            // requests from running.
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initView() {
        // Must run before anything touches a view field: the @ViewInject fields stay null and the
        // @OnClick handler stays unbound until injection.
        ViewUtils.inject(this);
        // Keeps the nested picture list from taking focus inside the scroll view.
        goodPicList.setFocusable(false);
        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //贯穿中划线
        load_sv_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While dragging, the bar is recoloured straight from the live offset. On lift,
                // the handler loop takes over to follow any remaining fling.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    scrollY = load_sv_view.getScrollY();
                    handleStop();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(1000, v),
                            5);
                }
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
                return false;
            }
        });
    }

    private void initData() {
        // Asynchronous. The cart bar and counter below are set from local cache at once, without
        // waiting for the response.
        getGoodDetail();
        GoodsUtils.refreshCartShow(selected_bt, shopping_car_des_tv, shopping_car_iv, count_tv, false);
        // A bean holding only the id lets the add and minus buttons work before the detail
        // arrives. The response later fills in name, shop, prices and the rest.
        goodsBean = new GoodsBean();
        goodsBean.setGoodsId(goodId);
        // The cached count decides which control shows. For example, 3 gives a visible counter
        // reading "3", and 0 gives the plain add button.
        int count = GoodsUtils.getCountFromCacheGoods(goodId);
        if (count <= 0) {
            ll_num.setVisibility(View.INVISIBLE);
            btn_add_card.setVisibility(View.VISIBLE);
        } else {
            number_tv.setText(count + "");
            ll_num.setVisibility(View.VISIBLE);
            btn_add_card.setVisibility(View.INVISIBLE);
        }
        //获取分享信息
        getShareInfo();
    }

    /**
     * Fades the title bar from a gradient to opaque red over the distance where the pager slides
     * under the bar.
     */
    private void handleStop() {
        // 滑到顶
        if (scrollY <= 10) {
            rl_titlebar.setBackgroundResource(R.drawable.rectangle_gradient_bg);
        } else if (scrollY > 10 && scrollY <= view_pager.getHeight() - rl_titlebar.getHeight()) {
            // Example: pager 600 px, bar 100 px, so the range is 500. scrollY 250 gives scale 0.5
            // and alpha 127.5, cast to 127.
            float scale1 = (float) scrollY / (view_pager.getHeight() - rl_titlebar.getHeight());
            float alpha1 = (255 * scale1);

            rl_titlebar.setBackgroundColor(Color.argb((int) alpha1, 210, 30, 50));
        } else {
            rl_titlebar.setBackgroundColor(Color.argb(255, 210, 30, 50));
        }
    }

    @OnClick({R.id.iv_call, R.id.btn_add_card, R.id.minus_iv, R.id.add_iv, R.id.iv_chat, R.id.address_layout, R.id.back_ib, R.id.share_ib, R.id.shopping_car_iv, R.id.selected_bt})
    public void onclick(View v) {
        // One Bundle shared by the cases; only the chat and directions cases fill it.
        Bundle bd = new Bundle();
        switch (v.getId()) {
            //打电话
            case R.id.iv_call:
                // contactPhone stays empty until the detail response sets it, so early taps do
                // nothing and no history is recorded.
                if (!TextUtils.isEmpty(contactPhone)) {
                    DialogUtil.showCallDialog(this, "是否联系卖家？", contactPhone);
                    PublicUtils.addCallHistory(shopId);
                }

                break;
            //加入购物车
            case R.id.btn_add_card:
                // Swaps the add button for the counter, then adds one unit of goodsBean through
                // GoodsUtils.
                btn_add_card.setVisibility(View.GONE);
                ll_num.setVisibility(View.VISIBLE);
                GoodsUtils.addToShopCar(this, goodsBean);
                break;
            //减号
            case R.id.minus_iv:
                // The counter text is the source of the current quantity, so it must hold only
                // digits for parseInt.
                int num = Integer.parseInt(number_tv.getText().toString());
                // At 1 the counter is hidden rather than showing 0; in both branches one unit is
                // removed from the cache.
                if (num > 1) {
                    number_tv.setText((num - 1) + "");
                } else {
                    btn_add_card.setVisibility(View.VISIBLE);
                    ll_num.setVisibility(View.GONE);
                }
                GoodsUtils.delToCacheGoods(goodsBean);
                break;
            //加号
            case R.id.add_iv:
                // Mirrors the minus case: bump the visible number, then add one unit to the cart.
                int num2 = Integer.parseInt(number_tv.getText().toString());
                number_tv.setText((num2 + 1) + "");
                GoodsUtils.addToShopCar(this, goodsBean);
                break;
            //聊天
            case R.id.iv_chat:
                // The user's own avatar and id go with the shop's name, avatar and seller id; the
                // shop values come from the detail response and are empty before it.
                bd.putString("imgeUrls", MyApplication.getInstance().getUserInfo()
                        .getHeadPic());
                bd.putString("toUserName", shopName);
                bd.putString("userId", toChatId);
                bd.putString("toImgeUrls", imgeUrls);
                bd.putString("myId", MyApplication.getInstance().getUserInfo().getUsersId());
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtras(bd);
                startActivity(intent);
                break;
            // putDouble unboxes longitude and latitude, so the tap does nothing until the detail
            // response has set both.
            case R.id.address_layout:
                if (longitude == null || latitude == null) break;
                bd.putString("cityname", cityName);
                bd.putString("address", address);
                bd.putDouble("longitude", longitude);
                bd.putDouble("latitude", latitude);
                bd.putString("shopname", shopName);
                Intent intents = new Intent(this, PathPlanActivity.class);
                intents.putExtras(bd);
                startActivity(intents);
                break;
            case R.id.back_ib:
                finish();
                break;
            case R.id.share_ib:
                String content = "";
                String title = "";
                String url = "";
                // Each field keeps its empty default when shareJson is null (share request failed
                // or status not 1) or lacks the key.
                if (shareJson != null) {
                    if (shareJson.has("title"))
                        title = shareJson.optString("title");
                    if (shareJson.has("url"))
                        url = shareJson.optString("url");
                    if (shareJson.has("summary"))
                        content = shareJson.optString("summary");
                    if (shareJson.has("picUrl"))
                        sharePic = shareJson.optString("picUrl");
                }
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                // The thumbnail is the app icon; the picUrl value read above is only stored in
                // sharePic.
                web.setThumb(new UMImage(this, R.mipmap.ic_launcher));  //缩略图
                web.setDescription(content);//描述
                // Opens the share panel for WeChat, WeChat Moments, QQ and Qzone; results go to
                // umShareListener.
                new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .open();
                break;
            case R.id.shopping_car_iv:
                // Shows the shared cart popup anchored on location_v.
                GoodsUtils.showPublicShopCarPop(this, location_v);
                break;
            case R.id.selected_bt:
                // Does nothing on an empty cart. Otherwise a logged-in user submits the order and
                // others go to the login screen.
                if (GoodsUtils.getShopCarGoodsCount() != 0) {
                    if (MyApplication.getInstance().isLogin()) {
                        GoodsUtils.submitOrder(this);
                    }else{
                        startActivity(new Intent(this, LoginActivity.class));
                    }

                }
                break;
        }
    }



    /**
     * Redraws the cart bar with this class's own refreshCartShow, which, unlike the GoodsUtils
     * call in initData, also sets the delivery-fee label.
     */
    public void onEventMainThread(ChangeShopCarEvent event){
        if (event.isChange()){
            refreshCartShow(selected_bt, shopping_car_des_tv, shopping_car_other, shopping_car_iv, count_tv);
        }
    }

    /**
	 * 刷新购物车展示
	 */
	public void refreshCartShow(Button selected_bt, TextView shopping_car_des_tv, TextView shopping_car_other, View shopping_car_iv, TextView badgeView) {
		// The badgeView parameter receives count_tv, a TextView, not the BadgeView field of the
		// same name.
		if (GoodsUtils.getShopCarGoodsCount() == 0) {
			selected_bt.setText("联系商家");
			shopping_car_des_tv.setText("购物车是空的");
			badgeView.setText("0");
			badgeView.setVisibility(View.INVISIBLE);
			selected_bt.setVisibility(View.INVISIBLE);
			((ImageView) shopping_car_iv).setImageResource(R.mipmap.shop_car_b);
            shopping_car_other.setVisibility(View.GONE);
		} else {
            // Example: a cart total of 35.5 shows as "共：￥35.50".
            DecimalFormat df = new DecimalFormat("0.00");
			selected_bt.setText("选好了");
			selected_bt.setVisibility(View.VISIBLE);
			badgeView.setText("" + GoodsUtils.getShopCarGoodsCount());
			shopping_car_des_tv.setText("共：￥" + df.format(GoodsUtils.getSqlGoodsAllMoney()));
			((ImageView) shopping_car_iv).setImageResource(R.mipmap.shop_car_h);
            badgeView.setVisibility(View.VISIBLE);
            // bean is set only by the detail response; until it arrives the label stays hidden.
            // Together with the next check, priceSend decides the final state: when it is
            // non-zero its text replaces this one, and when it is zero the label is hidden even if
            // this check showed it.
            if (bean != null && bean.getPriceBeginSend() != null && !(bean.getPriceBeginSend().equals("")) && bean.getPriceBeginSend() != 0) {

                shopping_car_other.setVisibility(View.VISIBLE);
                shopping_car_other.setText("另需配送费"+ bean.getPriceBeginSend()+"元");

            } else {
                shopping_car_other.setVisibility(View.GONE);

            }
            if (bean != null && bean.getPriceSend() != null && !(bean.getPriceSend().equals("")) && bean.getPriceSend() != 0) {

                shopping_car_other.setVisibility(View.VISIBLE);
                shopping_car_other.setText("另需配送费"+ bean.getPriceSend()+"元");

            } else {
                shopping_car_other.setVisibility(View.GONE);

            }
		}
	}

    /**
     * Holds one picture URL; instances fill picList.
     */
    class Pic {
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**
     * 获取商品详情
     */
    private void getGoodDetail() {
        // Progress is hidden again in both callbacks before anything else runs.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("goodsId",goodId);
        // The result carries an int status: 1 fills the screen, -91 forces re-login, and any other
        // value only shows the server's msg, or the network-error text when msg is absent.
        HttpUtil.doPostRequest(UrlsConstant.GET_GOODS_DETAIL2, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("商品详情", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject jsonObject = info_json.optJSONObject("data");
                        // A missing "data" object makes jsonObject null, so this line throws
                        // NullPointerException, which the generic catch below absorbs, leaving the
                        // screen blank.
                        goods_name_tv.setText(jsonObject.optString("name"));
                        tv_sales.setText("已售出" +jsonObject.optInt("salesNum")+"份，好评率100%");
                        // Example: eprice 9.9 with format "斤" gives "￥9.90/斤"; the struck-through
                        // old price uses "price" the same way.
                        goods_price_tv.setText("￥" + format.format(jsonObject.optDouble("eprice"))+"/"+jsonObject.optString("format"));
                        old_price_tv.setText("￥" + format.format(jsonObject.optDouble("price"))+"/"+jsonObject.optString("format"));
                        content_tv.setText(jsonObject.optString("content"));
                        picList.clear();
                        JSONArray pics = jsonObject.optJSONArray("pics");
                        if (pics == null) pics = new JSONArray();
                        // A missing pics array counts as empty. If a JSONException occurs
                        // further down, the catch below stops the fill part-way and the fields
                        // after that point keep their earlier values.
                        for (int i = 0; i < pics.length(); i++) {
                            JSONObject slide_json = (JSONObject) pics.get(i);
                            LogUtil.e("slide_json", slide_json.toString());
                            Pic bean = new Pic();
                            bean.setPicUrl(slide_json.optString("picUrl"));
                            picList.add(bean);
                        }
                        LogUtil.e("图片", picList.size() + "--------------");
                        // The first picture, when there is one, becomes the header image.
                        if (pics.length() > 0) {
                            // Loads the header image with the same placeholder for loading and
                            // error.
                            GlideImgManager.glideLoader(GoodDetailActivity.this, pics.getJSONObject(0).optString("picUrl"),R.mipmap.deault_deatils3,R.mipmap.deault_deatils3, ad_image_iv);
                        }
                        // The adapter gets the raw JSON array, not picList.
                        imgeAdapter = new GoodsImgeAdapter(pics, GoodDetailActivity.this);
                        goodPicList.setAdapter(imgeAdapter);
                        JSONObject object = jsonObject.optJSONObject("shop");
                        //商家
                        toChatId = object.optString("selerId");
                        contactPhone = object.optString("phone");
                        // These getString/getDouble calls throw JSONException on a missing key,
                        // unlike the opt calls around them. For example, without "latitude",
                        // longitude is already set but latitude stays null, so the directions tap
                        // still does nothing.
                        cityName = object.getString("cityName");
                        address = object.getString("address");
                        shopName = object.getString("name");
                        // optDouble yields NaN when "longitude" is absent, so the null check in
                        // the directions tap does not catch that case.
                        longitude = object.optDouble("longitude");
                        latitude = object.getDouble("latitude");
                        imgeUrls = object.optString("pic");
                        MyApplication.getInstance().getImageLoader().displayImage(object.optString("pic"), iv_logo, MyApplication.option1_1);

                        tv_name.setText(object.optString("name"));
                        // The score is truncated for the view, e.g. 4.8 shows as 4.
                        score_scv.setCurrentScore((int) object.optDouble("score"));
                        tv_address.setText(object.optString("cityName") + object.optString("areaName") + object.optString("address"));
                        tv_distance.setText(object.optString("distance"));
                        goodsId = jsonObject.optString("goodsId");
                        // shopId feeds the call history and goodsBean; it and goodsId come from
                        // the goods object, not the nested shop.
                        shopId = jsonObject.optString("shopId");
                        selerId =object.optString("selerId");
                        commentCount = jsonObject.optInt("commentCount");
                        goodsBean.setName(jsonObject.optString("name"));
                        goodsBean.setShopId(shopId);
                        // Re-parses the "shop" object into the ShopBean that refreshCartShow reads
                        // for delivery fees; the cart bar shows the fees only on its next refresh,
                        // triggered by a cart change event.
                        bean = JsonUtil.json2pojo(jsonObject.optString("shop"), GoodsBean.ShopBean.class);
                        LogUtil.e("----", "shopbean解析成功--------------------");
                        goodsBean.setShop(bean);
                        // Defaults to 5 when the response has no score.
                        score = jsonObject.optDouble("score", 5);
                        //pics
                        goodsBean.setPics(JsonUtil.json2beans(jsonObject.optString("pics"), GoodsBean.PicsBean.class));

                        // Round-trips through double, so "10" is stored as "10.0". A missing price
                        // gives "" and a NumberFormatException, caught by the generic catch, which
                        // stops the remaining setters.
                        goodsBean.setEprice(Double.parseDouble(jsonObject.optString("eprice")) + "");
                        goodsBean.setPrice(Double.parseDouble(jsonObject.optString("price")) + "");
                        goodsBean.setFormat(jsonObject.optString("format"));
                        goodsBean.setSalesNum(jsonObject.optInt("salesNum"));
                        goodsBean.setInventory(jsonObject.optInt("inventory"));
                        goodsBean.setContent(jsonObject.optString("content"));
                        goodsBean.setSalesInventory(jsonObject.optInt("salesInventory"));
                        goodsBean.setScore(score);
                        goodsBean.setCommentCount(commentCount);

                    } else if (status == -91) {
                        // -91 means the session is no longer valid; the message is shown before
                        // the re-login step runs.
                        showToast(msg);
                        PublicUtils.reLogin(GoodDetailActivity.this);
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
     * 获取分享信息
     *
     */
    private void getShareInfo() {

        Map<String, String> map = new HashMap<>();

        // Type "2" goes with the goods id in the share-info request.
        map.put("id",goodId);
        map.put("type","2");

        HttpUtil.doPostRequest(UrlsConstant.GET_SHAREINFO, map,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("ME", "获取分享信息返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // Any other status leaves shareJson null, so the share button sends empty
                    // title, url and description.
                    if(status == 1){
                        shareJson = info_json.optJSONObject("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // Hides the progress bar the detail request shows, even though this request never
                // shows it.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    //分享回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
//分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The share callbacks only log; none of them changes the screen.
            Log.e("share","分享成功啦");
        }


        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("share","分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("share","分享取消了");
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results back to the share SDK so it can finish flows that return from the
        // platform apps.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
