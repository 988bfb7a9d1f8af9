/*
 * Shows a paged feed of posts with pictures, likes and comments. From it the user can post, like,
 * comment, reply, delete, copy, collect and download, and change the feed's cover picture.
 * Pull-to-refresh and the load-more footer both call getFreshData, which parses each page into
 * FreshThingEntity objects kept in freshThingEntitys; FreshThingAdapter reads that same list. Each
 * row binds its own FreshThingsCommentsAdapter, and the like/comment popup and comment taps store
 * the target post, reply user, comment list and entity in activity fields that the send button
 * later hands to addFreshContent. Most server calls branch on a status where 1 updates the views,
 * -91 calls reLogin and other values show the returned msg. The cover change is a chain of
 * activity results: camera or album, then crop, then upload.
 */
package com.dradario.rhy.XJSJ.v3.pengyouquan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.ShowViewPagePicsActivity;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.dialog.PhotoDialog;
import com.dradario.rhy.XJSJ.v3.permission.PermissionFail;
import com.dradario.rhy.XJSJ.v3.permission.PermissionSuccess;
import com.dradario.rhy.XJSJ.v3.permission.PermissionWen;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.dradario.rhy.XJSJ.v3.view.ScrollGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own click handler for the add-post button, the back arrow and the cover
 * picture; every other view gets an anonymous listener.
 */
public class FreshThingsActivity extends BaseFragmentActivity implements View.OnClickListener {
	private final String TAG = "FreshThingsActivity";
	private ListView fresh_things_lv;
	/**
	 * Comment list view of the post being commented on; set by the popup's comment button or a tap
	 * on another user's comment, and rebound by addFreshContent after a send.
	 */
	private ListViewForScrollView fresh_add_comments_lv;
	private View layoutView, headerView;
	private ArrayList<FreshThingEntity> freshThingEntitys;
	private FreshThingAdapter adapter;
	/**
	 * fresh_id_comment_str is the circle id the next comment goes to, and fresh_id_comment_aite is
	 * the user id being replied to (empty for a plain comment); both are set before popComment
	 * opens the input bar.
	 */
	private String fresh_id_comment_str, fresh_id_comment_aite;
	private View commonEnterRoot;
	private Button send_comment_bt;
	private TextView someboby_tv;
	private EditText comment;
	private TextView count_tv, user_name_tv;
	private LinearLayout is_shownewmessage_notice_ll;// 判断新鲜事列表是否有新的好友点赞评论我ll
	private ImageView head_iv, user_head_iv, iv_back, bg_pengyouquan_iv;// 点赞评论头像iv
	/**
	 * Page number sent to the list request; set to 1 by refresh and pull-to-refresh, raised by
	 * load-more and stepped back by onFreshDataFailed.
	 */
	private int page = 1;
	/**
	 * Becomes false once a page returns fewer than 10 posts.
	 */
	private boolean isLoadMore = true;
	private PtrFrameLayout mPtrFrameLayout;
	private LoadMoreListViewContainer load_more_list_view_container;

