/*
 * Shows and edits the new-goods sales activity (sales type 0): it loads the activity's name, start
 * time, end time and a paged goods list from the server, and lets the user pick new times and save
 * them. Pull-to-refresh sets page to 1 and calls getNewGoodsList, while load-more advances page
 * first. Only the first-page response overwrites the name and date fields; later pages just append
 * goods. The date picker writes back through onSelecteFinish into startDate and endDate, which the
 * save button checks and posts.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 新品推荐
 *
 */
public class NewGoodRecommandActivity extends BaseFragmentActivity implements View.OnClickListener,DateAndTimeSelector.OnSelectListener {
    /**
     * Filled by ViewUtils in initView. Ids that exist only in the list header resolve through the
     * headerView injection, and the rest resolve through the activity's content view.
     */
    @ViewInject(R.id.name_et)
    private EditText name_et;
    @ViewInject(R.id.start_time_tv)
    private TextView start_time_tv;
    @ViewInject(R.id.end_time_tv)
    private TextView end_time_tv;
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    @ViewInject(R.id.save_bt)
    private Button save_bt;

    /**
     * The adapter gets this same list instance, so it is cleared and appended in place rather than
     * reassigned. notifyDataSetChanged is enough to redraw it.
     */
    private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
    private DateAndTimeSelector dateSelector; //日期选择器
    /**
     * Records which time field opened the shared picker, so onSelecteFinish knows whether the
     * chosen date is the start or the end.
     */
    private TextView currentTimeTextView;
    private MarketingGoodsAdapter adapter = null;
    /**
     * Keeps minute precision only: the seconds and milliseconds in startDate and endDate are not
     * shown, although they are still sent on save.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * startDate and endDate are the values posted on save. initData sets them first, the
     * first-page response replaces them, and picker selections replace them after that.
     */
    private Date startDate;
    private Date endDate;
    /**
     * A 1-based page index. Load-more raises it before requesting, and a failed or rejected
     * response lowers it again, but never below 1.
     */
    private int page = 1;
    /**
     * Used only to delay finish() after a successful save.
     */
    private Handler mHandler = new Handler();
    @ViewInject(R.id.add_good_tv)
    private TextView add_good_tv;
    View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newgoodrecommand);
        initView();
        initData();
    }

    /*
     * 初始化。包括简单业务逻辑处理与view的注解
     *
     */
    private void initView() {
        // The header is inflated without a parent and injected before the activity itself. This
        // lets its fields be bound before initData adds it to the list.
        headerView = View.inflate(this, R.layout.view_newgoodrecommand_header, null);
        ViewUtils.inject(this,headerView);
        ViewUtils.inject(this);
        initTopBarForLeft("新品推荐");

        add_good_tv.setOnClickListener(this);
        start_time_tv.setOnClickListener(this);
        end_time_tv.setOnClickListener(this);
        save_bt.setOnClickListener(this);
    }

    private void initData() {
        // Placeholder range until the server answers: start is now and end is exactly one calendar
        // day later. DAY_OF_YEAR rolls into the next year on the last day of a year.
        startDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        cal.add(Calendar.DAY_OF_YEAR, 1);//当天日期加1，表示结束时间
        endDate = cal.getTime();
        start_time_tv.setText(simpleDateFormat.format(startDate));
        end_time_tv.setText(simpleDateFormat.format(endDate));

        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Without a network, no request is made and page is left unchanged.
                if(NetworkUtils.isNetOpen(NewGoodRecommandActivity.this)){
                    // The page is advanced before the request; loadMoreFinish is reported when the
                    // response arrives, and a failed request steps page back.
                    page++;
                    getNewGoodsList();
                }else{
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
        // Keeps the refresh header visible for at least 1000 ms, even when the request returns
        // sooner.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from the first page. The response to page 1 then
                // clears the old goods.
                page = 1;
                getNewGoodsList();
                // The header is released as soon as the request is issued. The list and fields
                // update later, in the request callback.
                view_ptr_frame.refreshComplete();
            }
        });
        adapter = new MarketingGoodsAdapter(this, goodsList,0,0);
        // The header is added before setAdapter, which older Android list views require for header
        // views.
        listview_lv.addHeaderView(headerView);
        listview_lv.setAdapter(adapter);
        // Triggers onRefreshBegin, which performs the first load of page 1.
        view_ptr_frame.autoRefresh();
    }

    private void loading_again(View view) {
        autoRefresh();
    }

    /**
     * Posts sales type 0 with the current page. Its callbacks update the fields, goodsList and the
     * load-more footer state.
     */
    private void getNewGoodsList(){
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("salesType", "0");
        map.put("page", String.valueOf(page));
        HttpUtil.doPostRequest(UrlsConstant.GET_GOODSLIST_BY_SALESTYPE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("新品推荐返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    final String msg = info_json.optString("msg",
                            "无法连接，请检查网络设置");
                    // Status 1 means success, and -91 sends the user to log in again. Any other
                    // status shows the server's message, or a default message if "msg" is absent.
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // data.sales holds JSON text that is parsed separately into SalesTypeBean.
                        final SalesTypeBean salesTypeInfo = JsonUtil.json2pojo(data_json.optString("sales"), SalesTypeBean.class);
                        if(page == 1){
                            // stimer and etimer are used as epoch milliseconds.
                            startDate = new Date(salesTypeInfo.getStimer());
                            endDate = new Date(salesTypeInfo.getEtimer());

                            name_et.setText(salesTypeInfo.getName());
                            start_time_tv.setText(simpleDateFormat.format(startDate));
                            end_time_tv.setText(simpleDateFormat.format(endDate));
                        }

                        ArrayList<GoodsBean> newBeans = JsonUtil.json2beans(data_json.optString("goodsList"), GoodsBean.class);
                        // Page 1 replaces the list and later pages append to it. For example, 10
                        // goods on page 1 plus 10 on page 2 leaves 20 rows.
                        if(page == 1){
                            goodsList.clear();
                        }
                        goodsList.addAll(newBeans);
                        adapter.notifyDataSetChanged();
                        // The second argument means "more may follow": it is true whenever this
                        // page returned any goods. So load-more stops only after a page comes back
                        // empty.
                        load_more_list_view_container.loadMoreFinish(goodsList.isEmpty(), !newBeans.isEmpty());
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(NewGoodRecommandActivity.this);
                    } else {
                        showToast(msg);
                        // Undoes the increment made by load-more, so the next attempt asks for the
                        // same page again. For example, page 2 becomes 3, the request fails, and
                        // page returns to 2.
                        if(page > 1){
                            page--;
                        }
                        // Reports that more may follow, so the footer still lets the user retry.
                        load_more_list_view_container.loadMoreFinish(goodsList.isEmpty(), true);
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
                if(page > 1){
                    page--;
                }
                // Same rollback and retry state as a rejected status, but taken when the HTTP
                // request itself fails.
                load_more_list_view_container.loadMoreFinish(goodsList.isEmpty(), true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == add_good_tv){
            // Opens the add-goods screen with type 0, matching the sales type used here.
            Intent intent = new Intent(this,AddMarketingGoodActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        }else if(view == start_time_tv){
            // A single picker is created lazily and shared by both time fields. The listener is
            // attached only once.
            if(dateSelector == null){
                dateSelector = new DateAndTimeSelector(this);
                dateSelector.setOnSelectListener(this);
            }
            // The picker opens preset to the field's current date, and the target field is
            // remembered for onSelecteFinish.
            dateSelector.showSelectDateDialog(startDate);
            currentTimeTextView = start_time_tv;
        }else if(view == end_time_tv){
            if(dateSelector == null){
                dateSelector = new DateAndTimeSelector(this);
                dateSelector.setOnSelectListener(this);
            }
            dateSelector.showSelectDateDialog(endDate);
            currentTimeTextView = end_time_tv;
        }else if(view == save_bt){
            long startTime = startDate.getTime();
            long endTime = endDate.getTime();
            String name = name_et.getText().toString().trim();
            // Equal times are rejected too, so the end must be strictly after the start. The time
            // check runs before the name check.
            if(endTime <= startTime){
                showToast("结束时间不能小于开始时间");
            }else if(TextUtils.isEmpty(name)){
                showToast("活动名不能为空");
            }else{
                saveNewGoodsTime(name,startTime,endTime);
            }
        }
    }

    /**
     * 保存新品推荐时间
     * @param name
     * @param stime
     * @param etime
     */
    private void saveNewGoodsTime(String name,long stime, long etime) {
        // Sends the name, the start and end as epoch-millisecond strings, and type 0.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("stime", String.valueOf(stime));
        map.put("etime", String.valueOf(etime));
        map.put("type", "0");
        HttpUtil.doPostRequest(UrlsConstant.SAVE_SALES_INFO, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("保存新品推荐返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    final String msg = info_json.optString("msg",
                            "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("保存成功");
                        // Waits 500 ms so the success toast is visible before the screen closes.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },500);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(NewGoodRecommandActivity.this);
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

    @Override
    public void onSelecteFinish(Date date) {
        // Any field other than start_time_tv is treated as the end time.
        currentTimeTextView.setText(simpleDateFormat.format(date));
        if(currentTimeTextView == start_time_tv){
            startDate = date;
            currentTimeTextView.setText(simpleDateFormat.format(date));
        }else{
            endDate = date;
            currentTimeTextView.setText(simpleDateFormat.format(date));
        }
    }

    /**
     * Reloads from page 1 so newly added goods appear.
     */
    public void onEventMainThread(AddSalesEvent event) {
        autoRefresh();
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        // The refresh is posted 150 ms later and runs only when a network is available. Otherwise
        // a no-network toast is shown.
        if(NetworkUtils.isNetOpen(this)){
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
        }else{
            showToast(getResources().getString(R.string.no_network));
        }
    }

    /**
     * Closes this screen whenever a KillEvent is delivered.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

}
