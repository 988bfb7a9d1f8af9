/*
 * Shows one goods item's detail screen: it reads a goods id from the launching Intent, posts it to
 * the goods-detail endpoint, and fills the header image, texts, price, comment statistics and cart
 * count from the JSON reply. The first entry of goodsPicList is loaded through the application's
 * image loader into the header image; each later entry gets a new ImageView in good_pic_ll and a
 * DownTask in taskQueue. WorkerThread moves queued tasks onto the cached pool urlService; each
 * task downloads and scales its bitmap and posts it to handler, which finds the target view by
 * index in detailImageVies. Cart changes from clicks or ChangeShopCarEvent refresh the quantity
 * and cart bar through GoodsUtils, and onDestroy stops the worker thread and the pool.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.dradario.rhy.XJSJ.v3.adapter.ImagePagerAdapter;
import com.dradario.rhy.XJSJ.v3.bean.AdBean;
import com.dradario.rhy.XJSJ.v3.bean.CommentBean;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeShopCarEvent;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.AutoScrollViewPager;
import com.dradario.rhy.XJSJ.v3.view.ScoreView;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 *
 */
public class GoodsDetail2Activity extends BaseFragmentActivity implements View.OnClickListener{
    private String TAG = this.getClass().getSimpleName();
    /**
     * Badge on the chat icon; initData attaches it to chat_iv and sets its count to 0.
     */
    private BadgeView chatBadgeView;

    @ViewInject(R.id.back_ib)
    private ImageButton back_ib;
    @ViewInject(R.id.location_v)
    private View location_v;
    @ViewInject(R.id.shopping_car_des_tv)
    private TextView shopping_car_des_tv;
    @ViewInject(R.id.shopping_car_iv)
    private ImageView shopping_car_iv;
    @ViewInject(R.id.add_iv)
    private ImageView add_iv;
    @ViewInject(R.id.minus_iv)
    private ImageView minus_iv;
    @ViewInject(R.id.chat_iv)
    private ImageView chat_iv;
    @ViewInject(R.id.shop_iv)
    private ImageView shop_iv;
    @ViewInject(R.id.selected_bt)
    private Button selected_bt;
    @ViewInject(R.id.comment_ll)
    private LinearLayout comment_ll;
    @ViewInject(R.id.comment_count_tv)
    private TextView comment_count_tv;
    @ViewInject(R.id.comment_time_tv)
    private TextView comment_time_tv;
    @ViewInject(R.id.comment_name_tv)
    private TextView comment_name_tv;
    @ViewInject(R.id.comment_content_tv)
    private ExpandableTextView comment_content_tv;
    @ViewInject(R.id.firstscore_scv)
    private ScoreView firstscore_scv;
    @ViewInject(R.id.goods_name_tv)
    private TextView goods_name_tv;
    @ViewInject(R.id.goods_price_tv)
    private TextView goods_price_tv;
    @ViewInject(R.id.sale_tv)
    private TextView sale_tv;
    @ViewInject(R.id.sendsale_tv)
    private TextView sendsale_tv;
    @ViewInject(R.id.goods_saled_tv)
    private TextView goods_saled_tv;
    @ViewInject(R.id.goods_inventory_tv)
    private TextView goods_inventory_tv;
    @ViewInject(R.id.good_percent_tv)
    private TextView good_percent_tv;
    @ViewInject(R.id.old_price_tv)
    private TextView old_price_tv;
    @ViewInject(R.id.number_tv)
    private TextView number_tv;
    @ViewInject(R.id.count_tv)
    private TextView count_tv;
    @ViewInject(R.id.view_pager)
    private AutoScrollViewPager view_pager;
    @ViewInject(R.id.indicator)
    private CirclePageIndicator indicator;
    @ViewInject(R.id.score_scv)
    private ScoreView score_scv;
    @ViewInject(R.id.is_comment_show_ll)
    private LinearLayout is_comment_show_ll;
    @ViewInject(R.id.layout_comment_ll)
    private LinearLayout layout_comment_ll;
    @ViewInject(R.id.is_slide_show_rl)
    private RelativeLayout is_slide_show_rl;
    @ViewInject(R.id.good_pic_ll)
    private LinearLayout good_pic_ll;
    @ViewInject(R.id.ad_image_iv)
    private ImageView ad_image_iv;
    @ViewInject(R.id.ad_image_ll)
    private LinearLayout ad_image_ll;
    @ViewInject(R.id.content_tv)
    private TextView content_tv;

