/*
 * Shows the detail screen for one goods item: the goods id from the launching intent is posted to
 * the server, and the JSON reply fills the name, price, sales, comment summary, description and
 * pictures into the injected views. The first picture is loaded through ImageLoader, scaled and
 * shown as the header image. Each later picture becomes a DownTask on taskQueue; WorkerThread
 * takes each task and hands it to the cached thread pool, where the picture is downloaded and
 * scaled and then posted to handler, which appends an ImageView to good_pic_ll. Clicks and
 * ChangeShopCarEvent keep this item's quantity and the cart bar in step with GoodsUtils' cached
 * cart, and onDestroy stops the worker and the pool.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.dradario.rhy.XJSJ.v3.util.BitmapUtil;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeShopCarEvent;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.ScreenUtil;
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
import com.nostra13.universalimageloader.core.ImageLoader;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetail1Activity extends BaseFragmentActivity implements View.OnClickListener{

	@ViewInject(R.id.back_ib)
	private ImageButton back_ib;

	@ViewInject(R.id.chat_iv)
	private ImageView chat_iv;

	@ViewInject(R.id.content_tv)
	private TextView content_tv;

	//广告区域
	@ViewInject(R.id.ad_image_iv)
	private ImageView ad_image_iv;
	@ViewInject(R.id.ad_image_ll)
	private LinearLayout ad_image_ll;


	@ViewInject(R.id.score_scv)
	private ScoreView score_scv;
	@ViewInject(R.id.minus_iv)
	private ImageView minus_iv;
	@ViewInject(R.id.number_tv)
	private TextView number_tv;
	@ViewInject(R.id.add_iv)
	private ImageView add_iv;
	@ViewInject(R.id.shop_iv)
	private ImageView shop_iv;

	@ViewInject(R.id.comment_ll)
	private LinearLayout comment_ll;
	@ViewInject(R.id.goods_saled_tv)
	private TextView goods_saled_tv;
	@ViewInject(R.id.good_percent_tv)
	private TextView good_percent_tv;

	@ViewInject(R.id.is_slide_show_rl)
	private RelativeLayout is_slide_show_rl;

	@ViewInject(R.id.is_comment_show_ll)
	private LinearLayout is_comment_show_ll;

	@ViewInject(R.id.layout_comment_ll)
	private LinearLayout layout_comment_ll;

	@ViewInject(R.id.view_pager)
	private AutoScrollViewPager view_pager;

	@ViewInject(R.id.comment_count_tv)
	private TextView comment_count_tv;
	@ViewInject(R.id.comment_content_tv)
	private ExpandableTextView comment_content_tv;
	@ViewInject(R.id.comment_name_tv)
	private TextView comment_name_tv;
	@ViewInject(R.id.comment_time_tv)
	private TextView comment_time_tv;
	@ViewInject(R.id.firstscore_scv)
	private ScoreView firstscore_scv;

	@ViewInject(R.id.shopping_car_iv)
	private ImageView shopping_car_iv;
	@ViewInject(R.id.shopping_car_des_tv)
	private TextView shopping_car_des_tv;
	@ViewInject(R.id.count_tv)
	private TextView count_tv;
	@ViewInject(R.id.selected_bt)
	private Button selected_bt;

	@ViewInject(R.id.sale_tv)
	private TextView sale_tv;
	@ViewInject(R.id.sendsale_tv)
	private TextView sendsale_tv;

	@ViewInject(R.id.good_pic_ll)
	private LinearLayout good_pic_ll;

	@ViewInject(R.id.goods_name_tv)
	private TextView goods_name_tv;
	@ViewInject(R.id.old_price_tv)
	private TextView old_price_tv;
	@ViewInject(R.id.goods_price_tv)
	private TextView goods_price_tv;

	@ViewInject(R.id.goods_inventory_tv)
	private TextView goods_inventory_tv;

	@ViewInject(R.id.location_v)
	private View location_v;

	@ViewInject(R.id.indicator)
	private CirclePageIndicator indicator;

	/**
	 * Set from the intent extra, then replaced by the goodsId in the server reply; optString gives
	 * an empty string when the reply lacks that key.
	 */
	private String goodsId;

	private GoodsBean goodsBean;

	/**
	 * Filled from commentCount1, commentCount2 and commentCount3 of the reply; their sum, not
	 * commentCount, is the total passed to CommentsActivity.
	 */
	private int goodCommentCount;
	private int middleCommentCount;
	private int badCommentCount;
	private int commentCount;
	private CommentBean commentFirst;
	private String shopId;
	private String selerId = "";
	/**
	 * Reply's score, 5 when absent; the star view gets it cast to int, so 4.7 shows as 4.
	 */
	private double score;
	/**
	 * From the boolean extra "from", false by default; when it is true, the shop button only
	 * closes this screen instead of first opening the shop detail.
	 */
	private boolean isFromHome;
	private ImagePagerAdapter slideAdapter;
	private BadgeView chatBadgeView;

	static int MAXTHREAD = 10;
	ExecutorService urlService;

	/**
	 * Backing list handed to ImagePagerAdapter for the auto-scrolling pager.
	 */
	private ArrayList<AdBean> slideImages = new ArrayList<AdBean>();
	BadgeView badgeView;
	/**
	 * Created in initView but started only once a picture list arrives, so tasks queued before
	 * then wait in taskQueue.
	 */
	WorkerThread workerThread;
	private final String TAG = "GoodsDetail1Activity";
	/**
	 * The call dialog in the selected_bt branch is shown only when this is non-empty.
	 */
	private String shopPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail1);
		goodsId = getIntent().getStringExtra("goodsId");
		isFromHome = getIntent().getBooleanExtra("from",false);
		// An empty or missing id finishes at once without initView, so workerThread and urlService
		// stay null; the null checks in onDestroy cover that path.
		if (TextUtils.isEmpty(goodsId)) {
			finish();
		} else {
			initView();
			initData();
		}
	}

	@Override
	protected void onDestroy() {
		if (workerThread != null) {
			// The worker quits before the pool shuts down, so it stops feeding new tasks; shutdown
			// lets tasks already handed over run to the end rather than interrupting them.
			workerThread.quit();
		}
		if (urlService != null) {
			urlService.shutdown();
		}
		super.onDestroy();
	}

	private void initView() {
		// Must run first: it fills every @ViewInject field, and all later code here uses them.
		ViewUtils.inject(this);
		old_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		goods_inventory_tv.setVisibility(View.GONE);
		// A cached pool creates threads on demand, so each DownTask it is given can run at the
		// same time as the others.
		urlService = Executors.newCachedThreadPool();
		workerThread = new WorkerThread();
	}

	private void initData() {
		chatBadgeView = new BadgeView(this);
		chatBadgeView.setBackgroundResource(R.drawable.shape_ring_orange);
		chatBadgeView.setTextColor(getResources().getColor(R.color.text_red));
		chatBadgeView.setTextSize(8.f);
		chatBadgeView.setTargetView(chat_iv);
		chatBadgeView.setBadgeCount(0);
		chatBadgeView.setBackground(9, getResources().getColor(R.color.theme_color));


		slideAdapter = new ImagePagerAdapter(this, slideImages);
		view_pager.setAdapter(slideAdapter);
		indicator.setFillColor(Color.parseColor("#ff0000"));
		indicator.setViewPager(view_pager);
		// 自动滚动
		view_pager.setInterval(2000);
		view_pager.startAutoScroll();
		view_pager.setSlideBorderMode(2);

		badgeView = new BadgeView(this);
		//设置文本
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
		// Draws the cart bar from the current cart before any server reply arrives.
		GoodsUtils.refreshCartShow(selected_bt, shopping_car_des_tv, shopping_car_iv, count_tv, false);
		// Until the reply arrives, the bean carries only the id, so add or minus clicks in that
		// window act on the bean as it is.
		goodsBean = new GoodsBean();
		goodsBean.setGoodsId(goodsId);
		getGoodsDetailInfo();
	}

	private void getGoodsDetailInfo() {
		// Hidden again in both onSuccess and onFailure.
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsId", goodsId);
		HttpUtil.doPostRequest(UrlsConstant.GET_GOODS_DETAIL2, map,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						showProgressBar(false);
						String response = responseInfo.result;
						LogUtil.e("商品详情1返回结果", response);
						JSONObject json;
						try {
							json = new JSONObject(response);
							int status = json.optInt("status");
							String msg = json.optString("msg", "无法连接，请检查网络设置");
							// Only status 1 fills the screen; any other status just shows msg,
							// which falls back to the no-connection text when the reply has none,
							// and status -91 also calls PublicUtils.reLogin.
							if (status == 1) {
								JSONObject json2 = json.optJSONObject("data");

								goodCommentCount = json2.optInt("commentCount1");
								middleCommentCount = json2
										.optInt("commentCount2");
								badCommentCount = json2.optInt("commentCount3");
								commentCount = json2.optInt("commentCount");
								LogUtil.e("商品详情评价分布",  commentCount+","+goodCommentCount+","+middleCommentCount+","+badCommentCount);
								commentFirst = JsonUtil.json2pojo(
										json2.optString("commentFirst"),
										CommentBean.class);
								// The lookup of the cart count and the comments screen use this
								// server id from here on.
								goodsId = json2.optString("goodsId");
								shopId = json2.optString("shopId");
								selerId = json2.optString("selerId","");
								score =  json2.optDouble("score", 5);
								goodsBean.setName(json2.optString("name"));
								goodsBean.setShopId(shopId);
								goodsBean.setFormat(json2.optString("format"));
								goodsBean.setSalesNum(json2.optInt("salesNum"));
								goodsBean.setInventory(json2.optInt("inventory"));
								goodsBean.setContent(json2.optString("content"));
								goodsBean.setRecommend(json2.optInt("recommend"));
								// 价格由 getGoodsPrice 从现价算出，也要读出来
								goodsBean.setEprice(json2.optString("eprice"));
								goodsBean.setPrice(json2.optString("price"));
								goodsBean
										.setScore(score);
								goodsBean.setCommentCount(commentCount);

								
								goods_name_tv.setText(json2.optString("name"));
								// GoodsUtils.getGoodsPrice reads the bean filled above, so those
								// setters must run before this line.
								goods_price_tv.setText("￥"
										+ GoodsUtils.df.format(GoodsUtils
												.getGoodsPrice(goodsBean)));
								JSONArray slide_array = json2
										.optJSONArray("goodsPicList");
								// A null or empty goodsPicList skips both the header image and
								// starting the worker.
								if (slide_array != null&&slide_array.length()>0) {
								
									for (int i = 0; i < slide_array.length(); i++) {
										// A non-object entry throws here; the outer catch then
										// skips everything below, including the text fields.
										JSONObject object = (JSONObject) slide_array
												.get(i);
										String url = object.optString("oriPicUrl");
										// Index 0 goes to the header image through ImageLoader,
										// whose callback arrives after this loop; only
										// onLoadingComplete acts, so a failed load leaves
										// ad_image_iv empty while ad_image_ll is already visible.
										if (i==0) {
											ad_image_ll.setVisibility(View.VISIBLE);
											MyApplication.getInstance().getImageLoader();
											ImageLoader imageLoader = ImageLoader.getInstance();
											imageLoader.loadImage(url, new ImageLoadingListener(){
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

										}else{
											// Every picture after the first goes onto an
											// unbounded queue that the worker drains once
											// started.
											taskQueue.add(new DownTask(url));
										}
									}
									// Started after the loop has queued every later picture; with
									// a single picture, the worker simply blocks in take.
									workerThread.start();
								}

								content_tv.setText(goodsBean.getContent());
								GoodsUtils.isShowSaleTextView(old_price_tv,
										goodsBean);
								GoodsUtils.isShowZhekouTextView(sale_tv,
										goodsBean);
								GoodsUtils.isShowBuy1Give1(sendsale_tv,
										goodsBean);
								goods_saled_tv.setText(String.valueOf(json2
										.optInt("salesNum")));

								// Guards the division: 8 good comments out of 10 give 8*1.0/10*100
								// = 80.0 before formatting, and the 1.0 keeps 8/10 from truncating
								// to 0.
								if (commentCount > 0) {
									good_percent_tv.setText(GoodsUtils.df
											.format(goodCommentCount * 1.0
													/ commentCount * 100));
								}
								comment_count_tv.setText("用户评价("
										+ commentCount + ")条");
								score_scv.setCurrentScore((int) score);
								// The quantity already in the cached cart decides whether the
								// number and the minus button show.
								int count = GoodsUtils.getCountFromCacheGoods(goodsId);
								if(count <= 0){
									number_tv.setVisibility(View.INVISIBLE);
									minus_iv.setVisibility(View.INVISIBLE);
								}else{
									number_tv.setText(""+count);
									number_tv.setVisibility(View.VISIBLE);
									minus_iv.setVisibility(View.VISIBLE);
								}

							} else {
								if (status == -91) {
									showToast(msg);
									PublicUtils.reLogin(GoodsDetail1Activity.this);
								} else {
									showToast(msg);
								}
							}
						} catch (JSONException e) {
							// Parse and view errors are only printed; the fields set before the
							// throw stay on screen.
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						showProgressBar(false);
						showToast("无法连接，请检查网络设置");
					}

				});
	}

	/**
	 * Called from the ImageLoader completion callback; scales the bitmap against element 0 of
	 * ScreenUtil.getSceen and a height of 300dp converted to pixels.
	 */
	private void onHandlerAdImage(Bitmap bitmap){

		int[] screenPx = ScreenUtil.getSceen(this);

		int height = ScreenUtil.dp2px(GoodsDetail1Activity.this,300);


		Bitmap temp = BitmapUtil.scaleReferToHeight(bitmap,screenPx[0], height);

		ad_image_iv.setImageBitmap(temp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.minus_iv:
			// Removes one of this goods from the cached cart, then rereads the count to hide the
			// number and minus button at zero; for example, 1 becomes 0 and both turn invisible.
			GoodsUtils.delToCacheGoods(goodsBean);
			int count = GoodsUtils.getCountFromCacheGoods(goodsId);
			if(count <= 0){
				number_tv.setVisibility(View.INVISIBLE);
				minus_iv.setVisibility(View.INVISIBLE);
			}else{
				number_tv.setText(""+count);
				number_tv.setVisibility(View.VISIBLE);
				minus_iv.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.add_iv:
			// Only the cart changes in this branch; the quantity views refresh in
			// onEventMainThread.
			GoodsUtils.addToShopCar(this, goodsBean);
			break;

			case R.id.back_ib:
			finish();
			break;
		case R.id.comment_ll:
			startGoodsCommentsActivity();
			break;
			case R.id.shop_iv:
			// When opened from home, this only finishes; otherwise it first opens the shop detail
			// for shopId, then finishes either way.
			if (!isFromHome) {
				PublicUtils.startActivity2ShopDetail(this, "29FCFAF9EDD4375DE050AA0A1B2B54AF", shopId);
			}
			finish();
			break;
			case R.id.chat_iv:
			// Logged-in users get no action from this branch.
			if (!MyApplication.getInstance().isLogin()) {
				PublicUtils.reLogin(this);// 登录
			}
			break;
			case R.id.shopping_car_iv:
			GoodsUtils.showPublicShopCarPop(this, location_v);
			break;
		case R.id.selected_bt:
			// The call dialog and the call history are only for an empty cart with a known
			// shopPhone; submitOrder runs after this check on every click.
			if (GoodsUtils.getShopCarGoodsCount() == 0) {
				if (!TextUtils.isEmpty(shopPhone)&&!TextUtils.isEmpty(shopPhone)) {
					DialogUtil.showCallDialog(GoodsDetail1Activity.this,
							"是否联系卖家？", shopPhone);
					PublicUtils.addCallHistory(shopId);
				}
			}
				GoodsUtils.submitOrder(GoodsDetail1Activity.this);
			break;

		default:
			break;
		}
	}

	private void startGoodsCommentsActivity() {
		Intent intent = new Intent(this, CommentsActivity.class);
		intent.putExtra("goodsId", goodsId);
		// The total sent is the sum of the three counts, for example 8 + 1 + 1 = 10, not the
		// reply's commentCount.
		intent.putExtra("commentCount", (goodCommentCount + middleCommentCount
				+ badCommentCount));
		intent.putExtra("commentCount1", goodCommentCount);
		intent.putExtra("commentCount2", middleCommentCount);
		intent.putExtra("commentCount3", badCommentCount);
		intent.putExtra("score", score);
		startActivity(intent);
	}



	/**
	 * Handles ChangeShopCarEvent; when isChange() is true, it redraws the cart bar and this item's
	 * quantity the same way as the minus branch does.
	 */
	public void onEventMainThread(ChangeShopCarEvent event) {
		if (event.isChange()) {
			GoodsUtils.refreshCartShow(selected_bt, shopping_car_des_tv,
					shopping_car_iv, count_tv, false);
			int count = GoodsUtils.getCountFromCacheGoods(goodsId);
			if(count <= 0){
				number_tv.setVisibility(View.INVISIBLE);
				minus_iv.setVisibility(View.INVISIBLE);
			}else{
				number_tv.setText(""+count);
				number_tv.setVisibility(View.VISIBLE);
				minus_iv.setVisibility(View.VISIBLE);
			}
		}
	}


	// 将下载并缩放好的详情图片追加到图片区域
	Handler handler = new Handler() {
		// Built by a field initializer as the activity is created, so it is bound to the main
		// looper and DownTask posts reach the views there; what 1 is the only case handled.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					Bitmap temp = (Bitmap) msg.obj;
					ImageView iv = new ImageView(GoodsDetail1Activity.this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					iv.setPadding(0,20,0,0);
					iv.setLayoutParams(lp);
					iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
					iv.setImageBitmap(temp);
					// The second setLayoutParams sizes the view to the bitmap's pixel width and
					// height, replacing the MATCH_PARENT and WRAP_CONTENT params set above.
					iv.setLayoutParams(new LinearLayout.LayoutParams(temp.getWidth(), temp.getHeight()));
					good_pic_ll.addView(iv);
					good_pic_ll.postInvalidate();
					break;
			}
		}
	};

    /**
     * Shared between the main thread, which adds tasks in onSuccess, and WorkerThread, which takes
     * them.
     */
    BlockingQueue<DownTask> taskQueue = new LinkedBlockingQueue<DownTask>();

    class DownTask implements Runnable {
       String urlStr;

		public DownTask(String url) {
			urlStr = url;
		}


        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;
			boolean fosFlag =false;
            // Runs on a pool thread: downloads urlStr, decodes it, scales it to the window width
            // keeping the aspect ratio, and posts the result to handler as what 1.
            try {
                final URL url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                is = new BufferedInputStream(conn.getInputStream());
				// A null result from decodeStream makes getWidth throw; the empty catch then ends
				// the task with nothing posted.
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				double screen = PixelUtil.getWindowWid(GoodsDetail1Activity.this);
				// Scale factor: a 1080-pixel window and a 540×400 image give 2.0 and an outHeight
				// of 800; a factor that is not positive, possible only when the window width is
				// not positive, is reset to 1.
				double beishu = screen / bitmap.getWidth();
				if (beishu <= 0) {
					beishu = 1;
				}
				int outHeight = (int) (bitmap.getHeight() * beishu);
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) screen, outHeight, true);
				LogUtil.e("img", "缩放后="+ screen+";"+outHeight);

				//使用Message通知主线程的UI更新
				Message message = handler.obtainMessage(1);
				//设置消息的内容
				message.obj = bitmap;
				//发送到主线程
				message.sendToTarget();
				conn.disconnect();

            } catch (Exception e) {
            } finally {
                // Closes the stream in every outcome; close errors are ignored.
                if (is != null)
                    try {
                        is.close();
                    } catch (IOException e1) {
                    }
                if (fosFlag)
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }

            }

        }

    }




    /**
     * 用一个线程从队列里取值。
     *
     */
    private class WorkerThread extends Thread {
        /**
         * Set by quit before the interrupt, so the catch can tell a quit from any other interrupt.
         */
        private boolean isQuited = false;

        @Override
        public void run() {
            while (true) {
                try {
                    DownTask bean = taskQueue.take();// 队列为空时阻塞
                    if (bean != null) {// 其实这里不用非空，取不到才阻塞取到就是非空啊
                        // Only dispatches; the download runs on urlService, so several pictures
                        // load at once and may be appended out of queue order.
                        urlService.execute(bean);
                    }
                } catch (InterruptedException e) {
                    // An interrupt without quit is ignored, and the loop takes again.
                    if (isQuited) {
                        return;
                    }
                }
            }
        }

        public void quit() {
            isQuited = true;
            // Clearing drops the pictures not yet handed to the pool.
            taskQueue.clear();
            interrupt();// 中断工作线程
        }
    }
}
