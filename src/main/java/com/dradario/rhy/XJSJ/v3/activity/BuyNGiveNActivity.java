/*
 * Edits a buy-N-give-N sales promotion, sent to the server as type 3. It loads the saved promotion
 * name and start and end times together with a paged list of its goods. The user can change the
 * times through a shared DateAndTimeSelector and post the name and times back. Pull-to-refresh
 * resets page to 1 and reloads everything, while load-more advances page. startDate and endDate
 * are the values that save sends; the two time TextViews only display them. An AddSalesEvent
 * triggers a fresh reload and a KillEvent closes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.MarketingGoodsAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.bean.SalesTypeBean;
import com.dradario.rhy.XJSJ.v3.util.Event.AddSalesEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.DateAndTimeSelector;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 买N送N界面
 */
public class BuyNGiveNActivity extends BaseFragmentActivity implements View.OnClickListener, DateAndTimeSelector.OnSelectListener {
    @ViewInject(R.id.save_bt)
    private Button save_bt;
    @ViewInject(R.id.start_time_tv)
    private TextView start_time_tv;//开始时间
    @ViewInject(R.id.end_time_tv)
    private TextView end_time_tv;//结束时间
    @ViewInject(R.id.add_good_tv)
    private TextView add_good_tv;//添加商品
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;
    @ViewInject(R.id.load_more_list_view_ptr_frame)
    private PtrClassicFrameLayout load_more_list_view_ptr_frame;
    @ViewInject(R.id.new_good_lv)
    private ListView new_good_lv;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;//网络、服务器加载失败
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;//没有获取到数据
    @ViewInject(R.id.name_et)
    private EditText name_et;//活动名称