    /**
     * Starts as the Intent extra "goodsId" and is replaced by the server's goodsId once the reply
     * arrives; it is the key used to read this item's quantity from the cart cache.
     */
    private String goodsId;
    private String shopId;
    private String shopPhone;
    private String selerId = "";
    /**
     * Server score, 5.0 when the reply has none; it is truncated to an int for the ScoreView and
     * passed unchanged to CommentsActivity.
     */
    private double score;
    private int commentCount;
    /**
     * Counts of the three comment buckets, read from commentCount1, commentCount2 and
     * commentCount3 in the reply.
     */
    private int goodCommentCount;
    private int middleCommentCount;
    private int badCommentCount;
    /**
     * Created in initView and started from the detail reply once at least one picture exists; it
     * feeds taskQueue into urlService.
     */
    WorkerThread workerThread;
    private CommentBean commentFirst;
    private GoodsBean goodsBean;
    BadgeView badgeView;
    /**
     * Intent extra "from", false when absent; when true, the shop button only closes this screen
     * instead of opening the shop detail.
     */
    private boolean isFromHome;

    /**
     * Handed to ImagePagerAdapter as the list of images shown in view_pager.
     */
    private ArrayList<AdBean> slideImages = new ArrayList<AdBean>();
    private ImagePagerAdapter slideAdapter;
    /**
     * Cached pool created in initView; it runs each DownTask on its own thread and is shut down in
     * onDestroy.
     */
    ExecutorService urlService;

    /**
     * MAXTHREAD is not a thread count, and taskQueue has no capacity limit. urlService is a cached
     * pool with no fixed size.
     */
    static int MAXTHREAD = 10;
    /**
     * The queue has no capacity limit, so add() accepts every detail picture of the goods.
     */
    BlockingQueue<DownTask> taskQueue = new LinkedBlockingQueue<DownTask>();

