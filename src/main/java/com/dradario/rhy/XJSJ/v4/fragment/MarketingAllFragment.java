/*
 * Shows a paged, pull-to-refresh list of sales promotions of one type and status, and can delete a
 * promotion. The type and status come from setArguments and are sent with each list request. The
 * page counter mPage is shared by onResume, pull-to-refresh, load-more and delete, which each set
 * or change it before calling getSaleSendGoodsList. Each response refills or extends
 * salesTypeBeen, the list the adapter reads, and notifyDataSetChanged then redraws it and swaps
 * the empty-result layout with the list frame. On a failed page load the counter is stepped back
 * so the same page is requested again.
 */
package com.dradario.rhy.XJSJ.v4.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.bean.HuodongBean;
import com.dradario.rhy.XJSJ.v3.bean.SalesTypeBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.dradario.rhy.XJSJ.v4.adapter.MarketingAllAdapter;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingAllFragment extends BaseFragment {

    private static String TAG = "MarketingAllFragment";

    /**
     * Inflated root, kept so initViews can inject the annotated fields from it.
     */
    private View view;
    private Activity myActivity;

    /**
     * Page to request next, counted from 1. Page 1 means replace the list, any higher page means
     * append to it.
     */
    private int mPage = 1;

    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;

    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    MarketingAllAdapter adapter;

    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;

    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;

    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;//加载错误显示

    /**
     * Sent as salesType in each list request. It is set only in setArguments.
     */
    private String salesType = "";
    /**
     * The adapter holds this list by reference. Change it in place, never reassign it, or the
     * adapter keeps showing the old objects.
     */
    private List<SalesTypeBean> salesTypeBeen = new ArrayList<SalesTypeBean>();

    /**
     * Sent as salesStatus in each list request. It stays 0 when the argument is absent.
     */
    private int mType = 0;
    /**
     * Replaced on each successful getHuodongListInfo call.
     */
    private ArrayList<HuodongBean> huodongBeans = new ArrayList<HuodongBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored because the network callbacks and the load-more handler use it as their context.
        myActivity = getActivity();
        view = inflater.inflate(R.layout.fragment_marketingall, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection has to run first, because initData calls methods on the injected views.
        initViews();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the page shows, also after a promotion is saved or edited.
        mPage = 1;
        getSaleSendGoodsList();
    }

    private void initViews() {
        ViewUtils.inject(this, view);
    }

    private void initData() {
        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {

                if (NetworkUtils.isNetOpen(myActivity)) {
                    // The page number is increased before the request is sent. Without a network
                    // the page stays the same and only a toast is shown. Load-more is marked
                    // finished when the response arrives.
                    mPage++;
                    getSaleSendGoodsList();
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });

        // The refresh header stays visible for at least 1000 ms.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Checks the list view rather than the passed content view, so a pull starts a
                // refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {

                mPage = 1;
                getSaleSendGoodsList();
                // The header is closed right after the request is sent, not when its response
                // arrives. The list updates later through the callback.
                view_ptr_frame.refreshComplete();
            }
        });

        LogUtil.e(TAG, "集合=" + salesTypeBeen.size());
        // The adapter is created over the still-empty list; responses fill that same list later.
        adapter = new MarketingAllAdapter(myActivity, salesTypeBeen);
        listview_lv.setAdapter(adapter);
        listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
    }

    /**
     * Redraws the list from salesTypeBeen and chooses what the screen shows. An empty list hides
     * the pull-to-refresh frame and shows the no-result layout; any item reverses that.
     */
    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        listview_lv.requestLayout();
        if (salesTypeBeen.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Arguments must be non-null and set before the view is created, because the first request in
     * onResume sends salesType and mType.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // A missing type falls back to 0.
        mType = args.getInt("type", 0);
        salesType = args.getString("salesType");
        LogUtil.e(TAG, "mType 类型" + mType + "-----salesType" + salesType);
    }


    /**
     * Loads page mPage. Page 1 replaces salesTypeBeen and later pages append to it.
     */
    private void getSaleSendGoodsList() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("salesType", salesType);
        map.put("salesStatus", mType + "");
        map.put("page", String.valueOf(mPage));
        HttpUtil.doPostRequest(UrlsConstant.GET_GOODSLIST_BY_SALESTYPE, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "活动列表返回信息" + responseInfo.result);
                // Stays true unless a successful page is parsed, so errors leave load-more
                // enabled.
                boolean hasMore = true;
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // Rolls back the increment made by load-more. For example, at page 2 load-more
                    // sets mPage to 3; a status of 0 sets it back to 2, so the next load-more asks
                    // for page 3 again. Page 1 is never lowered.
                    if (status != 1 && mPage > 1) {
                        mPage--;
                    }
                    if (status == 1) {
                        ArrayList<SalesTypeBean> so = JsonUtil.json2beans(info_json.optString("data"), SalesTypeBean.class);
                        if (mPage == 1) {
                            salesTypeBeen.clear();
                        }
                        salesTypeBeen.addAll(so);
                        // An empty page marks the end, and load-more then stops asking.
                        hasMore = !so.isEmpty();
                        notifyDataSetChanged();
                        // Any exception thrown in this branch is caught by the generic catch
                        // below, so the loadMoreFinish call after the try still runs.
                        LogUtil.e(TAG, "SalesTypeBean==================" + salesTypeBeen.size() + "getGoodsList===================" + salesTypeBeen.get(0).getGoodsList().toString());
                    } else if (status == -91) {
                        showToast(msg);
                        // -91：需要重新登录
                        PublicUtils.reLogin(myActivity);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON rolls the page back the same way as a non-1
                    // status. Other exceptions leave mPage as it is.
                    if (mPage > 1) {
                        mPage--;
                    }
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The first argument tells the container whether nothing is shown at all; the
                // second tells it whether more pages may follow.
                load_more_list_view_container.loadMoreFinish(salesTypeBeen.isEmpty(), hasMore);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                // A network failure keeps hasMore true, so the user can retry load-more.
                load_more_list_view_container.loadMoreFinish(salesTypeBeen.isEmpty(), true);
                showToast("无法连接，请检查网络设置");
                // Same rollback as for a failed status, so the failed page is requested again next
                // time.
                if (mPage > 1) {
                    mPage--;
                }
                LogUtil.e(TAG, "code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 获取往期活动信息
     */
    private void getHuodongListInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // This request sends no parameters.
        HttpUtil.doPostRequest(UrlsConstant.ACTIVITY_LIST_HISTORY_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "往期活动列表返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // If data is missing this is null, and the next lines throw into the
                        // generic catch.
                        JSONObject data_json = info_json.optJSONObject("data");
                        huodongBeans.clear();
                        huodongBeans.addAll(JsonUtil.json2beans(data_json.optString("activityList", "[]"), HuodongBean.class));
                        // This redraws the adapter over salesTypeBeen and sets the empty-result
                        // layout from that list, not from huodongBeans.
                        notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        // -91：需要重新登录
                        PublicUtils.reLogin(myActivity);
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
                showToast("无法连接，请检查网络设置");
                showProgressBar(false);
                LogUtil.e(TAG, "code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 删除活动
     */
    public void deleteHuoDong(String salesId) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // The id of the promotion to delete is the only parameter sent.
        map.put("salesId", salesId);
        HttpUtil.doPostRequest(UrlsConstant.DELETE_GOODSLIST_TO_SALESTYPE, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "删除促销活动" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("删除成功");
                        // Reloads from page 1, which replaces the data.
                        mPage = 1;
                        getSaleSendGoodsList();
                        // Runs before the reload's response returns, so it redraws the current
                        // list. The reload redraws again when its page arrives.
                        notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        // -91：需要重新登录
                        PublicUtils.reLogin(myActivity);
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
                showToast("无法连接，请检查网络设置");
                showProgressBar(false);
                LogUtil.e(TAG, "code=" + e.getExceptionCode());
            }
        });
    }
}