    /**
     * The same list object is handed to the adapter, so getSaleSendGoodsList changes it in place
     * and then calls notifyDataSetChanged; assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
    private MarketingGoodsAdapter adapter = null;
    /**
     * Used only for display, at minute precision; save sends the full millisecond values of
     * startDate and endDate, not this formatted text.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private DateAndTimeSelector dateSelector;
    /**
     * Records which time field the open dialog belongs to; onSelecteFinish uses it to decide
     * whether the picked date replaces startDate or endDate.
     */
    private TextView currentTimeTextView;
    private Date startDate, endDate;
    private View headerView;
    /**
     * One-based index of the last requested goods page, shared by refresh, load-more and both
     * response callbacks.
     */
    private int page = 1;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyngiven);
        initView();
        initData();
    }

    private void initView() {
        // The header layout is inflated and injected first so fields whose views live in it are
        // filled; the second inject fills the remaining fields from the activity's content view.
        headerView = View.inflate(this, R.layout.view_buyngiven_header, null);
        ViewUtils.inject(this, headerView);
        ViewUtils.inject(this);
        initTopBarForLeft("买N送N");
        add_good_tv.setOnClickListener(this);
        start_time_tv.setOnClickListener(this);
        end_time_tv.setOnClickListener(this);
        save_bt.setOnClickListener(this);
        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                //获取数据
                if (NetworkUtils.isNetOpen(BuyNGiveNActivity.this)) {
                    // The page number goes up before the request is sent and goes back when it
                    // fails. A pull to refresh resets it to 1. Load-more is marked finished when
                    // the response arrives.
                    page++;
                    getSaleSendGoodsList();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
        // The refresh header stays visible for at least 1000 ms even when refreshComplete is
        // called sooner, as onRefreshBegin does.
        load_more_list_view_ptr_frame.setLoadingMinTime(1000);
        load_more_list_view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                // Checks the list itself rather than the passed content view, so a pull starts a
                // refresh only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, new_good_lv, view2);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // refreshComplete runs right after the request is sent, not when the response
                // arrives, so the header closes on the minimum-time rule while the progress bar
                // shown by the request covers the wait.
                page = 1;
                getSaleSendGoodsList();
                load_more_list_view_ptr_frame.refreshComplete();
            }
        });

    }

    private void initData() {
        // Defaults before any server data: start is now and end is exactly one day later, e.g.
        // opened at 09:30 the fields show 09:30 today and 09:30 tomorrow; a successful page-1 load
        // replaces both.
        startDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        cal.add(Calendar.DAY_OF_YEAR, 1);
        endDate = cal.getTime();
        start_time_tv.setText(simpleDateFormat.format(startDate));
        end_time_tv.setText(simpleDateFormat.format(endDate));
        adapter = new MarketingGoodsAdapter(BuyNGiveNActivity.this, goodsList, 3, 0);
        // Added before setAdapter, which older ListView versions require for header views; because
        // of it, list positions are one higher than the matching goodsList indexes.
        new_good_lv.addHeaderView(headerView);
        new_good_lv.setAdapter(adapter);
        // Starts the first load: autoRefresh on the frame calls onRefreshBegin, which requests
        // page 1.
        load_more_list_view_ptr_frame.autoRefresh();
    }


    /**
     * Public and taking a View so it can be bound as a click handler; it retries through
     * autoRefresh, which checks the network first.
     */
    public void loading_again(View view) {
        //请求数据
        autoRefresh();
    }


    @Override
    public void onClick(View view) {
        if (view == add_good_tv) {
            Intent intent = new Intent(this, AddMarketingGoodActivity.class);
            intent.putExtra("type", 3);
            startActivity(intent);
        } else if (view == start_time_tv) {
            // The selector is created on first use and then shared by both time fields;
            // currentTimeTextView is what tells the callback which of the two is being edited.
            if (dateSelector == null) {
                dateSelector = new DateAndTimeSelector(this);
                dateSelector.setOnSelectListener(this);
            }
            dateSelector.showSelectDateDialog(startDate);
            currentTimeTextView = start_time_tv;//记录当前正在设置的值
        } else if (view == end_time_tv) {
            if (dateSelector == null) {
                dateSelector = new DateAndTimeSelector(this);
                dateSelector.setOnSelectListener(this);
            }
            dateSelector.showSelectDateDialog(endDate);
            currentTimeTextView = end_time_tv;
        } else if (view == save_bt) {
            long startTime = startDate.getTime();
            long endTime = endDate.getTime();
            String name = name_et.getText().toString().trim();
            // Equal times are rejected too, e.g. start and end both at 10:00 give the toast; the
            // time check runs before the name check, so only one problem is reported per tap.
            if (endTime <= startTime) {
                BuyNGiveNActivity.this.showToast("结束时间不能小于开始时间");
            } else if (TextUtils.isEmpty(name)) {
                showToast("活动名称不能为空");
            } else {
                saveBuyNGiveNInfo(name, startTime, endTime);
            }
        }
    }

    private void saveBuyNGiveNInfo(String name, long startTime, long endTime) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        // Times go out as epoch milliseconds in decimal text, taken from the Dates rather than
        // from the displayed strings.
        map.put("stime", String.valueOf(startTime));
        map.put("etime", String.valueOf(endTime));
        map.put("type", "3");
        HttpUtil.doPostRequest(UrlsConstant.SAVE_SALES_INFO, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("保存限时折扣返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        BuyNGiveNActivity.this.showToast("保存成功");
                        // On success the screen closes 500 ms later through mHandler; status -91
                        // calls PublicUtils.reLogin after the message toast, and every other
                        // status only shows msg.
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 500);
                    } else if (status == -91) {
                        BuyNGiveNActivity.this.showToast(msg);
                        PublicUtils.reLogin(BuyNGiveNActivity.this);
                    } else {
                        BuyNGiveNActivity.this.showToast(msg);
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

    private void getSaleSendGoodsList() {
        // Shown for every page request, whether from refresh or load-more, and hidden first in
        // both callbacks.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("salesType", "3");
        map.put("page", String.valueOf(page));
        HttpUtil.doPostRequest(UrlsConstant.GET_GOODSLIST_BY_SALESTYPE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("买N送N返回信息", responseInfo.result);
                boolean hasMore = true;
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // Any non-1 status counts as a failed page, e.g. requesting page 3 and getting
                    // status 0 leaves page at 2, so the next load-more asks for page 3 again; page
                    // 1 is never decremented.
                    if (status != 1 && page > 1) {
                        page--;
                    }
                    if (status == 1) {
                        // If data is missing, data_json is null and the NullPointerException lands
                        // in the generic catch; loadMoreFinish still runs after the try.
                        JSONObject data_json = info_json.optJSONObject("data");
                        SalesTypeBean salesTypeInfo = JsonUtil.json2pojo(data_json.optString("sales"), SalesTypeBean.class);
                        // A page-1 load overwrites the dates and the name with the server values.
                        // Edits not yet saved in these fields are replaced.
                        if (page == 1) {
                            startDate = new Date(salesTypeInfo.getStimer());
                            endDate = new Date(salesTypeInfo.getEtimer());
                            start_time_tv.setText(simpleDateFormat.format(startDate));
                            end_time_tv.setText(simpleDateFormat.format(endDate));
                            name_et.setText(salesTypeInfo.getName());
                        }
                        ArrayList<GoodsBean> goods = JsonUtil.json2beans(data_json.optString("goodsList"), GoodsBean.class);
                        // Page 1 replaces the list and later pages append to it.
                        if (page == 1) {
                            goodsList.clear();
                        }
                        goodsList.addAll(goods);
                        // Only an empty page ends load-more: a short but non-empty page still
                        // reports more, so one further request returning nothing is needed before
                        // load-more stops.
                        hasMore = !goods.isEmpty();
                        adapter.notifyDataSetChanged();
                    } else if (status == -91) {
                        BuyNGiveNActivity.this.showToast(msg);
                        PublicUtils.reLogin(BuyNGiveNActivity.this);
                    } else {
                        BuyNGiveNActivity.this.showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs for every successful HTTP response, including non-1 statuses and parse
                // errors; in those cases hasMore keeps its initial true, so load-more stays
                // available.
                load_more_list_view_container.loadMoreFinish(goodsList.isEmpty(), hasMore);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                // hasMore is passed as true so load-more stays available and the user can retry by
                // scrolling again.
                load_more_list_view_container.loadMoreFinish(goodsList.isEmpty(), true);
                showToast("无法连接，请检查网络设置");
                if (page > 1) {
                    page--;
                }
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    @Override
    public void onSelecteFinish(Date date) {//选中时间回调
        // The branch below also stores the picked Date, which is what save sends, so the displayed
        // text and the saved value stay in step.
        currentTimeTextView.setText(simpleDateFormat.format(date));
        if (currentTimeTextView == start_time_tv) {
            startDate = date;
            currentTimeTextView.setText(simpleDateFormat.format(date));
        } else {
            endDate = date;
            currentTimeTextView.setText(simpleDateFormat.format(date));
        }
    }

    /**
     * Called on the main thread when EventBus delivers an AddSalesEvent; reloads from page 1
     * through autoRefresh.
     */
    public void onEventMainThread(AddSalesEvent event) {
        autoRefresh();
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        //请求数据
        if (NetworkUtils.isNetOpen(BuyNGiveNActivity.this)) {
            // The refresh starts 150 ms later on the frame's queue and goes through
            // onRefreshBegin, so page resets to 1 just as with a manual pull; without a network
            // nothing is requested and only a toast appears.
            load_more_list_view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    load_more_list_view_ptr_frame.autoRefresh();
                }
            }, 150);
        } else {
            showToast(getResources().getString(R.string.no_network));
        }
    }

    /**
     * Closes the screen whenever EventBus delivers a KillEvent, without looking at its contents.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
