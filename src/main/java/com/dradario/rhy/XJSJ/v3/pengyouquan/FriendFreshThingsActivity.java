/*
 * Shows one user's posts, grouped into one row per local calendar day. The user is picked by the
 * "usersId" and "usersName" extras. getFreshData posts the current page and user id. The JSON
 * reply fills the header (cover, avatar, name) and is parsed into FreshThingEntity objects.
 * handlerData merges these into freshThingDayEntitys, the list that FreshThingDayAdapter renders.
 * Pull-to-refresh, load-more and the response callbacks share the page and isLoadMore state. When
 * the viewed user is the logged-in user, a gallery or camera image goes through onActivityResult
 * to a crop, then to an upload that replaces the cover.
 */
package com.dradario.rhy.XJSJ.v3.pengyouquan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.dradario.rhy.XJSJ.v3.view.ScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某个好友的朋友圈
 */
public class FriendFreshThingsActivity extends BaseFragmentActivity implements View.OnClickListener
{
    //一天的毫秒数
    public static final int DAY_TOTAL_MILLION_SECOND = 86400000;

    /**
     * Root view, inflated by hand in onCreate so showPicPop can anchor its bottom popup to it.
     */
    private View layoutView;
    //当前用户id和姓名
    private String usersId, usersName;

    //顶部listview的头部view
    private View headerView;
    /**
     * Header widgets, looked up in initData from the detached headerView. Each successful page
     * response refills them from the "personal" object. The cover and avatar are also click
     * targets handled by onClick.
     */
    private ImageView bg_pengyouquan_iv;
    private ImageView user_head_iv;
    private TextView user_name_tv;

