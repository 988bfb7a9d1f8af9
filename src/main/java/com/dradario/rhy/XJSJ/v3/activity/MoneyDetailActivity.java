/*
 * Balance history screen: a pull-to-refresh frame wraps a paged list whose rows come from the
 * shared moneyHistoryBeans list. Pulling down, the startup autoRefresh and the filter popup all go
 * through onRefreshBegin, which sets page to 1 and calls getMoneyDetailInfo; scrolling to the end
 * raises page and calls it again. Each request posts the current out_in_type filter and page. The
 * response either replaces the list (page 1) or appends to it, then updates the empty-state views
 * and the load-more footer. Failures step page back so the same page is asked for next time.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.MoneyDetailAdapter;
import com.dradario.rhy.XJSJ.v3.bean.MoneyHistoryBean;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//余额明细
public class MoneyDetailActivity extends BaseFragmentActivity {

    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;

    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;

    private MoneyDetailAdapter adapter;

    /**
     * Sent as the "type" parameter. The popup sets it only to "0", "1" or "2", and it starts at
     * "0", the popup's all option.
     */
    private String out_in_type = "0";
    /**
     * 1-based page of the last request; page 1 replaces the list and later pages append to it.
     */
    private int page = 1;

    /**
     * The adapter is built on this same list, so changes here show after notifyDataSetChanged.
     */
    ArrayList<MoneyHistoryBean> moneyHistoryBeans = new ArrayList<>();

    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;

    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;

    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneydetail);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("余额明细");
    }

    private void initData() {
        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(MoneyDetailActivity.this)) {
                    // The page is bumped before the request because getMoneyDetailInfo reads the
                    // field; a failed request steps it back. The response marks loading finished.
                    page += 1;
                    getMoneyDetailInfo();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
        // Keeps the refresh header shown for at least 1000 ms, even when the refresh ends sooner.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the list rather than the content argument, so a pull starts a refresh only
                // when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header is closed as soon as the request is sent, held open only by the 1000
                // ms minimum; the response arrives later through the callback.
                page = 1;
                getMoneyDetailInfo();
                view_ptr_frame.refreshComplete();
            }
        });
        adapter = new MoneyDetailAdapter(this, moneyHistoryBeans);
        listview_lv.setAdapter(adapter);
        autoRefresh();
    }

    private void autoRefresh() {
        if (NetworkUtils.isNetOpen(this)) {
            // With a network, the refresh starts 150 ms later through the frame, so it goes
            // through onRefreshBegin like a manual pull. Without a network, only a toast is shown
            // and the list stays as it is.
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
        } else {
            showToast(getResources().getString(R.string.no_network));
        }
    }

    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // An empty list hides the whole pull frame and shows the no-result layout instead.
        if (moneyHistoryBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    //重新尝试加载
    private void loading_again(View view){
        autoRefresh();
    }
    //获取金额明细信息
    public void getMoneyDetailInfo() {
        showProgressBar(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", out_in_type);
        // A page below 1 is sent as 1; for example, page 0 is sent as "1". The field itself is
        // left unchanged.
        params.put("page", (page >= 1 ? page : 1) + "");
        HttpUtil.doPostRequest(UrlsConstant.MONEY_DETAIL_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME", "金额详情页面返回信息=" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // This fallback text is shown when the response has no "msg".
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // Status 1 is success. Status -91 also starts a new login after the failure
                    // handling, and any other value shows msg as a failure.
                    if (status == 1) {
                        JSONArray data_json = info_json.optJSONArray("data");
                        // On a later page, an empty "data" array leaves the list and the
                        // empty-state views exactly as they were.
                        if (data_json.length() != 0) {
                            // Old rows are cleared only after new ones are parsed, so a page-1
                            // refresh keeps the current rows until replacements are in hand.
                            ArrayList<MoneyHistoryBean> newBeans = JsonUtil.json2beans(info_json.optString("data", "[]"), MoneyHistoryBean.class);
                            if (page == 1)
                                moneyHistoryBeans.clear();
                            moneyHistoryBeans.addAll(newBeans);
                            notifyDataSetChanged();
                        } else if (page == 1) {
                            moneyHistoryBeans.clear();
                            notifyDataSetChanged();
                        }
                        // The first argument tells the footer whether the list is empty, the
                        // second whether more may follow. For example, page 3 returning [] onto a
                        // non-empty list gives (false, false), which marks that no more pages are
                        // expected.
                        load_more_list_view_container.loadMoreFinish(moneyHistoryBeans.isEmpty(), data_json.length() != 0);
                    } else if(status==-91){
                        onMoneyDetailFailed();
                        showToast(msg);
                        PublicUtils.reLogin(MoneyDetailActivity.this);
                    }else   {
                        onMoneyDetailFailed();
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // A response that is not JSON, or one with status 1 but no "data" array, lands
                    // in one of these catches and is handled as a failed request.
                    onMoneyDetailFailed();
                    e.printStackTrace();
                }catch (Exception e){
                    onMoneyDetailFailed();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                onMoneyDetailFailed();
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    private void onMoneyDetailFailed() {
        // Undoes the increment made before a load-more request: page 3 failing goes back to 2,
        // while page 1 stays 1. The footer is told more may follow so the user can try again.
        if (page > 1) page--;
        load_more_list_view_container.loadMoreFinish(moneyHistoryBeans.isEmpty(), true);
    }

    //显示筛选popupwindow
    public void showChoosePop(View parentView) {
        View pop_view = LayoutInflater.from(this).inflate(R.layout.pop_moneychoosetype, null);
        final PopupWindow choose_pop = new PopupWindow(pop_view);
        choose_pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        LogUtil.e("ME", "宽度" + parentView.getMeasuredWidth());

        choose_pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView all_moneydetail_tv = (TextView) pop_view.findViewById(R.id.all_moneydetail_tv);
        TextView in_moneydetail_tv = (TextView) pop_view.findViewById(R.id.in_moneydetail_tv);
        TextView out_moneydetail_tv = (TextView) pop_view.findViewById(R.id.out_moneydetail_tv);
        all_moneydetail_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose_pop.dismiss();
                // Choosing the filter already in use does nothing. Otherwise the refresh resets
                // page to 1 in onRefreshBegin, so this branch does not need to set it.
                if (!out_in_type.equals("0")) {
                    out_in_type = "0";
                    autoRefresh();
                }
            }
        });

        in_moneydetail_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose_pop.dismiss();
                if (!out_in_type.equals("1")) {
                    out_in_type = "1";
                    page = 1;
                    autoRefresh();
                }
            }
        });

        out_moneydetail_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose_pop.dismiss();
                if (!out_in_type.equals("2")) {
                    out_in_type = "2";
                    page = 1;
                    autoRefresh();
                }
            }
        });
        // A background drawable, here transparent, is set so that, together with
        // setOutsideTouchable, touches outside the window dismiss it.
        Drawable drawable = getResources().getDrawable(android.R.color.transparent);
        choose_pop.setBackgroundDrawable(drawable);
        //设置点击屏幕其他位置，窗口消失
        choose_pop.setOutsideTouchable(true);
        //获取焦点
        choose_pop.setFocusable(true);

        // Drops below parentView, shifted 5 px down.
        choose_pop.showAsDropDown(parentView, 0, 5);
        choose_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    public void back(View view) {
        finish();
    }

    /**
     * Closes this screen when a KillEvent is delivered to it.
     */
    public void onEventMainThread(KillEvent event) {
        this.finish();
    }

}