    /**
     * Created while the activity is constructed, so the no-argument Handler binds to the main
     * looper and handleMessage touches views safely. Message what 1 carries the picture position
     * in arg1 and the scaled Bitmap in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int index = msg.arg1;
                    Bitmap temp = (Bitmap) msg.obj;
                    // Positions start at 1, because position 0 of goodsPicList goes to the header
                    // image and never gets an entry here.
                    ImageView iv = detailImageVies.get(index);
                    iv.setImageBitmap(temp);
                    // Resizes the placeholder to the bitmap's pixel size; with a 1080 px wide
                    // screen, a 540x800 picture is scaled to 1080x1600 and the view becomes
                    // 1080x1600.
                    iv.setLayoutParams(new LinearLayout.LayoutParams(temp.getWidth(), temp.getHeight()));
                    good_pic_ll.postInvalidate();
                    break;
            }
        }
    };

    /**
     * Maps a picture's position in goodsPicList to the ImageView added for it in good_pic_ll; it
     * is cleared before each rebuild from a reply.
     */
    private Map<Integer, ImageView> detailImageVies = new HashMap<Integer, ImageView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_goods_detail2);
        goodsId = getIntent().getStringExtra("goodsId");
        isFromHome = getIntent().getBooleanExtra("from", false);
        // With no goods id there is nothing to load, so the screen closes before any view setup or
        // request.
        if (TextUtils.isEmpty(goodsId)) {
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initView() {
        // Fills every @ViewInject field from the layout; it must run before any of those fields is
        // used, including the paint change below.
        ViewUtils.inject(this);
        // Strikes through the original price text.
        old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // A cached pool adds threads as needed, so all queued picture downloads can run at the
        // same time.
        urlService = Executors.newCachedThreadPool();
        workerThread = new WorkerThread();

    }

    private void initData() {
        chatBadgeView = new BadgeView(this);
        chatBadgeView.setBackgroundResource(R.drawable.shape_ring_orange);
        chatBadgeView.setTextColor(getResources().getColor(R.color.text_red));
        chatBadgeView.setTextSize(8.0f);
        chatBadgeView.setTargetView(chat_iv);
        chatBadgeView.setBadgeCount(0);
        // Badge on the cart icon, drawn with the theme color behind it.
        badgeView = new BadgeView(this);
        badgeView.setBadgeCount(0);
        badgeView.setBackground(9, getResources().getColor(R.color.theme_color));
        badgeView.setTargetView(shopping_car_iv);
        add_iv.setOnClickListener(this);
        minus_iv.setOnClickListener(this);
        selected_bt.setOnClickListener(this);
        chat_iv.setOnClickListener(this);
        shop_iv.setOnClickListener(this);
        back_ib.setOnClickListener(this);
        shopping_car_iv.setOnClickListener(this);
        slideAdapter = new ImagePagerAdapter(GoodsDetail2Activity.this, slideImages);
        view_pager.setAdapter(slideAdapter);
        indicator.setFillColor(getResources().getColor(R.color.theme_color));
        indicator.setViewPager(view_pager);
        // The slide pager advances every 2000 ms once auto scroll starts.
        view_pager.setInterval(2000);
        view_pager.startAutoScroll();
        view_pager.setSlideBorderMode(2);
        // Draws the cart bar from the current cart cache before the goods details arrive.
        GoodsUtils.refreshCartShow(selected_bt, shopping_car_des_tv, shopping_car_iv, count_tv, false);
        // Until the reply arrives, the bean holds only the id, so cart clicks made earlier pass an
        // item with no name, price or shop.
        goodsBean = new GoodsBean();
        goodsBean.setGoodsId(goodsId);
        getGoodsDetailInfo();
    }

    private void getGoodsDetailInfo() {
        // The progress bar is hidden again in both onSuccess and onFailure.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        HttpUtil.doPostRequest(UrlsConstant.GET_GOODS_DETAIL2, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                // Response headers are only logged; nothing reads their values.
                Header[] headers = responseInfo.getAllHeaders();
                for (Header header : headers) {
                    LogUtil.e("商品详情2返回cookie", header.getName());
                }
                LogUtil.e("商品详情2返回结果", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // Status 1 fills the screen, -91 shows the message and sends the user to log
                    // in again, and any other value only shows the message; the default text is
                    // used when the reply has no msg.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // If the reply has no data object, data_json is null, the next call
                        // throws, and the generic catch below leaves the screen unfilled.
                        JSONObject data_json = info_json.optJSONObject("data");
                        goodCommentCount = data_json.optInt("commentCount1");
                        middleCommentCount = data_json.optInt("commentCount2");
                        badCommentCount = data_json.optInt("commentCount3");
                        LogUtil.e("商品详情评价分布", goodCommentCount + "," + middleCommentCount + "," + badCommentCount);
                        commentFirst = JsonUtil.json2pojo(data_json.optString("commentFirst"), CommentBean.class);
                        // Later cart lookups and the comments screen use this server value instead
                        // of the Intent extra.
                        goodsId = data_json.optString("goodsId");
                        shopId = data_json.optString("shopId");
                        selerId = data_json.optString("selerId");
                        commentCount = data_json.optInt("commentCount");
                        goodsBean.setName(data_json.optString("name"));
                        goodsBean.setShopId(shopId);
                        goodsBean.setPics(JsonUtil.json2beans(data_json.optString("pics"), GoodsBean.PicsBean.class));
                        score = data_json.optDouble("score", 5.0d);
                        goodsBean.setFormat(data_json.optString("format"));
                        goodsBean.setSalesNum(data_json.optInt("salesNum"));
                        goodsBean.setInventory(data_json.optInt("inventory"));
                        goodsBean.setContent(data_json.optString("content"));
                        goodsBean.setRecommend(data_json.optInt("recommend"));
                        // 价格由 getGoodsPrice 从现价算出，也要读出来
                        goodsBean.setEprice(data_json.optString("eprice"));
                        goodsBean.setPrice(data_json.optString("price"));
                        goodsBean.setScore(score);
                        goodsBean.setCommentCount(commentCount);
                        JSONArray slide_array = data_json.optJSONArray("goodsPicList");
                        // Cleared so positions from an earlier reply cannot point at stale views.
                        detailImageVies.clear();
                        if (slide_array != null && slide_array.length() > 0) {
                            for (int i = 0; i < slide_array.length(); i++) {
                                // The picture area stays hidden when goodsPicList is missing or
                                // empty.
                                ad_image_ll.setVisibility(View.VISIBLE);
                                JSONObject slide_json = (JSONObject) slide_array.get(i);
                                String url = slide_json.optString("oriPicUrl");
                                // The first picture goes to the header image through the shared
                                // image loader; failures and cancels are ignored, so the header
                                // stays empty.
                                if (i == 0) {
                                    MyApplication.getInstance().getImageLoader().loadImage(url, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            onHandlerAdImage(bitmap);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {
                                        }
                                    });
                                } else{
                                    // Each later picture gets a full-width placeholder with 20 px
                                    // top padding; handler sets its real size once the download
                                    // finishes.
                                    ImageView iv = new ImageView(GoodsDetail2Activity.this);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    iv.setLayoutParams(lp);
                                    iv.setPadding(0, 20, 0, 0);
                                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    good_pic_ll.addView(iv);
                                    good_pic_ll.postInvalidate();
                                    detailImageVies.put(i, iv);
                                    // The download is only queued here; it starts when
                                    // workerThread is started after this loop and takes the task.
                                    taskQueue.add(new DownTask(i, url));
                                }
                            }
                            //启动线程执行任务
                            workerThread.start();
                        }
                        content_tv.setText(goodsBean.getContent());

                        goods_name_tv.setText(data_json.optString("name"));
                        // Shows the price computed by GoodsUtils from the bean, formatted by
                        // GoodsUtils.df with a yuan sign in front.
                        String price = "￥" + GoodsUtils.df.format(GoodsUtils.getGoodsPrice(goodsBean));
                        goods_price_tv.setText(price);
                        GoodsUtils.isShowSaleTextView(old_price_tv, goodsBean);
                        GoodsUtils.isShowZhekouTextView(sale_tv, goodsBean);
                        GoodsUtils.isShowBuy1Give1(sendsale_tv, goodsBean);
                        goods_saled_tv.setText(String.valueOf(data_json.optInt("salesNum")));
                        // Inventory falls back to 0 when the reply omits it.
                        goods_inventory_tv.setText("库存：" + String.valueOf(data_json.optInt("inventory", 0)));
                        comment_count_tv.setText("用户评价(" + commentCount + ")条");
                        // Positive-rating percentage, skipped when there are no comments, which
                        // would divide by zero; 8 good comments out of 10 gives 8 * 1.0 / 10 * 100
                        // = 80.
                        if (commentCount > 0)
                            good_percent_tv.setText("" + GoodsUtils.df.format(goodCommentCount * 1.0 / commentCount * 100));
                        // The cast truncates, so a score of 4.7 shows 4.
                        score_scv.setCurrentScore((int) score);

                        // Quantity of this item already in the cart; at zero the quantity text and
                        // minus button are hidden, leaving only the add button.
                        int count = GoodsUtils.getCountFromCacheGoods(goodsId);
                        if (count <= 0) {
                            number_tv.setVisibility(View.INVISIBLE);
                            minus_iv.setVisibility(View.INVISIBLE);
                        } else {
                            number_tv.setText(count + "");
                            number_tv.setVisibility(View.VISIBLE);
                            minus_iv.setVisibility(View.VISIBLE);
                        }
                    } else if (status == -91) {
                        // Status -91: after the toast, the user is sent to log in again.
                        showToast(msg);
                        PublicUtils.reLogin(GoodsDetail2Activity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // Parse and other errors are only printed; the screen keeps whatever it showed
                    // before.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                // Network failure hides the progress bar and shows a fixed connection message.
                showToast("无法连接，请检查网络设置");
            }
        });
    }

    /**
     * Scales the header bitmap to the screen width, keeping its aspect ratio: with a 1080 px
     * screen, a 720x360 bitmap gives a factor of 1.5 and a 1080x540 result.
     */
    private void onHandlerAdImage(Bitmap bitmap) {
        double screen = PixelUtil.getWindowWid(this);
        double beishu = 1.0 * screen / bitmap.getWidth();
        // A non-positive factor is replaced by 1 so the height stays positive.
        if (beishu <= 0)
            beishu = 1;
        int outHeight = (int) (beishu * bitmap.getHeight());
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, (int) screen, outHeight, true);
        ad_image_iv.setImageBitmap(bitmap1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minus_iv:
                // Removes one unit from the cart cache, then re-reads the count to update or hide
                // the quantity controls.
                GoodsUtils.delToCacheGoods(goodsBean);
                int count = GoodsUtils.getCountFromCacheGoods(goodsId);
                if (count <= 0) {
                    number_tv.setVisibility(View.INVISIBLE);
                    minus_iv.setVisibility(View.INVISIBLE);
                } else {
                    number_tv.setText(count + "");
                    number_tv.setVisibility(View.VISIBLE);
                    minus_iv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.add_iv:
                // Adds one unit through GoodsUtils; this branch does not update number_tv itself.
                GoodsUtils.addToShopCar(this, goodsBean);
                break;
            case R.id.back_ib:
                finish();
                break;
            case R.id.comment_ll:
                // Opens the comments screen with the comment counts and score from the last reply.
                startGoodsCommentsActivity();
                break;
            case R.id.shop_iv:
                // Opens the shop detail for shopId only when not opened from home; in both cases
                // this screen closes.
                if (!isFromHome) {
                    PublicUtils.startActivity2ShopDetail(this, "29FCFAF9EDD2375DE050AA0A1B2B54AF", shopId);
                }
                finish();
                break;
            case R.id.chat_iv:
                // Only acts when the user is not logged in, by sending them to log in; a logged-in
                // tap does nothing here.
                if (!MyApplication.getInstance().isLogin()) {
                    PublicUtils.reLogin(GoodsDetail2Activity.this);
                }
                break;
            case R.id.shopping_car_iv:
                GoodsUtils.showPublicShopCarPop(this, location_v);
                break;
            case R.id.selected_bt:
                // With an empty cart and a known shop phone, offers a call dialog and records the
                // call for shopId; submitOrder runs in every case.
                if (GoodsUtils.getShopCarGoodsCount() == 0) {
                    if (!TextUtils.isEmpty(shopPhone) && !TextUtils.isEmpty(shopPhone)) {
                        DialogUtil.showCallDialog(GoodsDetail2Activity.this, "是否联系卖家？", shopPhone);
                        PublicUtils.addCallHistory(shopId);
                    }
                }
                GoodsUtils.submitOrder(this);
                break;
        }
    }

    private void startGoodsCommentsActivity() {
        Intent intent = new Intent(this, CommentsActivity.class);
        intent.putExtra("goodsId", goodsId);
        // The total is the sum of the three buckets, not the server's commentCount: 5 good, 2
        // middle and 1 bad pass 8.
        intent.putExtra("commentCount", (goodCommentCount+middleCommentCount+badCommentCount));
        intent.putExtra("commentCount1", goodCommentCount);
        intent.putExtra("commentCount2", middleCommentCount);
        intent.putExtra("commentCount3", badCommentCount);
        intent.putExtra("score", score);
        startActivity(intent);
    }

    /**
     * Called for each ChangeShopCarEvent; only events whose isChange is true redraw the cart bar
     * and this item's quantity controls.
     */
    public void onEventMainThread(ChangeShopCarEvent event) {
        if (event.isChange()) {
            GoodsUtils.refreshCartShow(selected_bt, shopping_car_des_tv, shopping_car_iv, count_tv, false);
            int count = GoodsUtils.getCountFromCacheGoods(goodsId);
            if (count <= 0) {
                number_tv.setVisibility(View.INVISIBLE);
                minus_iv.setVisibility(View.INVISIBLE);
            } else {
                number_tv.setText(count + "");
                number_tv.setVisibility(View.VISIBLE);
                minus_iv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the worker first keeps new tasks from reaching the pool; shutdownNow then
        // interrupts downloads already running.
        if (workerThread != null) {
            workerThread.quit();
        }
        if (urlService != null) {
            urlService.shutdownNow();
        }
        super.onDestroy();
    }

    /**
     * 下载网络图片
     */
    class DownTask implements Runnable {
        /**
         * Address of one detail picture and its position in goodsPicList, which is the key into
         * detailImageVies.
         */
        String urlStr;
        int index;

        public DownTask(int index, String url) {
            this.index = index;
            urlStr = url;
        }

        @Override
        public void run() {

            URL url = null;
            InputStream is = null;
            FileOutputStream fos = null;
            boolean fosFlag = false;

            try {
                url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                is = new BufferedInputStream(conn.getInputStream());
                Bitmap bitmap = BitmapFactory.decodeStream(is);

                // Same width-fitting scale as onHandlerAdImage, done off the main thread so large
                // pictures do not block the UI.
                double screen = PixelUtil.getWindowWid(GoodsDetail2Activity.this);
                double beishu = 1.0 * screen / bitmap.getWidth();
                if (beishu <= 0)
                    beishu = 1;
                int outHeight = (int) (beishu * bitmap.getHeight());
                Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, (int) screen, outHeight, true);
                LogUtil.e("img", "缩放后=" + screen + ";" + outHeight);
                // The bitmap reaches the view only through handler, because views may be changed
                // only on the main thread.
                Message message = handler.obtainMessage(1);
                message.arg1 = index;
                message.obj = bitmap1;
                message.sendToTarget();
                conn.disconnect();
            } catch (Exception e) {
                // streams are closed in finally
            } finally {
                // The input stream is closed whether or not the download succeeded.
                if (is != null) try {
                    is.close();
                } catch (IOException e) {

                }
                if (fosFlag) {
                    try {
                        fos.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
    }

    /**
     * Single dispatcher thread: blocks on taskQueue and hands each task to urlService, so
     * downloads run on pool threads rather than here.
     */
    private class WorkerThread extends Thread {
        /**
         * Set by quit before the interrupt; an interrupt without it only restarts the loop.
         */
        private boolean isQuited = false;

        @Override
        public void run() {
            while (true) {
                try {
                    // Blocks until a task is queued; an interrupt while waiting surfaces as
                    // InterruptedException below.
                    DownTask bean = taskQueue.take();
                    if (bean != null) {
                        urlService.execute(bean);
                    }
                } catch (InterruptedException e) {
                    if (isQuited) {
                        return;
                    }
                }
            }
        }

        /**
         * Sets the flag first so the interrupt ends run, drops queued tasks not yet handed to the
         * pool, then interrupts to wake the blocked take.
         */
        public void quit() {
            isQuited = true;
            taskQueue.clear();
            this.interrupt();
        }
    }
}