	/**
	 * Keyboard-scroll state shared by popComment and the global layout listener: needScrollY is
	 * how far the tapped view's bottom lies below the list's visible bottom, oldListHigh is the
	 * last recorded list height, and cal1 counts shrinking layout passes (0 or 1) since
	 * popComment.
	 */
	int needScrollY = 0, oldListHigh = 0, cal1 = 0;
	private LayoutInflater inflater;
	private LinearLayout load_no_result_ll;
	/**
	 * A single popup shared by every row, so popAction checks this one field to decide between
	 * dismissing and showing.
	 */
	private PopupWindow popupWindow;
	/**
	 * Post whose comment list addFreshContent replaces after a send; paired with
	 * fresh_add_comments_lv.
	 */
	private FreshThingEntity add_entity;
	private Handler mHandler = new Handler();
	PhotoDialog photoDialog = null;
	private String localImage;// 本地图片名字
	/**
	 * Request codes are told apart in onActivityResult; RESULT_EDIT_MAOPAO is used as the request
	 * code for FreshAddActivity, not as a result code.
	 */
	public static final int CAMERE_REQUESTCODE = 300;
	public static final int PIC_REQUESTCODE = 200;
	private static final int CROP_PICTURE = 7;
	/**
	 * File the camera writes to and the cropped cover bitmap is saved into before upload; a new
	 * time-named file is made each time the photo dialog picks a source.
	 */
	private File headfile;
	private Bitmap mChangeHead;
	public static final int RESULT_EDIT_MAOPAO = 100;
	private ImageView add_fresh_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData wires listeners onto the views
		// initView finds and starts the first refresh.
		super.onCreate(savedInstanceState);
		layoutView = getLayoutInflater().inflate(R.layout.activity_fresh_things, null);
		setContentView(layoutView);
		freshThingEntitys = new ArrayList<FreshThingEntity>();
		initView();
		initData();
	}

	private void initView() {
		// The header is inflated on its own, so its children are looked up through
		// headerView.findViewById rather than the activity.
		headerView = View.inflate(this, R.layout.head_newfreshmessage_layout, null);
		mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		load_more_list_view_container = (LoadMoreListViewContainer) this.findViewById(R.id.load_more_list_view_container);
		fresh_things_lv = (ListView) findViewById(R.id.fresh_things_lv);
		commonEnterRoot = findViewById(R.id.commonEnterRoot);
		comment = (EditText) findViewById(R.id.comment);
		someboby_tv = (TextView) findViewById(R.id.someboby_tv);
		send_comment_bt = (Button) findViewById(R.id.send_comment_bt);
		add_fresh_tv = (ImageView) findViewById(R.id.add_fresh_tv);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		load_no_result_ll = (LinearLayout) findViewById(R.id.load_no_result_ll);
		is_shownewmessage_notice_ll = (LinearLayout) headerView.findViewById(R.id.is_shownewmessage_notice_ll);
		head_iv = (ImageView) headerView.findViewById(R.id.head_iv);
		count_tv = (TextView) headerView.findViewById(R.id.count_tv);
		bg_pengyouquan_iv = (ImageView) headerView.findViewById(R.id.bg_pengyouquan_iv);
		user_head_iv = (ImageView) headerView.findViewById(R.id.user_head_iv);
		user_name_tv = (TextView) headerView.findViewById(R.id.user_name_tv);
		inflater = LayoutInflater.from(this);
	}

	private void initData() {
		adapter = new FreshThingAdapter(freshThingEntitys);
		// The header is added before setAdapter, which older ListView versions require; it takes
		// list position 0, so adapter rows start at list position 1.
		fresh_things_lv.addHeaderView(headerView);
		fresh_things_lv.setAdapter(adapter);
		add_fresh_tv.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		bg_pengyouquan_iv.setOnClickListener(this);
		final ViewTreeObserver vto = fresh_things_lv.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Runs on every layout pass but acts only when the list got shorter, as when the
				// keyboard opens after popComment. The first shrink only adds the lost height to
				// needScrollY; the second scrolls by that sum. Example: needScrollY is 100, the
				// list shrinks from 1200 to 700, giving needScrollY 600 and oldListHigh 700; a
				// second shrink to 600 scrolls by 600 + 700 - 600 = 700 px. Later shrinks with
				// cal1 still 1 scroll by just the lost height.
				int listHeight = fresh_things_lv.getHeight();
				if (oldListHigh > listHeight) {
					if (cal1 == 0) {
						cal1 = 1;
						needScrollY += (oldListHigh - listHeight);
					} else if (cal1 == 1) {
						int scrollResult = needScrollY + oldListHigh - listHeight;
						// A duration of 1 ms makes the scroll effectively immediate.
						fresh_things_lv.smoothScrollBy(scrollResult, 1);
						needScrollY = 0;
					}
					// oldListHigh changes only on a shrink, so when the list grows back it keeps
					// the smaller height until popComment records the height again.
					oldListHigh = listHeight;
				}
			}
		});

		fresh_things_lv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any press or drag on the list hides the keyboard and the input bar; returning
				// false lets the list still handle the touch and scroll.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					PublicUtils.hideSoftInput(FreshThingsActivity.this);
					commonEnterRoot.setVisibility(View.GONE);
					break;
				}
				return false;
			}
		});

		load_more_list_view_container.useDefaultHeader();
		load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// The response callback marks the load-more footer finished and steps the page
				// back when the request fails. Nothing is fetched once a page has returned fewer
				// than 10 items. Only a pull-to-refresh sets isLoadMore back to true.
				if (isLoadMore) {
					if (NetworkUtils.isNetOpen(FreshThingsActivity.this)) {
						page++;
						getFreshData();
					} else {
						showToast(getResources().getString(R.string.no_network));
					}
				} else {
					load_more_list_view_container.loadMoreFinish(freshThingEntitys.isEmpty(), false);
				}
			}
		});

		// The refresh header stays for at least 1000 ms even when the response comes back sooner.
		mPtrFrameLayout.setLoadingMinTime(1000);
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull-to-refresh can start only when the list can't scroll further up, so pulling
				// mid-list scrolls instead.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, fresh_things_lv, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resetting both here means every refresh, including the delayed autoRefresh from
				// refresh(), starts over from page 1; getFreshData clears the old posts when that
				// page arrives.
				page = 1;
				isLoadMore = true;
				getFreshData();
			}
		});

		send_comment_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				if (MyApplication.getInstance().isLogin()) {
					// The text is trimmed, so input of only spaces counts as empty. The target
					// post, reply user and comment list come from the fields set when the input
					// bar was opened.
					String comment_str = comment.getText().toString().trim();
					if (comment_str != null && !comment_str.equals("")) {
						PublicUtils.hideSoftInput(FreshThingsActivity.this);
						commonEnterRoot.setVisibility(View.GONE);
						addFreshContent(comment_str, fresh_id_comment_str, add_entity, fresh_add_comments_lv);
					} else {
						showToast("评论不能为空");
					}
				} else {
					PublicUtils.reLogin(FreshThingsActivity.this);
				}
			}
		});

		is_shownewmessage_notice_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View paramView) {
				// The banner hides 200 ms after the tap while the message list opens; isUnread is
				// passed as the string "1".
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						is_shownewmessage_notice_ll.setVisibility(View.GONE);
					}
				}, 200);
				startActivity(new Intent(FreshThingsActivity.this, FreshMessageListActivity.class).putExtra("isUnread", "1"));
			}
		});

		if (MyApplication.getInstance().isLogin()) {
			final UserInfo userInfo = MyApplication.getInstance().getUserInfo();
			if (userInfo != null) {
				// The header is filled from the locally stored user only when both name and head
				// picture are set; isHaveNewFriendMessage later overwrites the same views from the
				// server's personal data.
				if (!TextUtils.isEmpty(userInfo.getUsername()) && !TextUtils.isEmpty(userInfo.getHeadPic())) {
					user_name_tv.setText("" + userInfo.getUsername());
					MyApplication.getInstance().getImageLoader().displayImage(userInfo.getHeadPic(), user_head_iv, MyApplication.option1_2);
					user_head_iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(FreshThingsActivity.this, FriendFreshThingsActivity.class).putExtra("usersId", userInfo.getUsersId()).putExtra("usersName", userInfo.getUsername()));
						}
					});
				}
			}
		}
		// The first load goes through refresh's delayed autoRefresh rather than a direct
		// getFreshData call, so the refresh header is shown.
		refresh();
		// 判断新鲜事列表是否有新的好友点赞评论我
		isHaveNewFriendMessage();
	}

	public void refresh() {
		// Waits 150 ms and then starts the pull-to-refresh animation, whose onRefreshBegin
		// performs the actual page-1 fetch.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				mPtrFrameLayout.autoRefresh();
			}
		}, 150);
	}

	public void onEventMainThread(FreshThingEvent event) {
		// Any FreshThingEvent delivered here reloads the feed from page 1.
		refresh();
	}

	// 获取好友圈好友动态列表
	public void getFreshData() {
		Map<String, String> map = new HashMap<String, String>();
		// Only the page number is sent; the reply carries the posts in data.myCircleList.
		map.put("page", "" + page);
		HttpUtil.doPostRequest(UrlsConstant.FRESH_LIST_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The refresh header is closed first, so it ends whatever the outcome, JSON errors
				// included.
				mPtrFrameLayout.refreshComplete();
				LogUtil.e("好友圈列表返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					// optInt gives 0 for a missing status, which falls to the generic failure
					// branch.
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (1 == status) {
						JSONObject data_json = info_json.optJSONObject("data");
						JSONArray fresh_list_array = data_json.getJSONArray("myCircleList");
						// Page 1 replaces the list and later pages append. A page of fewer than 10
						// posts, such as 7, ends paging; exactly 10 keeps isLoadMore true, so one
						// more request may come back empty and end it then.
						if (page == 1) {
							freshThingEntitys.clear();
						}
						if (fresh_list_array.length() < 10) {
							isLoadMore = false;
						}
						for (int i = 0; i < fresh_list_array.length(); i++) {
							JSONObject fresh_json = (JSONObject) fresh_list_array.get(i);

							FreshThingEntity freshthingEntity = new FreshThingEntity();
							freshthingEntity.setCircleId(fresh_json.optString("circleId", ""));
							freshthingEntity.setUserName(fresh_json.optString("userName", ""));
							freshthingEntity.setHeadPic(fresh_json.optString("headPic", ""));
							freshthingEntity.setUsersId(fresh_json.optString("usersId", ""));
							freshthingEntity.setCommentCount(fresh_json.optInt("commentCount", 0));
							freshthingEntity.setGoodCount(fresh_json.optInt("goodCount", 0));
							freshthingEntity.setContent(fresh_json.optString("content", ""));
							freshthingEntity.setCtime(fresh_json.optString("ctime", ""));
                            freshthingEntity.setIsMine(fresh_json.optInt("isMine", 0));
                            freshthingEntity.setHavePraised(fresh_json.optInt("havePraised", 0));
							// 解析数组——图片列表
							ArrayList<PicBean> circlePics = new ArrayList<PicBean>();
							JSONArray circlepic_array = fresh_json.optJSONArray("picList");
							if (circlepic_array != null && circlepic_array.length() > 0) {
								for (int m = 0; m < circlepic_array.length(); m++) {
									JSONObject circle_json = (JSONObject) circlepic_array.get(m);
									PicBean picBean = new PicBean();
									String b_pic_url = circle_json.optString("picUrl");
									String s_pic_url = circle_json.optString("smallPicUrl");
									picBean.setPic_b(b_pic_url);//大图Url
									// A picture without smallPicUrl uses picUrl for its thumbnail
									// too.
									picBean.setPic_s(TextUtils.isEmpty(s_pic_url)?b_pic_url:s_pic_url);//小图Url
									circlePics.add(picBean);
								}
							}
							freshthingEntity.setCirclePicList(circlePics);
							// 解析数组——点赞列表
							ArrayList<ZanEntity> zanList = new ArrayList<ZanEntity>();
							JSONArray zan_array = fresh_json.optJSONArray("praiseList");
							if (zan_array != null && zan_array.length() > 0) {
								for (int n = 0; n < zan_array.length(); n++) {
									JSONObject zan_json = (JSONObject) zan_array.get(n);
									ZanEntity zanBean = new ZanEntity();
									zanBean.setUserName(zan_json.optString("userName"));
									zanBean.setUsersId(zan_json.optString("usersId"));
									zanList.add(zanBean);
								}
							}
							freshthingEntity.setZanList(zanList);
							// 解析数组——内容列表
							ArrayList<FreshContentEntity> contents = new ArrayList<FreshContentEntity>();
							JSONArray comments_array = fresh_json.optJSONArray("commentList");
							if (comments_array != null && comments_array.length() > 0) {
								for (int j = 0; j < comments_array.length(); j++) {
									JSONObject comment_json = (JSONObject) comments_array.get(j);
									FreshContentEntity contentEntity = new FreshContentEntity();
									contentEntity.setCircleCommentId(comment_json.optString("circleCommentId"));
									contentEntity.setUsersId(comment_json.optString("usersId"));
									contentEntity.setUserName(comment_json.optString("userName"));
									contentEntity.setContent(comment_json.optString("content"));
									contentEntity.setToUsersId(comment_json.optString("toUsersId"));
									contentEntity.setToUsersName(comment_json.optString("toUsersName"));
									contentEntity.setIsMyComment(comment_json.optInt("isMyComment"));
									contents.add(contentEntity);
								}
							}
							freshthingEntity.setCircleCommentList(contents);
							freshThingEntitys.add(freshthingEntity);
						}
						LogUtil.e("ME", "解析成功了");
						adapter.notifyDataSetChanged();
						// Jumps to the top only on a first-page load, leaving the position alone
						// when posts are appended.
						if (page == 1) {
							fresh_things_lv.setSelection(0);
						}
						// Tells the footer whether the list is empty and whether more pages may
						// follow, using the isLoadMore just computed.
						load_more_list_view_container.loadMoreFinish(freshThingEntitys.isEmpty(), isLoadMore);
					} else if (-91 == status) {
						onFreshDataFailed();
						showToast(msg);
						PublicUtils.reLogin(FreshThingsActivity.this);
					} else {
						onFreshDataFailed();
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFreshDataFailed();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				onFreshDataFailed();
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + e.getExceptionCode());
				mPtrFrameLayout.refreshComplete();
			}
		});
	}

	/**
	 * Undoes the page++ of a load-more so the same page is requested next time, while page 1 is
	 * never lowered. The footer is left in the has-more state so the user can try again. Example:
	 * page 3 fails, page drops to 2, and the next load-more asks for 3 again.
	 */
	private void onFreshDataFailed() {
		if (page > 1) {
			page--;
		}
		load_more_list_view_container.loadMoreFinish(freshThingEntitys.isEmpty(), true);
	}

	/**
	 * 删除朋友圈动态
	 * 
	 */
	public void deleteFreshThing(String circleId, final int position) {
		// The post at the given adapter position is removed only after the server returns status
		// 1; the position is the one captured when the row was bound.
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("circleId", circleId);
		HttpUtil.doPostRequest(UrlsConstant.DELETE_FRESH_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("删除动态返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (1 == status) {
						freshThingEntitys.remove(position);
						adapter.notifyDataSetChanged();
					} else if (-91 == status) {
						showToast(msg);
						PublicUtils.reLogin(FreshThingsActivity.this);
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
				mPtrFrameLayout.refreshComplete();
			}
		});
	}

	/**
	 * 添加好友动态内容
	 * 
	 */
	public void addFreshContent(String content, String circleId, final FreshThingEntity entity1, final ListViewForScrollView fresh_add_comments1_lv) {
		// Sends the comment, with toUsersId only when a reply target is set. On status 1 it
		// replaces the post's whole comment list with the server's copy and rebinds the list view.
		// On other statuses apart from -91 the input bar is shown again with the typed text still
		// in it.
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("circleId", circleId);
		map.put("content", content);
		if (!TextUtils.isEmpty(fresh_id_comment_aite)) {
			map.put("toUsersId", fresh_id_comment_aite);
		}
		HttpUtil.doPostRequest(UrlsConstant.ADD_FRESHCOMMENT_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("添加好友圈评论返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (1 == status) {
						JSONObject data_json = info_json.optJSONObject("data");
						ArrayList<FreshContentEntity> contents = new ArrayList<FreshContentEntity>();
						JSONArray comments_array = data_json.optJSONArray("commentList");
						if (comments_array != null) {
							for (int j = 0; j < comments_array.length(); j++) {
								JSONObject comment_json = (JSONObject) comments_array.get(j);
								FreshContentEntity contentEntity = new FreshContentEntity();
								contentEntity.setCircleCommentId(comment_json.optString("circleCommentId"));
								contentEntity.setUsersId(comment_json.optString("usersId"));
								contentEntity.setUserName(comment_json.optString("userName"));
								contentEntity.setContent(comment_json.optString("content"));
								contentEntity.setToUsersId(comment_json.optString("toUsersId"));
								contentEntity.setToUsersName(comment_json.optString("toUsersName"));
								// As in the load and delete paths, isMyComment is read from each
								// entry, so only the user's own rows get the long-press delete
								// action and the tinted tail span.
								contentEntity.setIsMyComment(comment_json.optInt("isMyComment"));
								contents.add(contentEntity);
							}
						}
						// The list held by the post entity is swapped too, so the comments still
						// show when FreshThingAdapter binds the row again.
						entity1.setCircleCommentList(contents);
						fresh_add_comments_lv.setAdapter(new FreshThingsCommentsAdapter(entity1.getCircleCommentList(), "" + entity1.getCircleId(), fresh_add_comments1_lv, entity1));
						// Both targets are cleared only after success, so a failed send keeps them
						// for another try.
						fresh_id_comment_str = "";
						fresh_id_comment_aite = "";
					} else if (-91 == status) {
						showToast(msg);
						PublicUtils.reLogin(FreshThingsActivity.this);
					} else {
						showToast(msg);
						commonEnterRoot.setVisibility(View.VISIBLE);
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
	 * 删除动态中的评论
	 * 
	 */
	public void deleteFreshContent(String circleCommentId, String circleId, final ListViewForScrollView fresh_comments_lv, final FreshThingEntity entity) {
		// On status 1 the post's comment list is rebuilt from the returned commentList and a new
		// adapter is set on the given list view, the same way a send does it.
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("circleId", circleId);
		map.put("circleCommentId", circleCommentId);
		HttpUtil.doPostRequest(UrlsConstant.DELETE_FRESHCOMMENT_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				load_more_list_view_container.loadMoreFinish(true, true);
				mPtrFrameLayout.refreshComplete();
				showProgressBar(false);
				LogUtil.e("删除评论返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (1 == status) {
						JSONObject data_json = info_json.optJSONObject("data");
						ArrayList<FreshContentEntity> contents = new ArrayList<FreshContentEntity>();
						JSONArray comments_array = data_json.optJSONArray("commentList");
						if (comments_array != null) {
							for (int j = 0; j < comments_array.length(); j++) {
								JSONObject comment_json = (JSONObject) comments_array.get(j);
								FreshContentEntity contentEntity = new FreshContentEntity();
								contentEntity.setCircleCommentId(comment_json.optString("circleCommentId"));
								contentEntity.setUsersId(comment_json.optString("usersId"));
								contentEntity.setUserName(comment_json.optString("userName"));
								contentEntity.setContent(comment_json.optString("content"));
								contentEntity.setToUsersId(comment_json.optString("toUsersId"));
								contentEntity.setToUsersName(comment_json.optString("toUsersName"));
								contentEntity.setIsMyComment(comment_json.optInt("isMyComment"));
								contents.add(contentEntity);
							}
						}
						entity.setCircleCommentList(contents);
						fresh_comments_lv.setAdapter(new FreshThingsCommentsAdapter(entity.getCircleCommentList(), "" + entity.getCircleId(), fresh_comments_lv, entity));
					} else if (-91 == status) {
						showToast(msg);
						PublicUtils.reLogin(FreshThingsActivity.this);
					} else {
						showToast(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				load_more_list_view_container.loadMoreFinish(true, true);
				mPtrFrameLayout.refreshComplete();
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}

	/**
	 * 朋友圈点赞
	 * 
	 */
	public void zanZan(String circleId, final TextView zan_tv, final FreshThingEntity entity) {
		// On status 1 the entity's praise list is replaced by the server's list and havePraised is
		// set to 1, so the popup shows 取消 the next time it opens.
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("circleId", circleId);
		HttpUtil.doPostRequest(UrlsConstant.FRESH_ZAN_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mPtrFrameLayout.refreshComplete();
				showProgressBar(false);
				LogUtil.e("点赞返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (1 == status) {
						JSONObject data_json = info_json.optJSONObject("data");

						// zan_tv is the row's liker-names view passed in through popAction;
						// notifyDataSetChanged below rebinds the row from the new list anyway.
						zan_tv.setText("已赞");
						ArrayList<ZanEntity> zanList = new ArrayList<ZanEntity>();
						JSONArray zan_array = data_json.optJSONArray("praiseList");
						if (zan_array != null && zan_array.length() > 0) {
							for (int i = 0; i < zan_array.length(); i++) {
								ZanEntity zanEntity = new ZanEntity();
								JSONObject zan_json = (JSONObject) zan_array.get(i);
								zanEntity.setUserName(zan_json.optString("userName"));
								zanEntity.setUsersId(zan_json.optString("usersId"));
								zanList.add(zanEntity);
							}
						}
						entity.setZanList(zanList);
						entity.setHavePraised(1);
						adapter.notifyDataSetChanged();
					} else if (-91 == status) {
						showToast(msg);
						PublicUtils.reLogin(FreshThingsActivity.this);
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

	/**
	 * 取消朋友圈点赞
	 * 
	 */
	public void cancleZan(String circleId, final TextView zan_tv, final FreshThingEntity entity) {
		// Counterpart of zanZan: on status 1 havePraised becomes 0 and the returned praise list is
		// taken as is. When that list is empty the row's like area is hidden on rebind.
		showProgressBar(true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("circleId", circleId);
		HttpUtil.doPostRequest(UrlsConstant.FRESH_CANCEL_ZAN_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mPtrFrameLayout.refreshComplete();
				showProgressBar(false);
				LogUtil.e("点赞返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (1 == status) {
						zan_tv.setText("赞");
						JSONObject data_json = info_json.optJSONObject("data");
						ArrayList<ZanEntity> zanList = new ArrayList<ZanEntity>();
						JSONArray zan_array = data_json.optJSONArray("praiseList");
						if (zan_array != null && zan_array.length() > 0) {
							for (int i = 0; i < zan_array.length(); i++) {
								ZanEntity zanEntity = new ZanEntity();
								JSONObject zan_json = (JSONObject) zan_array.get(i);
								zanEntity.setUserName(zan_json.optString("userName"));
								zanEntity.setUsersId(zan_json.optString("usersId"));
								zanList.add(zanEntity);
							}
						}
						entity.setZanList(zanList);
						entity.setHavePraised(0);
						adapter.notifyDataSetChanged();
					} else if (-91 == status) {
						showToast(msg);
						PublicUtils.reLogin(FreshThingsActivity.this);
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

	// 判断新鲜事列表是否有新的好友点赞评论我
	public void isHaveNewFriendMessage() {
		// Sends no parameters. The banner is shown only when the server returns a non-empty
		// headPic and a positive messageCount; for example, 3 gives "3条新消息". Otherwise the banner
		// keeps its current visibility.
		Map<String, String> map = new HashMap<String, String>();
		HttpUtil.doPostRequest(UrlsConstant.IS_HAVE_NEW_FRIENDMESSAGE_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("新鲜事列表判断是否有新的朋友@我点赞我返回信息", responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					if (1 == status) {
						JSONObject data_json = info_json.optJSONObject("data");
						String headPic = data_json.optString("headPic");
						int messageCount = data_json.optInt("messageCount");
						if (!TextUtils.isEmpty(headPic) && messageCount > 0) {
							is_shownewmessage_notice_ll.setVisibility(View.VISIBLE);
							MyApplication.getInstance().getImageLoader().displayImage(headPic, head_iv, MyApplication.option1_1);
							count_tv.setText(messageCount + "条新消息");
						}

						// The personal block sets the cover picture, head picture and name
						// whatever the message count is.
						JSONObject personal_json = data_json.optJSONObject("personal");
						String circleBackPic = personal_json.optString("circleBackPic");// 朋友圈封面图
						final String userName = personal_json.optString("userName");// 朋友圈昵称
						final String usersId = personal_json.optString("usersId");// 朋友圈用户Id
						String myheadPic = personal_json.optString("headPic");// 朋友圈头像
						MyApplication.getInstance().getImageLoader().displayImage(circleBackPic, bg_pengyouquan_iv, MyApplication.option1_2);
						MyApplication.getInstance().getImageLoader().displayImage(myheadPic, user_head_iv, MyApplication.option1_2);
						user_name_tv.setText("" + userName);
						// This listener replaces the one set from the local UserInfo, so the head
						// opens the feed of the user the server reported.
						user_head_iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(FreshThingsActivity.this, FriendFreshThingsActivity.class).putExtra("usersId", usersId).putExtra("usersName", userName));
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}

	// 添加内容评论回复
	public void popComment(View view, String somebody) {
		// Opens the input bar and records how far the tapped view lies below the list's visible
		// bottom, for the layout listener to scroll by. A non-empty somebody is shown as a reply
		// label. Callers set the target fields and clear the text first.
		commonEnterRoot.setVisibility(View.VISIBLE);
		Object poptv = view.getTag(R.id.pop_comment_tv);// poptv等于null代表点击的是底部弹出的框。poptv不等于null代表点击的是内容
		int[] location1 = new int[2];
		view.getLocationOnScreen(location1);
		int itemHeight = view.getHeight();
		int[] location2 = new int[2];
		fresh_things_lv.getLocationOnScreen(location2);
		int listHeight = fresh_things_lv.getHeight();
		oldListHigh = listHeight;// 第一次获取listview的高度
		if (poptv == null) {// 点击的是底部弹出的框
			// Example: tapped view top at 1400 and height 100, list top at 200 and height 1200,
			// gives 1400 + 100 - 1400 = 100 px; a tapped comment also adds the input bar's current
			// height.
			needScrollY = location1[1] + itemHeight - (location2[1] + listHeight);
		} else {// 点击的是内容
			needScrollY = location1[1] + itemHeight + commonEnterRoot.getHeight() - (location2[1] + listHeight);
		}
		// With cal1 reset, the next shrinking layout pass only adds to needScrollY and does not
		// scroll.
		cal1 = 0;
		if (TextUtils.isEmpty(somebody)) {
			someboby_tv.setText("");
			someboby_tv.setVisibility(View.GONE);
		} else {
			someboby_tv.setText(somebody);
			someboby_tv.setVisibility(View.VISIBLE);
		}
		comment.requestFocus();
		comment.setSelection(comment.getText().toString().length());
		PublicUtils.FreshSoftKeyboard(comment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_fresh_tv:
			if (MyApplication.getInstance().isLogin()) {
				Intent intent = new Intent(this, FreshAddActivity.class);
				// The feed is refreshed in onActivityResult when FreshAddActivity returns
				// RESULT_OK.
				startActivityForResult(intent, RESULT_EDIT_MAOPAO);
			} else {
				PublicUtils.reLogin(this);
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.bg_pengyouquan_iv:
			// Confirming the dialog opens the camera/album chooser for a new cover picture.
			DialogUtil.showChangePengyouquanBackgroudDialog(this, new DialogUtil.DialogBack() {
				@Override
				public void clickOK() {
					showPicPop();
				}

				@Override
				public void clickNO() {
				}
			});
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled camera, picker or crop does nothing. Camera
		// and album results both go to the cropper, and the crop result is saved and uploaded.
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERE_REQUESTCODE) {
				// The camera writes into headfile instead of returning data, so the file is
				// checked rather than the intent.
				if (headfile != null && headfile.exists()) {
					startPhotoZoom(Uri.fromFile(new File(headfile.getAbsolutePath())));
				}
			} else if (requestCode == PIC_REQUESTCODE) {
				if (data != null) {
					Uri selectedImage = data.getData();
					startPhotoZoom(selectedImage);
				}
			} else if (requestCode == CROP_PICTURE) {
				if (data != null) {
					setPicToView(data);
				}
			} else if(requestCode == RESULT_EDIT_MAOPAO){
				refresh();
			}
		}
	}

	public void showPop(View parent, int x, int y, ImageButton open_message_ib, TextView zan_tv, final ListViewForScrollView fresh_comments_lv, final FreshThingEntity entity) {
		// Builds a new popup on each call at the button's screen position, moved up by 13 units
		// scaled by MyApplication.sScale. update() applies the focusable and outside-touch
		// settings made after showAtLocation.
		open_message_ib.setImageResource(R.mipmap.icon_duihua);
		final View popView = inflater.inflate(R.layout.pop_fresh_show, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);/* 设置popwindow的动画 */
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y - 13 * (int) MyApplication.sScale);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();

		TextView pop_zan_tv = (TextView) popView.findViewById(R.id.pop_zan_tv);
		TextView pop_comment_tv = (TextView) popView.findViewById(R.id.pop_comment_tv);
		ImageButton back_ib = (ImageButton) popView.findViewById(R.id.back_ib);

		back_ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				popupWindow.dismiss();
				open_message_ib.setImageResource(R.mipmap.icon_duihua);
			}
		});

		// The label follows havePraised: 1 shows 取消, any other value shows 赞.
		if (entity.getHavePraised() == 1) {
			pop_zan_tv.setText("取消");
		} else {
			pop_zan_tv.setText("赞");
		}
		pop_zan_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
                // In both branches the popup closes first; a logged-out user is sent to reLogin
                // instead of the request.
                if (entity.getHavePraised()==0) {
                    popupWindow.dismiss();
                    if (MyApplication.getInstance().isLogin()) {
                        zanZan("" + entity.getCircleId(), zan_tv, entity);
                    } else {
                        PublicUtils.reLogin(FreshThingsActivity.this);
                    }
                }else{
                    popupWindow.dismiss();
                    if (MyApplication.getInstance().isLogin()) {
                        cancleZan("" + entity.getCircleId(), zan_tv, entity);
                    } else {
                        PublicUtils.reLogin(FreshThingsActivity.this);
                    }
                }
			}
		});
		pop_comment_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				popupWindow.dismiss();
				// Sets up a plain comment on this post: no reply target, empty text and label, and
				// this row's comment list and entity as the ones to rebind after sending.
				fresh_id_comment_str = "" + entity.getCircleId();
				fresh_id_comment_aite = "";
				comment.setText("");
				someboby_tv.setText("");
				fresh_add_comments_lv = fresh_comments_lv;//显示相应的回复内容
				add_entity = entity;
				popComment(paramView, "");
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				open_message_ib.setImageResource(R.mipmap.icon_duihua);
			}
		});
	}

	/**
	 * Click handler for each row's menu button; it carries that row's views and entity so showPop
	 * acts on that post. A click while the shared popup is showing only dismisses it, so opening
	 * the menu for another row then needs a second click.
	 */
	public class popAction implements View.OnClickListener {
		ImageButton open_message_ib;
		TextView zan_tv;
		ListViewForScrollView fresh_comments_lv;
		FreshThingEntity entity;

		public popAction(ImageButton open_message_ib, TextView zan_tv, ListViewForScrollView fresh_comments_lv, FreshThingEntity entity) {
			this.open_message_ib = open_message_ib;
			this.zan_tv = zan_tv;
			this.fresh_comments_lv = fresh_comments_lv;
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {
			int[] arrayOfInt = new int[2];
			// The popup is placed at the button's top-left corner on screen.
			v.getLocationOnScreen(arrayOfInt);
			int x = arrayOfInt[0];
			int y = arrayOfInt[1];
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				showPop(v, x, y, open_message_ib, zan_tv, fresh_comments_lv, entity);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open input bar; only a back press with the bar hidden reports the
		// leave time and finishes.
		if (commonEnterRoot.getVisibility() == View.VISIBLE) {
			commonEnterRoot.setVisibility(View.GONE);
		} else {
			tellMyleaveTime();
			finish();
		}
	}

	// 离开好友圈时间
	public void tellMyleaveTime() {
		// Posts an empty request and only logs the reply; the caller finishes the activity without
		// waiting for it.
		Map<String, String> map = new HashMap<String, String>();
		HttpUtil.doPostRequest(UrlsConstant.LEAVE_FRIENDCIRCLE_TIME_URL, map, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mPtrFrameLayout.refreshComplete();
				showProgressBar(false);
				LogUtil.e("离开朋友圈时间返回信息", responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				showProgressBar(false);
				LogUtil.e("code=" + e.getExceptionCode());
			}
		});
	}

	// 收藏朋友圈图片和文本
	public void collect_text_image(String senderId, String picPath, String content) {
		Map<String, String> map = new HashMap<String, String>();
		// Nothing is sent, and no progress bar is shown, when both picPath and content are empty;
		// otherwise only the non-empty ones go with senderId. Text posts pass an empty picPath and
		// pictures pass an empty content.
		if (!TextUtils.isEmpty(picPath) || !TextUtils.isEmpty(content)) {
			if (!TextUtils.isEmpty(picPath)) {
				map.put("picPath", picPath);
			}
			if (!TextUtils.isEmpty(content)) {
				map.put("content", content);
			}
			map.put("senderId", senderId);
			showProgressBar(true);
			HttpUtil.doPostRequest(UrlsConstant.PENGYOUQUAN_COLLECTION_TEXT_IMAGE_URL, map, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					showProgressBar(false);
					LogUtil.e("朋友圈收藏图片和文本信息返回信息", responseInfo.result);
					try {
						JSONObject info_json = new JSONObject(responseInfo.result);
						int status = info_json.optInt("status");
						String msg = info_json.optString("msg", "无法连接，请检查网络设置");
						if (1 == status) {
							showToast("已收藏成功");
						} else if (-91 == status) {
							showToast(msg);
							PublicUtils.reLogin(FreshThingsActivity.this);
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
					showToast("收藏失败");
					LogUtil.e("code=" + e.getExceptionCode());
				}
			});
		}
	}

	// 网络获取图片Adapter
	public class FreshThingsImageAdapter extends BaseAdapter {
		private ArrayList<String> imgs;

		public FreshThingsImageAdapter(ArrayList<String> imgs) {
			this.imgs = imgs;
		}

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public Object getItem(int position) {
			return imgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every position and convertView is not reused; each URL is
			// loaded into it through the universal image loader.
			final View view = inflater.inflate(R.layout.listitem_fresh_image_list, null);
			ImageView fresh_image = (ImageView) view.findViewById(R.id.fresh_image);
			ImageLoader.getInstance().displayImage(imgs.get(position), fresh_image, MyApplication.option1_1);
			return view;
		}
	}

	// 内容评论item
	public class FreshThingsCommentsAdapter extends BaseAdapter {
		private ArrayList<FreshContentEntity> contents;
		private String fresh_id;
		private ListViewForScrollView fresh_comments_lv;
		private FreshThingEntity entity1;

		public FreshThingsCommentsAdapter(ArrayList<FreshContentEntity> contents, String fresh_id, ListViewForScrollView fresh_comments_lv, FreshThingEntity entity1) {
			this.contents = contents;
			this.fresh_id = fresh_id;
			this.fresh_comments_lv = fresh_comments_lv;
			this.entity1 = entity1;
		}

		@Override
		public int getCount() {
			return contents.size();
		}

		@Override
		public Object getItem(int position) {
			return contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FreshContentEntity entity = contents.get(position);
			final View view = inflater.inflate(R.layout.listitem_fresh_comments_list, null);
			TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
			final TextView comment_tv = (TextView) view.findViewById(R.id.comment_tv);
			name_tv.setText(entity.getUserName() + ":");
			if (entity.getIsMyComment() == 1) {// 是我自己评论的
				String delete_word = "";
				// For the user's own comment the text is an optional "@name: " prefix, the content
				// and two spaces. xb skips the prefix and xe is one past the content, so the span
				// covers the last character: for content "hi" with no reply target, txt is "hi  ",
				// xb is 0, xe is 3 and the span runs from 3 to 4.
				final String txt = new StringBuilder().append(TextUtils.isEmpty(entity.getToUsersId()) ? "" : "@" + entity.getToUsersName() + ": ").append(entity.getContent()).append("  ").append(delete_word)
						.toString();
				SpannableString spannableString = new SpannableString(txt);
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void updateDrawState(@NonNull TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(getResources().getColor(R.color.text_red));
						ds.setUnderlineText(false);
						ds.clearShadowLayer();
					}

					@Override
					public void onClick(View widget) {

					}
				};
				int xb = TextUtils.isEmpty(entity.getToUsersId()) ? 0 : ("@" + entity.getToUsersName() + ": ").length();
				int xe = xb + entity.getContent().length() + 1;
				spannableString.setSpan(clickableSpan, xe, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				comment_tv.setText(spannableString);
				// LinkMovementMethod is needed for a ClickableSpan to receive clicks; this span's
				// own onClick does nothing.
				comment_tv.setMovementMethod(LinkMovementMethod.getInstance());
				comment_tv.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View paramView) {
						if (MyApplication.getInstance().isLogin()) {
							DialogUtil.showPublicDialog(FreshThingsActivity.this, "是否删除此评论?", true, new DialogUtil.DialogBack() {
								@Override
								public void clickOK() {
									deleteFreshContent("" + entity.getCircleCommentId(), fresh_id, fresh_comments_lv, entity1);
								}

								@Override
								public void clickNO() {

								}

							});
						} else {
							PublicUtils.reLogin(FreshThingsActivity.this);
						}
						// Returning false leaves the long press unconsumed, so releasing may still
						// deliver the click handled below.
						return false;
					}
				});
			} else {
				// Other users' comments get the same optional reply prefix as plain text, with no
				// span and no long-press delete.
				comment_tv.setText(new StringBuilder().append(TextUtils.isEmpty(entity.getToUsersId()) ? "" : "@" + entity.getToUsersName() + ": ").append(entity.getContent()).toString());
			}

			comment_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (MyApplication.getInstance().isLogin()) {
						// Tapping someone else's comment opens a reply to its author; taps on the
						// user's own comments, or while logged out, are ignored.
						if (!entity.getUsersId().equals(MyApplication.getInstance().getUserInfo().getUsersId())) {// 不是我自己的评论
							fresh_id_comment_str = fresh_id;
							fresh_id_comment_aite = entity.getUsersId();
							comment.setText("");
							someboby_tv.setText("");
							fresh_add_comments_lv = fresh_comments_lv;//显示相应的回复内容
							add_entity = entity1;
							popComment(comment_tv, "@" + entity.getUserName() + ": ");
						}
					}
				}
			});
			return view;
		}
	}

	/**
	 * Feed adapter that holds the same list object as the activity's freshThingEntitys, so changes
	 * from getFreshData, deletes and likes show after notifyDataSetChanged.
	 */
	public class FreshThingAdapter extends BaseAdapter {
		private ArrayList<FreshThingEntity> freshThingEntitys;

		public FreshThingAdapter(ArrayList<FreshThingEntity> freshThingEntitys) {
			this.freshThingEntitys = freshThingEntitys;
		}

		@Override
		public int getCount() {
			return freshThingEntitys.size();
		}

		@Override
		public Object getItem(int position) {
			return freshThingEntitys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final FreshThingEntity entity = freshThingEntitys.get(position);
			ViewHold viewHold;
			// Rows are recycled through the ViewHold tag, so every view state below is set on each
			// bind, not only when the row is first inflated.
			if (null == convertView) {
				viewHold = new ViewHold();
				convertView = inflater.inflate(R.layout.listitem_fresh_things_list, null);
				viewHold.head_civ = (CircleImageView) convertView.findViewById(R.id.head_civ);
				viewHold.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				viewHold.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
				viewHold.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
				viewHold.is_nozancomment_iv = (ImageView) convertView.findViewById(R.id.is_nozancomment_iv);
				viewHold.fresh_delete_tv = (TextView) convertView.findViewById(R.id.fresh_delete_tv);
				viewHold.open_message_ib = (ImageButton) convertView.findViewById(R.id.open_message_ib);
				viewHold.zan_count_tv = (TextView) convertView.findViewById(R.id.zan_count_tv);
				viewHold.dianzan_ll = (LinearLayout) convertView.findViewById(R.id.dianzan_ll);
				viewHold.fresh_gv = (ScrollGridView) convertView.findViewById(R.id.fresh_gv);
				viewHold.fresh_comments_lv = (ListViewForScrollView) convertView.findViewById(R.id.fresh_comments_lv);
				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHold) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(entity.getHeadPic(), viewHold.head_civ, MyApplication.option1_1);
			viewHold.head_civ.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					startActivity(new Intent(FreshThingsActivity.this, FriendFreshThingsActivity.class).putExtra("usersId", entity.getUsersId()).putExtra("usersName", entity.getUserName()));
				}
			});
			viewHold.name_tv.setText(entity.getUserName());
			viewHold.content_tv.setText(entity.getContent());
			// Long-pressing non-empty text opens dialog type 1, where option 1 copies and option 3
			// collects the text; option 2 does nothing here.
			viewHold.content_tv.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View paramView) {
					if (!TextUtils.isEmpty(entity.getContent())) {
						DialogUtil.showText_Image_Forward_Dialog(FreshThingsActivity.this, new DialogUtil.DialogBackFor3() {
							@Override
							public void click_1() {
								PublicUtils.setClipboard(FreshThingsActivity.this, entity.getContent());
								showToast("已复制");
							}

							@Override
							public void click_2() {

							}

							@Override
							public void click_3() {
								collect_text_image(entity.getUsersId(), "", entity.getContent());
							}
						}, 1);
					}
					return false;
				}
			});
			viewHold.time_tv.setText(entity.getCtime());
			ArrayList<ZanEntity> zanList = entity.getZanList();
			// Both views are hidden first because a recycled row may still show another post's
			// likes.
			viewHold.dianzan_ll.setVisibility(View.GONE);
			viewHold.is_nozancomment_iv.setVisibility(View.GONE);
			if (zanList != null && zanList.size() > 0) {
				viewHold.dianzan_ll.setVisibility(View.VISIBLE);
				viewHold.is_nozancomment_iv.setVisibility(View.VISIBLE);
				// Joins liker names with 、 and drops the last one: names A and B build "A、B、",
				// which shows as "A、B".
				StringBuffer zan_sb = new StringBuffer();
				for (int i = 0; i < zanList.size(); i++) {
					zan_sb.append(zanList.get(i).getUserName() + "、");
				}
				viewHold.zan_count_tv.setText(zan_sb.substring(0, zan_sb.length() - 1));
			}
			// The delete button is shown and wired only for the user's own posts (isMine 1) and
			// hidden for all others.
			viewHold.fresh_delete_tv.setVisibility(View.VISIBLE);
			if (entity.getIsMine() == 1) {
				viewHold.fresh_delete_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						if (MyApplication.getInstance().isLogin()) {
							DialogUtil.showPublicDialog(FreshThingsActivity.this, "确定删除吗?", true, new DialogUtil.DialogBack() {
								@Override
								public void clickOK() {
									deleteFreshThing("" + entity.getCircleId(), position);
								}

								@Override
								public void clickNO() {

								}
							});
						} else {
							PublicUtils.reLogin(FreshThingsActivity.this);
						}
					}
				});
			} else {
				viewHold.fresh_delete_tv.setVisibility(View.GONE);
			}
			// A new popAction on each bind ties the menu button to this row's current post and
			// views.
			viewHold.open_message_ib.setOnClickListener(new popAction(viewHold.open_message_ib, viewHold.zan_count_tv, viewHold.fresh_comments_lv, entity));

			// The thumbnails fill the grid, and the full-size URLs go to the viewer, which opens
			// at the tapped index.
			final ArrayList<String> bigPicUrls = new ArrayList<String>();
			ArrayList<String> smallPicUrls = new ArrayList<String>();
			for (int j = 0; j < entity.getCirclePicList().size(); j++) {
				bigPicUrls.add(entity.getCirclePicList().get(j).getPic_b());
				smallPicUrls.add(entity.getCirclePicList().get(j).getPic_s());
			}
			viewHold.fresh_gv.setAdapter(new FreshThingsImageAdapter(smallPicUrls));
			viewHold.fresh_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(FreshThingsActivity.this, ShowViewPagePicsActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("isShowDownload", true);
					intent.putStringArrayListExtra("pics_urls", bigPicUrls);
					startActivity(intent);
				}
			});

			viewHold.fresh_gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					// Dialog type 2 is the picture variant: option 2 downloads the full-size
					// picture and option 3 collects its URL. Returning true consumes the long
					// press, so the viewer does not also open.
					DialogUtil.showText_Image_Forward_Dialog(FreshThingsActivity.this, new DialogUtil.DialogBackFor3() {
						@Override
						public void click_1() {

						}

						@Override
						public void click_2() {
							String pic_url = entity.getCirclePicList().get(position).getPic_b();
							// The local name is the save root, then the current millisecond count,
							// then the URL's last path segment, so repeated saves of one picture
							// get different names.
							String pic_local = FileUtil.getSaveFilesRootPath() + System.currentTimeMillis() + fileNameOf(pic_url);
							showProgressBar(true);
							HttpUtil.addToDownloadFile(pic_url, pic_local, new RequestCallBack() {
								@Override
								public void onSuccess(ResponseInfo responseInfo) {
									showProgressBar(false);
								}

								@Override
								public void onFailure(HttpException e, String s) {
									showProgressBar(false);
									showToast("无法连接，请检查网络设置");
								}
							});
						}

						@Override
						public void click_3() {
							collect_text_image(entity.getUsersId(), bigPicUrls.get(position), "");
						}
					}, 2);
					return true;
				}
			});

			viewHold.fresh_comments_lv.setAdapter(new FreshThingsCommentsAdapter(entity.getCircleCommentList(), "" + entity.getCircleId(), viewHold.fresh_comments_lv, entity));
			// The divider image is also shown when the post has comments but no likes.
			if (entity.getCircleCommentList().size() > 0) {
				viewHold.is_nozancomment_iv.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHold {
			CircleImageView head_civ;
			TextView name_tv, content_tv, time_tv, fresh_delete_tv, zan_count_tv;
			ImageView is_nozancomment_iv;
			ListViewForScrollView fresh_comments_lv;
			ScrollGridView fresh_gv;
			ImageButton open_message_ib;
			LinearLayout dianzan_ll;
		}
	}

	/**
	 * 显示修改图片的对话框
	 * 
	 */
	private void showPicPop() {
		// Both choices store a new time-named file in headfile before starting. The camera path
		// first asks for the CAMERA permission with request code 101, whose outcome reaches the
		// annotated methods below.
		photoDialog = new PhotoDialog(FreshThingsActivity.this);
		photoDialog.setListener(new PhotoDialog.PhotoListener() {
			@Override
			public void onTakePhoto() {
				localImage = "head" + System.currentTimeMillis() + ".png"; // 照相获取图片
				headfile = FileUtil.getOrCreateFile(localImage);
				PermissionWen.needPermission(FreshThingsActivity.this, 101, Manifest.permission.CAMERA);
			}

			@Override
			public void onMyAlbum() { // 本地相册获取图片
				localImage = "head" + System.currentTimeMillis() + ".png";
				headfile = FileUtil.getOrCreateFile(localImage);
				selectPicFromLocal();
			}
		});
		photoDialog.show();
	}

	@PermissionSuccess(requestCode = 101)
	private void onPermissionSuccess() {
		LogUtil.e(TAG, "获取权限成功");
		// The camera opens only after request 101 is granted.
		selectPicFromCamera();
	}

	@PermissionFail(requestCode = 101)
	private void onPermissionFail() {
		showToast("获取权限失败");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		PermissionWen.onRequestPermissionsResult(FreshThingsActivity.this, requestCode, permissions, grantResults);
	}

	/**
	 * 用户拍照
	 * 
	 */
	public void selectPicFromCamera() {
		// Without external storage no picture is taken; otherwise the camera saves its full image
		// to headfile through EXTRA_OUTPUT and returns with CAMERE_REQUESTCODE.
		if (!FileUtil.isSDcardExist()) {
			showToast("SD卡不存在，不能拍照");
			return;
		}
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headfile)), CAMERE_REQUESTCODE);
	}

	/**
	 * 从图库获取图片
	 * 
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic content picker filtered to images is used; from 19 on, the media
		// store's image picker is used.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, PIC_REQUESTCODE);
	}

	private void setPicToView(Intent picdata) {
		// Reads the cropped bitmap from the crop result's "data" extra and writes it over headfile
		// as JPEG at quality 100. It uploads only when the written file is not empty. A missing
		// bitmap or a missing headfile ends without an upload, and errors are only printed.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			mChangeHead = extras.getParcelable("data");
			try {
				if (mChangeHead == null) {
					LogUtil.i("ME", "获取headImg为空");
					return;
				} else if (headfile != null && headfile.exists()) {

					FileOutputStream fos = new FileOutputStream(headfile);
					mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
					LogUtil.e("ME", "上传图片");
					LogUtil.e("ME", "图片大小=" + headfile.length() + "::::" + "文件名字" + headfile.getAbsolutePath());
					if (headfile.length() > 0) {
						changeUserHead(headfile);
					}
				} else {
					LogUtil.i("ME", "cameraFile为空或不存在");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 截图操作
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system cropper for a 4:3 crop scaled to 360 × 270 and returned inside the
		// result intent, which setPicToView reads under CROP_PICTURE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 270);
		intent.putExtra("return-data", true);
		intent.setFlags(262144);
		startActivityForResult(intent, CROP_PICTURE);
	}

	/**
	 * 修改朋友圈背景
	 * 
	 * @param file
	 */
	private void changeUserHead(File file) {
		// Uploads the file under the form name circleBackPic with no other parameters; on status 1
		// the header shows the cover URL the server returns.
		showProgressBar(true);
		Map<String, File> fileMap = new HashMap<String, File>();
		fileMap.put("circleBackPic", file);
		HttpUtil.uploadFile(UrlsConstant.CHANGE_PENGYOUQUAN_BACKGROUND_URL, null, fileMap, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				showProgressBar(false);
				LogUtil.e("ME", "更改朋友圈封面返回信息" + responseInfo.result);
				try {
					JSONObject info_json = new JSONObject(responseInfo.result);
					int status = info_json.optInt("status");
					String msg = info_json.optString("msg", "无法连接，请检查网络设置");
					if (1 == status) {
						JSONObject data_json = info_json.optJSONObject("data");
						String circleBackPic = data_json.optString("circleBackPic");
						MyApplication.getInstance().getImageLoader().displayImage(circleBackPic, bg_pengyouquan_iv, MyApplication.option1_2);
					} else if (-91 == status) {
						showToast(msg);
						PublicUtils.reLogin(FreshThingsActivity.this);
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
			public void onFailure(HttpException arg0, String arg1) {
				showProgressBar(false);
				showToast("无法连接，请检查网络设置");
				LogUtil.e("code=" + arg0.getExceptionCode());
			}
		});
	}

	// 收到KillEvent时关闭页面
	public void onEventMainThread(KillEvent event){
		finish();
	}

	/**
	 * Returns the last path segment of a URL or path with any query removed; backslashes count as
	 * separators and null gives an empty string. Example: "dir\sub/a.jpg?w=1" becomes
	 * "dir/sub/a.jpg?w=1", then "a.jpg?w=1", then "a.jpg". With no separator lastIndexOf gives -1,
	 * so the whole string is kept.
	 */
	private static String fileNameOf(String url) {
		if (url == null) {
			return "";
		}
		String name = url.replace('\\', '/');
		name = name.substring(name.lastIndexOf('/') + 1);
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		return name;
	}
}