    /**
     * Filled by ViewUtils.inject in initView. Any code that reads these injected fields must run
     * after that call.
     */
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_friend_name)
    private TextView tv_friend_name;//标题头部名字

    /**
     * Pull-to-refresh frame. Its handler in initData resets paging and reloads page 1.
     */
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;

    //今日内容控制
    private View today_headview;
    /**
     * Widgets of the today header. todayShow toggles today_tv and go_ll together.
     * go_addfreshthing_iv opens FreshAddActivity.
     */
    private ImageView go_addfreshthing_iv;
    private TextView today_tv;
    private LinearLayout go_ll;

    /**
     * Load-more wrapper around the list. Its handler advances page, and loadMoreFinish in the
     * request callbacks re-arms it.
     */
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;
    /**
     * Empty and error layouts. autoRefresh and notifyDataSetChanged switch these on or off in
     * place of the list frame.
     */
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;//没有数据
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;//请求错误

    /**
     * Day groups in the order posts were appended. FreshThingDayAdapter holds this same list
     * object, so it is changed in place with clear and add. Assigning a new list would leave the
     * adapter showing the old one.
     */
    private ArrayList<DayFreshThingList> freshThingDayEntitys = new ArrayList<>();
    private FreshThingDayAdapter adapter;

    /**
     * One-based page number sent to the server. Refresh sets it to 1, load-more raises it before
     * the request, and rollbackPage lowers it again when a request fails.
     */
    private int page = 1;
    /**
     * Cleared when a page returns fewer than 10 posts and set again on refresh. While false,
     * load-more requests are ignored.
     */
    private boolean isLoadMore = true;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is inflated first and kept in layoutView before setContentView, so it can
        // later serve as the popup anchor.
        super.onCreate(savedInstanceState);
        layoutView = getLayoutInflater().inflate(R.layout.activity_friendfreshthings, null);
        setContentView(layoutView);
        usersId = getIntent().getStringExtra("usersId");
        usersName = getIntent().getStringExtra("usersName");
        // Both extras must be non-empty. Otherwise the activity finishes without calling initView
        // or initData, so none of the view fields get set.
        if (!TextUtils.isEmpty(usersId) && !TextUtils.isEmpty(usersName))
        {
            initView();
            initData();
        } else
        {
            finish();
        }
    }

    private void initView()
    {
        // Fills the @ViewInject fields. initData dereferences them, so this call must come before
        // it.
        ViewUtils.inject(this);
        // Both header layouts are inflated without a parent. initData finds their children and
        // adds them to the list as header views.
        headerView = View.inflate(this, R.layout.head_newfreshmessage_layout, null);
        today_headview = View.inflate(this, R.layout.head_freshthing_up_phone_layout, null);


    }

    private void initData()
    {
        if (MyApplication.getInstance().getUserInfo() != null && MyApplication.getInstance().getUserInfo().getUsersId()
                .equals(usersId))
        {
        } else
        {
        }
        // findViewById works on these detached headers because their view trees already exist
        // after inflation.
        bg_pengyouquan_iv = (ImageView) headerView.findViewById(R.id.bg_pengyouquan_iv);
        user_head_iv = (ImageView) headerView.findViewById(R.id.user_head_iv);
        user_name_tv = (TextView) headerView.findViewById(R.id.user_name_tv);


        go_addfreshthing_iv = (ImageView) today_headview.findViewById(R.id.go_addfreshthing_iv);
        today_tv = (TextView) today_headview.findViewById(R.id.today_tv);
        go_ll = (LinearLayout) today_headview.findViewById(R.id.go_ll);

        // The back arrow only finishes the activity.
        iv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Shows the name from the intent until the first response replaces it with the server's
        // userName, when that is non-empty.
        tv_friend_name.setText("" + usersName);
        user_head_iv.setOnClickListener(this);
        bg_pengyouquan_iv.setOnClickListener(this);
        go_addfreshthing_iv.setOnClickListener(this);

        // Sets the default load-more footer view; loadMoreFinish in the request callbacks updates
        // it.
        load_more_list_view_container.useDefaultHeader();//加载更多头部设置
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler()
        {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer)
            {
                // After a short page has cleared isLoadMore, scrolling to the bottom sends no
                // request until a pull-to-refresh sets it again.
                if (isLoadMore)
                {
                    if (NetworkUtils.isNetOpen(FriendFreshThingsActivity.this))
                    {
                        // The page is advanced before the request and rolled back if the request
                        // fails, so that page number is requested again on the next load-more.
                        page = page + 1;
                        // Finish is reported when the asynchronous request returns, so the
                        // container starts no other load while this page is still in flight.
                        getFreshData();
                    } else
                    {
                        // Without a network the page stays unchanged, so the next load-more asks
                        // for the same page.
                        showToast(FriendFreshThingsActivity.this.getResources().
                                getString(R.string.no_network));
                    }
                }
            }
        });
        // The refresh header stays visible for at least 1000 ms.
        view_ptr_frame.setLoadingMinTime(1000);//加载数据至少多少毫秒
        view_ptr_frame.setPtrHandler(new PtrHandler()
        {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                // A pull starts a refresh only when the list itself is scrolled to its top, not
                // when any other child could scroll.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // Paging is reset before the request, so the response sees page 1, clears the old
                // groups and can enable load-more again.
                page = 1;
                isLoadMore = true;
                getFreshData();
                // Ends the pull gesture as soon as the request is sent. The list content changes
                // later, when the callback runs handlerData.
                view_ptr_frame.refreshComplete();
            }
        });

        // Headers are added in this order, cover header above the today header, and before
        // setAdapter. Older ListView versions reject addHeaderView after an adapter is set.
        listview_lv.addHeaderView(headerView);
        listview_lv.addHeaderView(today_headview);
        // The adapter gets the same list that handlerData changes, so notifyDataSetChanged is
        // enough to show new groups.
        adapter = new FreshThingDayAdapter(this, freshThingDayEntitys);
        listview_lv.setAdapter(adapter);

        //先隐藏今日动态，数据返回后再判断是否显示
        todayShow(8);

        // The first load goes through the refresh frame: autoRefresh triggers onRefreshBegin,
        // which requests page 1.
        autoRefresh();

        LogUtil.e("size=" + listview_lv.getFooterViewsCount());
    }

    /**
     * Acts only on View.VISIBLE (0) or View.GONE (8). Any other value, such as View.INVISIBLE,
     * leaves both views as they are. The 8 passed in initData is View.GONE.
     */
    public void todayShow(int visib)
    {
        if (visib == View.VISIBLE)
        {
            today_tv.setVisibility(View.VISIBLE);
            go_ll.setVisibility(View.VISIBLE);
        } else if (visib == View.GONE)
        {
            today_tv.setVisibility(View.GONE);
            go_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the current page and usersId as form fields. page is read when the map is built, so a
     * later change to page does not affect a request already sent. The reply must carry status,
     * msg and data with "personal" and "myCircleList".
     */
    public void getFreshData()
    {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        map.put("usersId", usersId);
        HttpUtil.doPostRequest(UrlsConstant.SOMEONE_FRESHLIST_BY_ID_URL, map, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                LogUtil.e("通过id得到某个好友的朋友圈列表返回信息", responseInfo.result);
                try
                {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt gives 0 when "status" is missing, so such a reply takes the final
                    // else branch: rollback plus the msg toast.
                    int status = info_json.optInt("status");
                    // The fallback text is used only when the reply has no "msg" field.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1)
                    {
                        JSONObject data_json = info_json.optJSONObject("data");
                        //朋友圈信息
                        JSONObject personal_json = data_json.optJSONObject("personal");
                        MyApplication.getInstance().getImageLoader().displayImage(personal_json.optString("circleBackPic")
                                , bg_pengyouquan_iv, MyApplication.option1_2);

                        MyApplication.getInstance().getImageLoader().displayImage(personal_json.optString("headPic")
                                , user_head_iv, MyApplication.option1_2);
                        String userName = personal_json.optString("userName");
                        user_name_tv.setText(userName + "");
                        // Falls back to the intent name when the server name is empty. For
                        // example, "" shows usersName, while "Li" shows "Li".
                        tv_friend_name.setText(TextUtils.isEmpty(userName) ? usersName : userName + "");
                        // getJSONArray throws JSONException when "myCircleList" is missing. The
                        // catch below then rolls the page back.
                        JSONArray fresh_list_array = data_json.getJSONArray("myCircleList");
                        // Page 1 clears the groups here and again inside handlerData. Later pages
                        // append to what is already shown.
                        if (page == 1)
                        {
                            freshThingDayEntitys.clear();
                        }
                        // A page smaller than 10 is treated as the last one. For example, 7 posts
                        // on page 3 stop further load-more. A full page of exactly 10 allows one
                        // more request, which may come back empty.
                        if (fresh_list_array.length() < 10)
                        {
                            isLoadMore = false;
                        }
                        ArrayList<FreshThingEntity> newFreshThings = new ArrayList<FreshThingEntity>();
                        //内容列表信息
                        for (int i = 0; i < fresh_list_array.length(); i++)
                        {
                            // The casts assume each array element is a JSON object; any other
                            // element type fails the cast.
                            JSONObject fresh_json = (JSONObject) fresh_list_array.get(i);
                            FreshThingEntity freshthingEntity = new FreshThingEntity();
                            freshthingEntity.setCircleId(fresh_json.optString("circleId", ""));
                            freshthingEntity.setUserName(fresh_json.optString("userName", ""));
                            freshthingEntity.setHeadPic(fresh_json.optString("headPic", ""));
                            freshthingEntity.setUsersId(fresh_json.optString("usersId", ""));
                            freshthingEntity.setCommentCount(fresh_json.optInt("commentCount", 0));
                            freshthingEntity.setGoodCount(fresh_json.optInt("goodCount", 0));
                            freshthingEntity.setContent(fresh_json.optString("content", ""));
                            // ctime is stored as given. Grouping and date display use originalTime
                            // below.
                            freshthingEntity.setCtime(fresh_json.optString("ctime", ""));

                            // Epoch milliseconds used for day grouping and date labels. A missing
                            // value becomes 0 and is grouped as that instant.
                            freshthingEntity.setOriginalTime(fresh_json.optLong("originalTime", 0));
                            freshthingEntity.setIsMine(fresh_json.optInt("isMine", 0));
                            freshthingEntity.setHavePraised(fresh_json.optInt("havePraised", 0));

                            //循环列表数据
                            ArrayList<PicBean> circlePics = new ArrayList<>();
                            JSONArray circlepic_array = fresh_json.optJSONArray("picList");
                            if (circlepic_array != null && circlepic_array.length() > 0)
                            {
                                for (int m = 0; m < circlepic_array.length(); m++)
                                {
                                    JSONObject circle_json = (JSONObject) circlepic_array.get(m);
                                    PicBean picBean = new PicBean();
                                    String b_pic_url = circle_json.optString("picUrl");
                                    String s_pic_url = circle_json.optString("smallPicUrl");
                                    picBean.setPic_b(b_pic_url);
                                    // The thumbnail falls back to the full picture URL when
                                    // smallPicUrl is empty, so every PicBean has a non-empty small
                                    // URL whenever picUrl is set.
                                    picBean.setPic_s(TextUtils.isEmpty(s_pic_url) ? b_pic_url : s_pic_url);
                                    circlePics.add(picBean);
                                }
                            }
                            // Each post always gets lists for pictures, likes and comments,
                            // possibly empty, never null.
                            freshthingEntity.setCirclePicList(circlePics);
                            ArrayList<ZanEntity> zanList = new ArrayList<ZanEntity>();
                            JSONArray zan_array = fresh_json.optJSONArray("praiseList");
                            if (zan_array != null && zan_array.length() > 0)
                            {
                                for (int n = 0; n < zan_array.length(); n++)
                                {
                                    JSONObject zan_json = (JSONObject) zan_array.get(n);
                                    ZanEntity zanBean = new ZanEntity();
                                    zanBean.setUserName(zan_json.optString("userName"));
                                    zanBean.setUsersId(zan_json.optString("usersId"));
                                    zanList.add(zanBean);
                                }
                            }
                            freshthingEntity.setZanList(zanList);

                            ArrayList<FreshContentEntity> contents = new ArrayList<>();
                            JSONArray comments_array = fresh_json.optJSONArray("commentList");
                            if (comments_array != null && comments_array.length() > 0)
                            {
                                for (int j = 0; j < comments_array.length(); j++)
                                {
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

                            newFreshThings.add(freshthingEntity);
                        }
                        LogUtil.e("ME", "解析成功了");
                        //得到朋友圈数据后处理
                        handlerData(page, newFreshThings);

                    } else if (status == -91)
                    {
                        // Status -91 rolls the page back like any other failure, then shows the
                        // message and sends the user through PublicUtils.reLogin.
                        rollbackPage();
                        //token过期重新登录(弹框提示)
                        showToast(msg);
                        PublicUtils.reLogin(FriendFreshThingsActivity.this);
                    } else
                    {
                        // Any other non-1 status keeps the current list and undoes the page
                        // advance from load-more.
                        rollbackPage();
                        showToast(msg);
                    }
                } catch (JSONException e)
                {
                    // Malformed JSON also undoes the page advance. Groups already shown are kept,
                    // apart from a page-1 clear that ran before the error.
                    rollbackPage();
                    e.printStackTrace();
                }
                // Runs after the status branches and the JSON catch, so the load-more container is
                // released whether or not parsing succeeded.
                load_more_list_view_container.loadMoreFinish(true, true);
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                // Network failure undoes the page advance, releases load-more and shows a fixed
                // message.
                rollbackPage();
                load_more_list_view_container.loadMoreFinish(true, true);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Never lets page drop below 1. A failed page 3 goes back to 2, and a failed page 1 stays 1.
     */
    private void rollbackPage()
    {
        if (page > 1)
        {
            page = page - 1;
        }
    }

    /**
     * Named for an event bus's main-thread delivery. A FreshThingEvent reloads from page 1 through
     * autoRefresh, unless there is no network.
     */
    public void onEventMainThread(FreshThingEvent event)
    {
        autoRefresh();
    }

    /**
     * Appends posts to day groups. For example, with a +8 h zone (28,800,000 ms), times
     * 950,000,000 and 1,000,000,000 both give (t + offset) / 86,400,000 = 11 and share a group,
     * while 900,000,000 gives 10 and starts a new one. A later page's first post joins the
     * previous page's last group when their days match.
     */
    public void handlerData(int page, ArrayList<FreshThingEntity> newFreshThings)
    {
        // An empty later page returns before any clearing or notify call. An empty first page goes
        // on, so the cleared list reaches the adapter and the owner's add-post entry is shown.
        if (newFreshThings == null || (newFreshThings.size() == 0 && page != 1))
        {
            return;
        }
        if (page == 1)
        {
            //第一页先清空数据
            freshThingDayEntitys.clear();
        }
        for (int m = 0; m < newFreshThings.size(); m++)
        {
            FreshThingEntity freshThingEntity = newFreshThings.get(m);
            // Day key is whole days since the epoch on the device's clock, so a group runs from
            // local midnight to local midnight.
            long originalTime = freshThingEntity.getOriginalTime();
            // Adding the local offset before dividing moves day boundaries to local midnight. With
            // 28,800,000 ms offset, UTC 16:00 on one day already counts as the next local day.
            long totaldays = (originalTime + TimeZone.getDefault().getOffset(originalTime)) / DAY_TOTAL_MILLION_SECOND;
            // The first post of page 1, or of an empty list, always opens a new group.
            if (freshThingDayEntitys.size() < 1)
            {
                DayFreshThingList newDayFreshThingList = new DayFreshThingList();
                ArrayList<FreshThingEntity> freshThingEntities = new ArrayList<>();
                freshThingEntities.add(freshThingEntity);
                newDayFreshThingList.setFreshThingEntities(freshThingEntities);
                newDayFreshThingList.setTotaldays(totaldays);
                newDayFreshThingList.setOtime(freshThingEntity.getOriginalTime());
                freshThingDayEntitys.add(newDayFreshThingList);
            } else
            {
                //与最后一天比较，同一天的归入同一组
                DayFreshThingList dayFreshThing = freshThingDayEntitys.get(freshThingDayEntitys.size() - 1);
                // Only the last group is checked, so a day's posts share a group only when they
                // arrive one after another. A post from another day in between starts a second
                // group for the same day.
                if (totaldays == dayFreshThing.getTotaldays())
                {
                    dayFreshThing.getFreshThingEntities().add(freshThingEntity);
                } else
                {
                    DayFreshThingList newDayFreshThingList = new DayFreshThingList();
                    ArrayList<FreshThingEntity> freshThingEntities = new ArrayList<>();
                    freshThingEntities.add(freshThingEntity);
                    newDayFreshThingList.setFreshThingEntities(freshThingEntities);
                    newDayFreshThingList.setTotaldays(totaldays);
                    newDayFreshThingList.setOtime(freshThingEntity.getOriginalTime());
                    freshThingDayEntitys.add(newDayFreshThingList);
                }

            }
        }
        // The list is empty here only when a first page came back with no posts. The loop above
        // always adds at least one group when newFreshThings is non-empty.
        if (freshThingDayEntitys.size() == 0)
        {
            //今天显示
            if (MyApplication.getInstance().getUserInfo() != null && MyApplication.getInstance().getUserInfo()
                    .getUsersId().equals(usersId))
            {
                // With no posts at all, the today row appears only for the owner, who is offered
                // the add-post entry. Other users' views keep it hidden.
                todayShow(View.VISIBLE);
            }
        } else
        {
            // The today check runs only for page 1 and looks only at the first post in the reply.
            if (page == 1)
            {
                //第一次的时候判断一下
                long originalTime = newFreshThings.get(0).getOriginalTime();
                // java.sql.Date extends java.util.Date. getYear, getMonth and getDate use the
                // default time zone, matching the local-day grouping above.
                Date o_date = new Date(originalTime);
                Date now_date = new Date(System.currentTimeMillis());
                // When the first post is from today, the today header is hidden, because the today
                // day row carries its own entry instead.
                if (o_date.getYear() == now_date.getYear() && o_date.getMonth() == now_date.getMonth()
                        && o_date.getDate() == now_date.getDate())
                {
                    //是今天发的
                    todayShow(View.GONE);
                } else
                {
                    //不是今天发的
                    if (MyApplication.getInstance().getUserInfo() != null && MyApplication.getInstance().getUserInfo()
                            .getUsersId().equals(usersId))
                    {
                        // No post today: the owner sees the today header with the add-post entry.
                        // For other users it keeps whatever visibility it had before.
                        todayShow(View.VISIBLE);
                    }
                }
            }
        }
        //要刷新一下
        adapter.notifyDataSetChanged();

    }

    /**
     * Refreshes the adapter and swaps the frame for the empty layout when there are no groups.
     * handlerData calls adapter.notifyDataSetChanged directly and does not go through here.
     */
    public void notifyDataSetChanged()
    {
        adapter.notifyDataSetChanged();

        //给页面控制隐藏显示
        if (freshThingDayEntitys.size() == 0)
        {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else
        {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The View parameter fits a layout onClick handler. It is a retry that repeats autoRefresh.
     */
    public void loading_again(View view)
    {
        autoRefresh();
    }

    /**
     * Without a network, shows the error layout and a toast, then returns with the frame
     * untouched. Otherwise it schedules the frame's own refresh, whose handler resets paging and
     * loads page 1.
     */
    private void autoRefresh()
    {

        if (!NetworkUtils.isNetOpen(FriendFreshThingsActivity.this))
        {
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(FriendFreshThingsActivity.this.getResources().
                    getString(R.string.no_network));
            return;
        }
        // The refresh runs 150 ms later on the frame's message queue, so the two hide calls below
        // take effect first.
        view_ptr_frame.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                view_ptr_frame.autoRefresh();
            }
        }, 150);
        load_no_result_ll.setVisibility(View.GONE);
        load_error_ll.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // Both the today header entry and the adapter's day-row header open the same post editor.
        case R.id.go_addfreshthing_iv://头部去发表新动态
            startActivity(new Intent(this, FreshAddActivity.class));
            break;
        // Changing the cover needs a login, and the viewed usersId must equal the logged-in user's
        // id. usersId is non-null here because onCreate finishes early otherwise.
        case R.id.bg_pengyouquan_iv://变换背景
            if (MyApplication.getInstance().isLogin())
            {
                UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                if (userInfo != null && usersId.equals(userInfo.getUsersId()))
                {
                    DialogUtil.showChangePengyouquanBackgroudDialog(this, new DialogUtil.DialogBack()
                    {
                        @Override
                        public void clickOK()
                        {
                            showPicPop();
                        }

                        @Override
                        public void clickNO()
                        {
                        }
                    });
                }
            }
        }
    }

    /**
     * Bottom sheet as wide as the window, with gallery, camera and cancel. setFocusable makes it
     * take touches and the back key while shown.
     */
    private void showPicPop()
    {
        View view = getLayoutInflater().inflate(R.layout.pop_choose_photo, null);
        Button photostore_bt = (Button) view.findViewById(R.id.photostore_bt);
        Button takephoto_bt = (Button) view.findViewById(R.id.takephoto_bt);
        Button cancel_bt = (Button) view.findViewById(R.id.cancel_bt);
        final PopupWindow window = new PopupWindow(view, (int) PixelUtil.getWindowWid(this),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        window.setAnimationStyle(R.style.ButtomInOutAnim);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xffdfdfdf));
        window.showAtLocation(layoutView, Gravity.BOTTOM, 0, 0);

        photostore_bt.setOnClickListener(new View.OnClickListener()
        {// 从本机
            @Override
            public void onClick(View v)
            {
                // Each attempt builds a fresh "head" + millis + ".png" name, so a new capture
                // never reuses an older file. headfile must be set before the picker starts,
                // because onActivityResult and setPicToView read it.
                localImage = "head" + System.currentTimeMillis() + ".png";
                headfile = FileUtil.getOrCreateFile(localImage);
                selectPicFromLocal();
                window.dismiss();
            }
        });

        takephoto_bt.setOnClickListener(new View.OnClickListener()
        {// 拍照
            @Override
            public void onClick(View v)
            {

                localImage = "head" + System.currentTimeMillis() + ".png";
                headfile = FileUtil.getOrCreateFile(localImage);
                selectPicFromCamera();
                window.dismiss();
            }
        });
        cancel_bt.setOnClickListener(new View.OnClickListener()
        {// 取消
            @Override
            public void onClick(View v)
            {
                window.dismiss();
            }
        });
    }

    /**
     * 从相机获取
     */
    @SuppressLint("NewApi")
    public void selectPicFromCamera() {
        // Camera capture is refused without external storage. The camera writes its full image
        // into headfile via EXTRA_OUTPUT, so the result intent may carry no data.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(headfile)),
                CAMERE_REQUESTCODE);
    }

    /**
     * 从图库获取
     */
    @SuppressLint("NewApi")
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic image content picker is used. From 19 on, the media store's
        // external image list is picked from directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, PIC_REQUESTCODE);
    }

    // 照片选取请求码
    public static final int PIC_REQUESTCODE = 200;

    /**
     * Shared across the asynchronous picker flow: set when a source is chosen, read when its
     * result comes back, overwritten by the cropped bitmap.
     */
    private String localImage;
    public static final int CAMERE_REQUESTCODE = 300;// 照相请求码
    private File headfile;


    // 裁剪后的图片
    private Bitmap mChangeHead;


    /**
     * 裁剪完成后调用这里
     */
    private void setPicToView(Intent picdata)
    {
        // The crop activity returns the bitmap in extras under "data" because startPhotoZoom asks
        // for return-data.
        Bundle extras = picdata.getExtras();
        if (extras != null)
        {
            mChangeHead = extras.getParcelable("data");

            try
            {
                if (mChangeHead == null)
                {
                    LogUtil.i("ME", "获取headImg为空");
                    return;
                }
                // The cropped bitmap replaces the contents of headfile, compressed as JPEG at
                // quality 100. It is uploaded only if the written file is non-empty.
                if (headfile != null && headfile.exists())
                {
                    FileOutputStream fos = new FileOutputStream(headfile);
                    mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    LogUtil.e("ME","上传图片");
                    LogUtil.e("ME","图片大小="+headfile.length()+"::::文件名字"+headfile.getAbsolutePath());
                    if (headfile.length() > 0)
                    {
                        changeUserHead(headfile);
                    }
                } else
                {
                    LogUtil.i("ME", "cameraFile为空或不存在");
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Opens the system crop action for the given image. The result comes back with CROP_PICTURE
     * (7) and is handled by setPicToView.
     */
    public void startPhotoZoom(Uri uri) {
        // A 4:3 crop for the 360x270 output. return-data makes the bitmap come back in the result
        // extras under "data".
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 270);
        intent.putExtra("return-data", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, CROP_PICTURE);
    }
    /**
     * Request code for the crop step, alongside PIC_REQUESTCODE 200 and CAMERE_REQUESTCODE 300, so
     * onActivityResult can tell the three apart.
     */
    private static final int CROP_PICTURE = 7;


    /**
     * Uploads the file as the "circleBackPic" part with no extra parameters. The progress bar
     * stays up until either callback runs. On status 1 the returned URL replaces the cover image
     * directly, without reloading the page.
     */
    private void changeUserHead(File file)
    {
        showProgressBar(true);
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("circleBackPic", file);

        HttpUtil.uploadFile(UrlsConstant.CHANGE_PENGYOUQUAN_BACKGROUND_URL, null, fileMap, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                showProgressBar(false);
                LogUtil.e("ME", "更改朋友圈封面返回信息" + responseInfo.result);
                try
                {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1)
                    {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // The new cover URL comes from the upload response, not from the local
                        // file, so the header shows what the server stored.
                        String circleBackPic = data_json.optString("circleBackPic");
                        MyApplication.getInstance().getImageLoader().displayImage(circleBackPic, bg_pengyouquan_iv,
                                MyApplication.option1_2);
                    } else if (status == -91)
                    {
                        //token过期重新登录(弹框提示)
                        showToast(msg);
                        PublicUtils.reLogin(FriendFreshThingsActivity.this);
                    } else
                    {
                        showToast(msg);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Drives the chain: camera or gallery result goes to crop, and the crop result goes to
     * setPicToView and then the upload. Results other than RESULT_OK, such as a cancel, do
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == CAMERE_REQUESTCODE)
            {// 拍照
                // The camera returns no image in data because it wrote into headfile, so the crop
                // is fed a file URI to that path.
                if (headfile != null && headfile.exists())
                {
                    File changeIconfile = new File(headfile.getAbsolutePath());
                    //裁剪
                    Uri uri = Uri.fromFile(changeIconfile);
                    startPhotoZoom(uri);
                }
            } else if (requestCode == PIC_REQUESTCODE)
            {// 本机
                // The gallery returns the chosen image's URI in data, which is passed on to the
                // crop.
                if (data != null)
                {
                    Uri selectedImage = data.getData();
                    //裁剪
                    startPhotoZoom(selectedImage);
                }
            }
            else  if (requestCode ==CROP_PICTURE)
                if(data != null) {
                    // A crop result without an intent is ignored. Otherwise its extras carry the
                    // bitmap.
                    setPicToView(data);
                }
        }
    }


    /**
     * 动态中多张图片的列表adapter
     */
    public class FreshThingsImageAdapter extends BaseAdapter
    {
        /**
         * Thumbnail URLs, at most four, as built by FreshThingAdapter.
         */
        private ArrayList<String> imgs;

        public FreshThingsImageAdapter(ArrayList<String> imgs)
        {
            this.imgs = imgs;
        }

        @Override
        public int getCount()
        {
            return imgs.size();
        }

        @Override
        public Object getItem(int position)
        {
            return imgs.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Inflates a new cell on each call without using convertView, then loads the image by
            // URL through the image loader singleton.
            View view = LayoutInflater.from(FriendFreshThingsActivity.this).inflate(R.layout.listitem_fresh_image_list2, null);
            ImageView fresh_image = (ImageView) view.findViewById(R.id.fresh_image);
            ImageLoader.getInstance().
                    displayImage(imgs.get(position), fresh_image, MyApplication.option1_1);
            return view;
        }
    }

    /**
     * One row per day group. Each row holds a nested ListViewForScrollView whose own
     * FreshThingAdapter lists that day's posts.
     */
    class FreshThingDayAdapter extends BaseArrayListAdapter
    {
        private ArrayList<DayFreshThingList> beans;
        /**
         * One add-post header shared by all rows. onInitView detaches it from a row's list before
         * attaching it again, and attaches it only to the owner's today row.
         */
        private View head_v;
        //顶部到发表动态
        private ImageView to_addfreshthing_iv;

        /**
         * The header is built once, and its click handler starts FreshAddActivity from the context
         * given here.
         */
        public FreshThingDayAdapter(final Context context, ArrayList<DayFreshThingList> beans)
        {
            super(context, beans);
            this.beans = beans;

            head_v = LayoutInflater.from(FriendFreshThingsActivity.this).
                    inflate(R.layout.head_freshdaything_photo_layout, null);
            to_addfreshthing_iv = (ImageView) head_v.findViewById(R.id.to_addfreshthing_iv);
            to_addfreshthing_iv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    context.startActivity(new Intent(context, FreshAddActivity.class));
                }
            });
        }

        @Override
        public int getContentView()
        {
            return R.layout.item_someone_freshthing_day_list;
        }

        @Override
        public void onInitView(View view, int position)
        {
            // position indexes the shared freshThingDayEntitys list directly.
            final DayFreshThingList bean = beans.get(position);
            ListViewForScrollView fresh_lv = (ListViewForScrollView) get(view, R.id.fresh_lv);
            TextView time1_tv = (TextView) get(view, R.id.time1_tv);
            TextView time2_tv = (TextView) get(view, R.id.time2_tv);
            TextView is_showtoday_tv = (TextView) get(view, R.id.is_showtoday_tv);


            long otime = bean.getOtime();
            LogUtil.e("otime="+otime);
            Date date = new Date(otime);
            LogUtil.e("时间="+new SimpleDateFormat("yyyyMMdd_HHmmss").format(date));
            Date now_data = new Date(System.currentTimeMillis());

            // A recycled row is reset first: today label hidden and the shared header removed. The
            // today branch then turns on only what it needs.
            is_showtoday_tv.setVisibility(View.GONE);
            fresh_lv.removeHeaderView(head_v);
            // Compares calendar fields in the default time zone against the group's otime, the
            // time of the first post that opened the group.
            if (date.getYear() == now_data.getYear() && date.getMonth() == now_data.getMonth()
                    && date.getDate() == now_data.getDate())
            {
                //显示
                is_showtoday_tv.setVisibility(View.VISIBLE);
                // Today shows no date; a recycled row would keep an earlier day's.
                time1_tv.setText("");
                time2_tv.setText("");
                if (MyApplication.getInstance().getUserInfo() != null && MyApplication.getInstance()
                        .getUserInfo().getUsersId().equals(usersId))
                {
                    // The add-post header goes only into the today row, and only when the viewer
                    // owns this page.
                    fresh_lv.addHeaderView(head_v);
                }
                fresh_lv.setAdapter(new FreshThingAdapter(FriendFreshThingsActivity.this, bean.getFreshThingEntities()));
            } else
            {
                final int day = date.getDate();
                // Zero-pads the day of the month: day 7 shows "07", day 23 shows "23".
                time1_tv.setText(day < 10 ? "0" + day  : "" + day );
                // getMonth is zero-based, so +1 is needed. A value of 2 shows "3月".
                time2_tv.setText(date.getMonth()+1 + "月");
                fresh_lv.setAdapter(new FreshThingAdapter(FriendFreshThingsActivity.this, bean.getFreshThingEntities()));
            }

        }

    }

    /**
     * One row per post inside a day row's nested list. It shows pictures and text, and any tap on
     * the row opens the post's detail screen.
     */
    class FreshThingAdapter extends BaseArrayListAdapter
    {
        private ArrayList<FreshThingEntity> beans;

        public FreshThingAdapter(Context context, ArrayList<FreshThingEntity> beans)
        {
            super(context, beans);
            this.beans = beans;
        }

        @Override
        public int getContentView()
        {
            return R.layout.item_someone_freshthing_list;
        }

        @Override
        public void onInitView(View view, int position)
        {
            final FreshThingEntity bean = beans.get(position);

            //图片显示
            ImageView pic_iv = (ImageView) get(view, R.id.pic_iv);
            TextView content_tv = (TextView) get(view, R.id.content_tv);
            TextView imgnum_tv = (TextView) get(view, R.id.imgnum_tv);
            ScrollGridView fresh_img_gv = (ScrollGridView) get(view, R.id.fresh_img_gv);


            // Never null for parsed posts, since getFreshData always sets a list. The null checks
            // also cover entities built elsewhere.
            final ArrayList<PicBean> circlePicList = bean.getCirclePicList();
            pic_iv.setVisibility(View.GONE);
            // One picture is shown large from its small URL and the grid is hidden. Two or more go
            // into the grid instead. With none, the large image stays hidden and the grid keeps
            // its previous visibility.
            if (circlePicList != null && circlePicList.size() == 1)
            {
                PicBean picBean = circlePicList.get(0);
                MyApplication.getInstance().getImageLoader().displayImage(picBean.getPic_s(), pic_iv, MyApplication
                        .option1_1);
                pic_iv.setVisibility(View.VISIBLE);
                fresh_img_gv.setVisibility(View.GONE);
            } else if (circlePicList != null && circlePicList.size() > 1)
            {
                pic_iv.setVisibility(View.GONE);
                fresh_img_gv.setVisibility(View.VISIBLE);
                ArrayList<String> imgs = new ArrayList<String>();
                // Only the first four small URLs go to the grid. With 6 pictures, 4 thumbnails
                // appear and imgnum_tv reads 共6张.
                for (int i = 0; i < circlePicList.size(); i++)
                {
                    if (i < 4)
                    {
                        imgs.add(circlePicList.get(i).getPic_s());
                    }
                }
                fresh_img_gv.setAdapter(new FreshThingsImageAdapter(imgs));
            }

            // A tap on any thumbnail opens the same post detail as tapping the row, keyed by
            // circleId.
            fresh_img_gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    startActivity(new Intent(FriendFreshThingsActivity.this, FreshThingDetailActivity.class)
                            .putExtra("circleId", bean.getCircleId()));
                }
            });


            //图片显示结束

            if (circlePicList != null && circlePicList.size() > 0)
            {
                // The count text is set only when the post has pictures.
                imgnum_tv.setText("共" + circlePicList.size() + "张");
            }
            content_tv.setText(bean.getContent());

            // Passes only circleId. The detail screen gets everything else by that id.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startActivity(new Intent(FriendFreshThingsActivity.this, FreshThingDetailActivity.class)
                            .putExtra("circleId", bean.getCircleId()));
                }
            });
        }

    }

    class DayFreshThingList
    {
        //总天数
        private long totaldays;
        //发表时间
        private long otime;
        /**
         * Holds one day's posts. totaldays is the local-day key compared in handlerData. otime is
         * the time of the group's first post, used for the row's date label and the today test.
         */
        private ArrayList<FreshThingEntity> freshThingEntities;

        public long getOtime()
        {
            return otime;
        }

        public void setOtime(long otime)
        {
            this.otime = otime;
        }

        public long getTotaldays()
        {
            return totaldays;
        }

        public void setTotaldays(long totaldays)
        {
            this.totaldays = totaldays;
        }

        public ArrayList<FreshThingEntity> getFreshThingEntities()
        {
            return freshThingEntities;
        }

        public void setFreshThingEntities(ArrayList<FreshThingEntity> freshThingEntities)
        {
            this.freshThingEntities = freshThingEntities;
        }

    }


    /**
     * A KillEvent closes this screen.
     */
    public void onEventMainThread(KillEvent event)
    {
        finish();
    }

}
